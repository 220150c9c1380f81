/*
 * A Runnable that builds and shows a themed list dialog on the activity's UI thread. Each entry is
 * a WordEntry shown as its word next to the drawable named by its icon. A tap passes the chosen
 * entry to the callback. The nested listener reaches the entry list and callback through the task
 * it holds.
 */
package com.bravero.utilidades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.ui.adapter.ImageListAdapter;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import com.bravero.diccionario.DisplayConfig;

    class ImageChoiceTask implements Runnable {

        final Activity activity;
        /**
         * Raw list that is cast to List<WordEntry> in run. Any element of another type makes the
         * loop throw ClassCastException.
         */
        final List entries;
        final ResultCallback callback;
        final String title;

        ImageChoiceTask(Activity activity, List entries, ResultCallback callback, String title) {
            this.activity = activity;
            this.entries = entries;
            this.callback = callback;
            this.title = title;
        }

        @Override
        public void run() {
            Resources resources = activity.getResources();

            List<String> labels = new ArrayList<>();
            List<Integer> imageIds = new ArrayList<>();
            for (WordEntry image : (List<WordEntry>) this.entries) {
                // Appending "" turns a null word into the text "null" instead of failing.
                labels.add(image.word + "");
                // getIdentifier returns 0 when no drawable has that name, so the adapter gets 0
                // for that row.
                imageIds.add(resources.getIdentifier(image.icon, "drawable", activity.getPackageName()));
            }

            String[] objects = labels.toArray(new String[0]);
            Integer[] imageIcons = imageIds.toArray(new Integer[0]);
            ListAdapter adapter = new ImageListAdapter(activity, objects, imageIcons);
            AlertDialog.Builder dialogBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialogBuilder = new AlertDialog.Builder(activity, DisplayConfig.dialogTheme);
            }else{
                dialogBuilder = new AlertDialog.Builder(activity);
            }
            // Adapter rows are built in the same order as entries, which lets the listener map a
            // tapped row straight back to its entry.
            dialogBuilder.setAdapter(adapter, new ImageChoiceListener(this));
            final AlertDialog dialog = dialogBuilder.create();
            dialog.setTitle(title);
            dialog.show();
        }
        class ImageChoiceListener implements DialogInterface.OnClickListener {
            final ImageChoiceTask task;

            ImageChoiceListener(ImageChoiceTask task) {
                this.task = task;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position. For example, tapping the third row passes
                // entries.get(2) to the callback.
                task.callback.onResult(task.entries.get(which));
            }
        }
    }
