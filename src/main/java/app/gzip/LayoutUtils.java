/*
 * Runs an action once, after the next global layout pass of a view, by adding a layout listener
 * that removes itself before it calls the action.
 */
package app.gzip;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtils {

    public static void runOnceAfterLayout(final View view, final Runnable action) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the action runs, so a layout the action triggers
                // does not run it again; removeOnGlobalLayoutListener exists only from API 16, so
                // older devices use the older name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                action.run();
            }

        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}
