package com.bravero.diccionario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.dictionary.ui.MainActivity;
import app.res.ViewIds;

/** Drives the app as a user does: starts it from the launcher intent, types, presses keys, reads the screen. */
public class AppDriver {
    public final MainActivity activity;

    public AppDriver() {
        this(launchIntent());
    }

    public AppDriver(Intent intent) {
        activity = Robolectric.buildActivity(FragmentoPrincipal.class, intent).setup().get();
        idle();
    }

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for the screen");
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public TextView searchInput() {
        return (TextView) activity.findViewById(ViewIds.edit_search);
    }

    public String definition() {
        return ((TextView) activity.findViewById(ViewIds.webview1)).getText().toString();
    }

    /** Types the word into the search field, presses Enter and waits until the page changes. */
    public String lookUp(String word) {
        final String before = definition();
        TextView input = searchInput();
        input.setText(word);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !definition().equals(before));
        return definition();
    }

    /** The rows of a list as the screen shows them: each row's texts joined by " | ". */
    public List<String> rows(int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[] {ViewIds.txt_nombre, ViewIds.txt_nota, ViewIds.txt_fecha_consultado, ViewIds.adpDescrip}) {
                TextView t = (TextView) row.findViewById(id);
                if (t != null && t.getText().length() > 0) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
                }
            }
            rows.add(sb.toString());
        }
        return rows;
    }
}
