/*
 * Same layout and buttons as WebWidgetProvider, but the picture comes from WidgetServiceFav.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.widget.RemoteViews;

import app.res.LayoutRes;

public class WebWidgetProviderFav extends BaseWidgetProvider {
    /**
     * Each action ends in FAV, so the receiver can tell this widget's clicks apart from the full
     * widget's.
     */
    private static final String[] ACTIONS = {"CHANGE_PICTUREFAV", "SHAREFAV", "CLIPBOARDFAV", "FAVORITEFAV", "OPENFAV", "LISTFAV"};

    public WebWidgetProviderFav() {
        super(LayoutRes.widget_demo, WidgetServiceFav.class, WebWidgetProvider.BUTTONS, ACTIONS);
    }

    public static void updateWidget(Context context, int appWidgetId, RemoteViews views) {
        updateWidget(context, appWidgetId, views, WebWidgetProvider.BUTTONS, ACTIONS);
    }
}
