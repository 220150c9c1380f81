/*
 * Builds each home-screen widget's RemoteViews from the layout a subclass passes in. When a
 * service class is given, it binds the widget's list to that service. Every listed button is wired
 * to a broadcast aimed at MyWidgetIntentReceiver, whose action is the package name, then
 * ".intent.action.", then the action name at the same index. buttons and actions are parallel
 * arrays, and actions must be at least as long as buttons.
 */
package com.bravero.diccionario;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.res.ViewIds;

/**
 * What the widget providers share: the layout, its list's service and, for each button,
 * a broadcast to MyWidgetIntentReceiver with the action it handles.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    private final int layout;
    private final Class<?> service;
    private final int[] buttons;
    private final String[] actions;

    /**
     * Subclasses pass null as service when their layout has no list to feed.
     */
    BaseWidgetProvider(int layout, Class<?> service, int[] buttons, String[] actions) {
        this.layout = layout;
        this.service = service;
        this.buttons = buttons;
        this.actions = actions;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            if (service != null) {
                Intent svcIntent = new Intent(context, service);
                svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Intent.filterEquals ignores extras, so writing the intent's own URI into its
                // data makes each widget id's service intent distinct; without it, widgets could
                // share one list adapter.
                svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(ViewIds.listViewWidget, svcIntent);
            }
            updateWidget(context, appWidgetId, views, buttons, actions);
        }
    }

    static void updateWidget(Context context, int appWidgetId, RemoteViews views, int[] buttons, String[] actions) {
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = new Intent(context, MyWidgetIntentReceiver.class);
            // Example: for package "p" and the action "SHARE", the action string is
            // "p.intent.action.SHARE".
            intent.setAction(context.getPackageName() + ".intent.action." + actions[i]);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The list's template must be mutable so that each row's fill-in intent can be merged
            // into it; a plain button uses an immutable intent.
            if (buttons[i] == ViewIds.listViewWidget) {
                // the rows add their fill-in intent to this one
                views.setPendingIntentTemplate(buttons[i], PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                // The widget id as request code keeps different widgets apart; within one widget,
                // the action still tells the buttons' intents apart.
                views.setOnClickPendingIntent(buttons[i], PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        // The views passed in replace the widget's whole layout.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }
}
