/*
 * Refreshes the app's home-screen widgets and broadcasts when the favourite picture changes. Each
 * update method looks up the placed instances of one widget provider and builds fresh RemoteViews
 * for each instance. For list widgets it points the list at a remote views service through an
 * intent, then pushes the views to the AppWidgetManager. The web and favourites updates give their
 * service a widget id taken from static fields of ProcessWidgetActivity, not the instance's own
 * id.
 */
package com.bravero.utilidades;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.dictionary.model.WordEntry;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.bravero.diccionario.DictionaryListManager;
import com.bravero.diccionario.ProcessWidgetActivity;
import com.bravero.diccionario.R;
import com.bravero.diccionario.WebWidgetProvider;
import com.bravero.diccionario.WebWidgetProviderFav;
import com.bravero.diccionario.WebWidgetProviderListaFav;
import com.bravero.diccionario.WebWidgetProviderSingle;
import com.bravero.diccionario.WidgetService;
import com.bravero.diccionario.WidgetServiceFav;
import com.bravero.diccionario.WidgetServiceListaFav;

public class WidgetUpdater
{
	public static void notifyPictureFavChanged(final Context context) {

        // The action is the application package name followed by .intent.action.CHANGE_PICTUREFAV,
        // so a receiver's filter must use that same composed string.
        Intent iFav = AppUtils.createActivityIntent(context, "MyWidgetIntentReceiver");
        iFav.setAction(context.getApplicationContext().getPackageName() + "" + ".intent.action.CHANGE_PICTUREFAV");
        context.sendBroadcast(iFav);
	}

    public void updateWebWidgets(final Context context)
    {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WebWidgetProvider.class));
        // Instances are looked up before the version check. Below Honeycomb, or when no widgets
        // are placed, nothing is updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (ids.length < 1)
            return;

        for(int i = 0; i < ids.length; i++)
        {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.widget_demo);
            remoteViews.setImageViewResource(ViewIds.widget_button_fav, DrawableIds.btn_star_big_off);

            final Intent svcIntent = new Intent(context, WidgetService.class);
            // Every instance gets the same id in its service intent, so all web widgets share one
            // list source.
            svcIntent.putExtra("appWidgetId", ProcessWidgetActivity.randomWidgetId);

            // Writing the intent, extras included, into its own data URI makes intents that differ
            // only in extras compare as different. The system therefore does not reuse an adapter
            // bound to an earlier intent.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // On Honeycomb-level devices below Ice Cream Sandwich the list gets no adapter, and
            // only the star image is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                remoteViews.setRemoteAdapter(ViewIds.listViewWidget, svcIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
             AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(ProcessWidgetActivity.randomWidgetId, ViewIds.listViewWidget);
            appWidgetManager.updateAppWidget(ids[i], remoteViews);
        }
    }

    public void updateFavWidgets(final Context context)
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WebWidgetProviderFav.class));
        if (ids.length < 1)
            return;

        for(int i = 0; i < ids.length; i++)
        {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.widget_demo);

            final Intent svcIntent = new Intent(context, WidgetServiceFav.class);
            svcIntent.putExtra("appWidgetId", ProcessWidgetActivity.randomFavWidgetId);

            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                remoteViews.setRemoteAdapter(ViewIds.listViewWidget, svcIntent);
            // The favourites widget reuses the web layout but hides both favourite controls.
            remoteViews.setViewVisibility(ViewIds.widget_button_fav, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_word_fav, View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(ProcessWidgetActivity.randomFavWidgetId, ViewIds.listViewWidget);
            appWidgetManager.updateAppWidget(ids[i], remoteViews);

        }
    }

    public void updateFolderWidgets(final Context context, String folderName)
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WebWidgetProviderListaFav.class));
        if (ids.length < 1)
            return;

        for(int i = 0; i < ids.length; i++)
        {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.widget_lista);

            final Intent svcIntent = new Intent(context, WidgetServiceListaFav.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i]);
            // Because the current time is an extra, the data URI changes on every call, so the
            // intent never equals one from an earlier call, even for the same folder.
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, System.currentTimeMillis());
            Bundle extras = new Bundle();
            // The folder name is passed under the key CARPETA.
            extras.putString("CARPETA", folderName);
            svcIntent.putExtras(extras);


            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                remoteViews.setRemoteAdapter(ViewIds.listViewWidget, svcIntent);
            remoteViews.setViewVisibility(ViewIds.widget_button_fav, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_word_fav, View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(ids, ViewIds.listViewWidget);
            appWidgetManager.updateAppWidget(ids, remoteViews);

        }
    }

    public void updateSingleWidgets(final Context context)
    {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WebWidgetProviderSingle.class));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (ids.length < 1)
            return;

        for(int i = 0; i < ids.length; i++)
        {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.single_widget_demo);
            remoteViews.setImageViewResource(ViewIds.widget_button_fav, DrawableIds.btn_star_big_off);

            // A manager is created for each instance, and the entry returned by loadLastRandom
            // with an empty second argument supplies the only text shown.
            DictionaryListManager mgr = new DictionaryListManager(context);
            WordEntry e = mgr.loadLastRandom(context, "");
            remoteViews.setTextViewText(ViewIds.txtTituloPalabra, e.word);

            appWidgetManager.updateAppWidget(ids[i], remoteViews);
        }
    }
}
