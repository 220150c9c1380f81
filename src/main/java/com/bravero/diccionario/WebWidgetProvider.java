/*
 * Full widget: the widget_demo layout with its picture list fed by WidgetService, and six views
 * each sent to their own action.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.widget.RemoteViews;

import app.res.LayoutRes;
import app.res.ViewIds;

public class WebWidgetProvider extends BaseWidgetProvider {
    /**
     * Index i pairs with ACTIONS[i]; WebWidgetProviderFav reuses this same order with its own
     * actions.
     */
    static final int[] BUTTONS = {ViewIds.widget_button_random, ViewIds.widget_button_share,
            ViewIds.widget_button_clipboard, ViewIds.widget_button_fav, ViewIds.widget_button_dic, ViewIds.listViewWidget};
    private static final String[] ACTIONS = {"CHANGE_PICTURE", "SHARE", "CLIPBOARD", "FAVORITE", "OPEN", "LIST"};

    public WebWidgetProvider() {
        super(LayoutRes.widget_demo, WidgetService.class, BUTTONS, ACTIONS);
    }

    /**
     * Rewires these buttons on views built elsewhere, without a provider instance.
     */
    public static void updateWidget(Context context, int appWidgetId, RemoteViews views) {
        updateWidget(context, appWidgetId, views, BUTTONS, ACTIONS);
    }
}
