/*
 * Feeds a widget's list with a factory that has one row showing the bitmap decoded from a cache
 * file. RowsFactory holds the fixed-row defaults that this factory and the other widget services'
 * factories share.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.res.LayoutRes;
import app.res.ViewIds;
import com.bravero.utilidades.AppUtils;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The cache path is read once, when the factory is made; each getViewAt decodes that file
        // again.
        return new ImageFactory(getApplicationContext(), AppUtils.getBitmapCachePath(this));
    }

    /**
     * One row with the picture that ProcessWidgetActivity saved.
     */
    static class ImageFactory extends RowsFactory {
        private final Context context;
        private final String imgPath;

        ImageFactory(Context context, String imgPath) {
            this.context = context;
            this.imgPath = imgPath;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = new RemoteViews(context.getPackageName(), LayoutRes.widget_imagen);
            // decodeFile returns null when the file is missing or can't be decoded, and the image
            // is then left empty.
            row.setImageViewBitmap(ViewIds.widget_image, BitmapFactory.decodeFile(imgPath));
            // An empty fill-in intent lets a tap on the picture fire the list's pending intent
            // template unchanged.
            row.setOnClickFillInIntent(ViewIds.widget_image, new Intent());
            return row;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * What the widgets' row factories share: fixed rows, one view type, nothing to load or release.
     */
    abstract static class RowsFactory implements RemoteViewsFactory {
        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Rows are fixed, so a row's position also serves as its stable id.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
