/*
 * Single-word widget: single_widget_demo with three buttons and no list, so no service is bound.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.widget.RemoteViews;

import app.res.LayoutRes;
import app.res.ViewIds;

public class WebWidgetProviderSingle extends BaseWidgetProvider {
    private static final int[] BUTTONS = {ViewIds.widget_button_random, ViewIds.widget_button_fav, ViewIds.widget_button_dic};
    private static final String[] ACTIONS = {"CHANGE_WORD", "FAVORITESINGLE", "OPENSINGLE"};

    /**
     * A null service makes onUpdate skip binding a remote adapter.
     */
    public WebWidgetProviderSingle() {
        super(LayoutRes.single_widget_demo, null, BUTTONS, ACTIONS);
    }

    /**
     * Rewires the same three buttons on views built elsewhere, without a provider instance.
     */
    public static void updateWidget(Context context, int appWidgetId, RemoteViews views) {
        updateWidget(context, appWidgetId, views, BUTTONS, ACTIONS);
    }
}
