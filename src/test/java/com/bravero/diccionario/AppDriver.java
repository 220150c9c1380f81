/*
 * Drives the app under Robolectric for tests. It launches the launcher activity through an
 * ActivityController, then types into the search field, reads the definition page and reads list
 * rows as joined texts. It can also pick menu items and answer or click dialogs and list rows.
 * Nearly every action ends with idle(), so posted main-looper work runs before the next step, and
 * lookUp polls with waitUntil until the page changes. All views are looked up by id on the one
 * activity made in the constructor.
 */
package com.bravero.diccionario;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dictionary.ui.MainActivity;
import app.res.ViewIds;

/** Drives the app as a user does: starts it from the launcher intent, types, presses keys, reads the screen. */
public class AppDriver {
    public final ActivityController<FragmentoPrincipal> controller;
    /**
     * controller.get() is stored as a MainActivity, so FragmentoPrincipal must be one.
     */
    public final MainActivity activity;

    public AppDriver() {
        this(launchIntent());
    }

    public AppDriver(Intent intent) {
        // setup() carries the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(FragmentoPrincipal.class, intent).setup();
        activity = controller.get();
        idle();
    }

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // The same intent the launcher uses; it is null if the package declares no launcher
        // activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Each round advances the main looper 100 ms of virtual time, tests the condition, then sleeps
     * 20 ms of real time so background threads can progress. After 20 real seconds it fails with
     * an AssertionError.
     */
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
        // Runs every main-looper task due within the next 500 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public TextView searchInput() {
        return (TextView) activity.findViewById(ViewIds.edit_search);
    }

    public String definition() {
        // The page is read as a TextView; the cast fails if webview1 is some other kind of view.
        return ((TextView) activity.findViewById(ViewIds.webview1)).getText().toString();
    }

    /** Types the word into the search field, presses Enter and waits until the page changes. */
    public String lookUp(String word) {
        final String before = definition();
        TextView input = searchInput();
        input.setText(word);
        // A down and then an up event, as a real key press; the field's listener may react to
        // either one.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The wait ends only when the text differs, so looking up a word whose page matches the
        // current one times out.
        waitUntil(() -> !definition().equals(before));
        return definition();
    }

    /** The rows of a list as the screen shows them: each row's texts joined by " | ". */
    public List<String> rows(int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yields an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row, so no recycled view leaks old
            // text.
            View row = adapter.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            // Missing or empty texts are skipped, so parts are not positional; for example, a name
            // "casa" with only a note "n" gives "casa | n".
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

    /** The titles of a list's rows. */
    public List<String> names(int listId) {
        List<String> names = new ArrayList<>();
        for (String row : rows(listId)) {
            // The part before the first " | "; a title that itself holds " | " would be cut there,
            // and a row with no texts gives "".
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    /** Opens the options menu of the current tab and picks an item. */
    public void menu(int itemId) {
        // The menu is built for the pager's current tab, so the item must belong to that tab's
        // menu; otherwise findItem returns null and selecting it fails.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    public static AlertDialog dialog() {
        // The latest AlertDialog Robolectric saw being shown, or null if none was shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public void press(int button) {
        // button is a DialogInterface id such as BUTTON_POSITIVE.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the latest input dialog and accepts it. */
    public void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        // The dialog's own custom view must be the EditText, or the cast above fails.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a row of the latest list dialog. */
    public void choose(int position) {
        // The click goes through the list's item-click listener with no row view.
        dialog().getListView().performItemClick(null, position, position);
        idle();
    }

    public ListView list(int listId) {
        return (ListView) activity.findViewById(listId);
    }

    public void click(int listId, int position) {
        ListView list = list(listId);
        // A freshly built row is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public void longClick(int listId, int position) {
        ListView list = list(listId);
        // The long-click listener is called directly; this fails if the list has none set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Clicks a view of a list row, e.g. its remove button. */
    public void clickInRow(int listId, int position, int viewId) {
        ListView list = list(listId);
        // The click lands on a newly built row, so it works only when the adapter sets its
        // listeners inside getView.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        idle();
    }

    /** Taps the definition page on the character at the given offset. */
    public void tapDefinition(int offset) {
        TextView view = (TextView) activity.findViewById(ViewIds.webview1);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates plus the total padding give view coordinates; the extra pixel puts
        // the touch inside the character rather than on its left edge, and y is the middle of its
        // line.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
