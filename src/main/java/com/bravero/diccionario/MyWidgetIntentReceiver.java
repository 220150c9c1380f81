/*
 * Handles widget button taps, notification alarms and boot broadcasts by comparing the intent
 * action against strings built from the package name plus a suffix. Each matching block does one
 * job: it reschedules the random word, launches the main app or ProcessWidgetActivity with marker
 * extras, posts a random-word notification, shares a cached widget image, copies or favorites the
 * last random entry, or refreshes widgets. The checks are separate if statements, not an else-if
 * chain. Only the boot branch and the branches that find no saved "VERSION" preference return
 * early. The static notificationCount links each notification id to the request code of its
 * PendingIntent.
 */
package com.bravero.diccionario;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.io.File;
import java.util.List;

import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import lib.dictionary.base.R;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.TextUtils;
import com.bravero.utilidades.WidgetUpdater;

public class MyWidgetIntentReceiver extends BroadcastReceiver {
    Context context;
    /**
     * Static, so it keeps counting across receiver instances for the life of the process. It is
     * both the notification id and the source of each PendingIntent request code.
     */
    static int notificationCount = 0;

    BLogicaBuscar searchLogic;
    /**
     * Created lazily by the clipboard and favorite branches, then reused by any later branch in
     * the same onReceive call.
     */
    DictionaryListManager wordDatabase;
    private NotificationManager notificationManager;

    /**
     * Builds the tap action for a notification: it opens the app's launcher activity with the word
     * in the "PALABRAWIDGET" extra.
     */
    private PendingIntent createPendingIntent(Context context, String word) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("PALABRAWIDGET", word);
        // Stores the creation time next to the word, so each tap delivers its own timestamp.
        bundle.putLong("SECUENCIAL", System.currentTimeMillis());

        i.putExtras(bundle);

        int pendingFlags;
        // Android 12 and later require every PendingIntent to declare mutability, so
        // FLAG_IMMUTABLE is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT; // Android 12+ (API 31)
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        //getting the pending intent from activity class
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), notificationCount + 1, i, pendingFlags); // one per notification, as its id
        return pi;
    }

    /**
     * Creates the channel only if no channel with this id exists yet, and returns the id
     * unchanged. NotificationChannel needs API 26, so callers must check the version first. The
     * system keeps a channel's existing settings, so edits to the setup below do not reach a
     * channel that is already installed.
     */
    private String ensureNotificationChannel(Context context, String channelId, String channelDescription) {
        androidx.core.app.NotificationManagerCompat notificationManager =
                androidx.core.app.NotificationManagerCompat.from(context.getApplicationContext());
        boolean needCreate = false;

        if (notificationManager.getNotificationChannel(channelId) == null) {
            needCreate = true;
        }

        if (needCreate) {
            // Create the channel object with the unique ID channelId.
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelDescription, android.app.NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel's default settings.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A single zero-length step, together with the null sound below, gives a channel that
            // neither buzzes nor plays a tone by default.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null); // silence
            notificationChannel.enableLights(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            notificationManager.createNotificationChannel(notificationChannel);
        }

        return channelId;
    }

    /**
     * Wakes the display only if it is currently off, so that a new notification can be seen.
     */
    public void wakeScreen(Context context){

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // the boolean below says the screen is on
        boolean isScreenOn;
        // isInteractive exists from API 20. Older devices fall back to the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            isScreenOn = pm.isInteractive();
        }else{
            //noinspection deprecation
            isScreenOn = pm.isScreenOn();
        }

        if (!isScreenOn){
            // screen is off so wake it
            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager
                    .ACQUIRE_CAUSES_WAKEUP), "myApp:notificationLock");
            // The timeout releases the lock by itself after 3000 ms, so no release call is needed.
            wakeLock.acquire(3000);
        }
    }

    /**
     * Posts a high-priority notification with the word as its title and the random-word string as
     * its text. Tapping it opens the app on that word, and it is dismissed after the tap.
     */
    public void showNotification(Context context, String word) {

        // Channels exist only from Android O, so the channel is ensured there before the builder
        // refers to its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String wordChannel = ensureNotificationChannel(context, "info.coldcode.diccionariolibrary" +
                    ".NotificationId", "Default");
        }

        androidx.core.app.NotificationCompat.Builder compatBuilder;
        int notificationPriority = Notification.PRIORITY_DEFAULT;

        // Both branches set PRIORITY_HIGH for any API level from 16 upward, so only older devices
        // keep PRIORITY_DEFAULT. From Android O on, the channel's importance governs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            notificationPriority = Notification.PRIORITY_HIGH;
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                notificationPriority = Notification.PRIORITY_HIGH;
            }
        }

        compatBuilder =
                new androidx.core.app.NotificationCompat.Builder(context.getApplicationContext(), "info.coldcode.diccionariolibrary" +
                        ".NotificationId")
                        .setSmallIcon(R.drawable.ic_launcher) //required
                        .setContentTitle(word) //required
                        .setContentText("" + context.getString(R.string.palabra_aleatoria))
                        .setContentIntent(createPendingIntent(context, word))
                        .setAutoCancel(true)
                        .setVibrate(new long[]{0, 400, 200, 400})
                        .setPriority(notificationPriority);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            compatBuilder  = compatBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        androidx.core.app.NotificationManagerCompat notificationManagerCompat =

                androidx.core.app.NotificationManagerCompat.from(context.getApplicationContext());
        Notification notification = compatBuilder.build();
        // Pre-increment gives ids 1, 2, 3 and so on. Each notification gets its own id, so a new
        // one does not replace an earlier one.
        notificationManagerCompat.notify(++notificationCount, notification);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Stored in a field so that the asynchronous search callbacks can reach the context after
        // this method returns.
        context = ctx;

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (searchLogic == null) {
            searchLogic = new BLogicaBuscar(context, true, true);
        }
        // Defaults to INVALID_APPWIDGET_ID when the sender attached no widget id. The favorite
        // branches pass this value on to the widget update.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // After a reboot, only the random-word schedule is restored, and every action check below
        // is skipped.
        if (intent.getAction().equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
            SettingsActivity.scheduleRandomWord(context);
            return;
        }

        AppUtils.ignore("INICIO" + intent.getAction());

        // Only records the current time in the "RANDONTIME" preference.
        if (intent.getAction().equals(context.getPackageName() + ".intent.action.LIST")) {
            AppUtils.savePreference(context, "RANDONTIME", String.valueOf(System.currentTimeMillis()));
        }


        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CHANGE_PICTURE")) {
            String version = AppUtils.getPreference(ctx,"VERSION");
            // With no saved "VERSION" preference, the app is opened instead of refreshing the
            // widget, and the broadcast stops here.
            if (version == null || "".equals(version)) {
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context, which is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);

                return;
            }

            Intent i = new Intent(ctx, ProcessWidgetActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // This carries neither the "FAVWIDGET" nor the "SINGLEWIDGET" marker, so
            // ProcessWidgetActivity takes its regular random-word path.
            bundle.putString("PALABRAWIDGET", "RANDOMUSER");
            i.putExtras(bundle);

            ctx.startActivity(i);

        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.NOTIFY_RANDOM_WORD")) {
            AppUtils.ignore("NOTIFY_RANDOM_WORD");

            // A fresh search object is used so that these listeners do not replace the ones on the
            // shared searchLogic field.
            final BLogicaBuscar search = new BLogicaBuscar(context, true, true);
            search.setFoundListener(new ResultCallback() {
                @Override
                public Object onResult(Object o) {
                    final String palabra = (String) o;
                    AppUtils.ignore("NOTIFY por notificación " + palabra);

                    // The notification is shown only once a word has been found, and the screen is
                    // woken just before it.
                    wakeScreen(context);

                    showNotification(context, palabra);

                    return null;
                }
            });
            search.setNotFoundListener(new ResultCallback() {
                @Override
                public Object onResult(Object o) {
                    final String palabra = (String) o;
                    AppUtils.ignore("NOTIFY no existe " + palabra);

                    // si no la encontró seguimos buscando hasta hallar una
                    if (DisplayConfig.useQuickRandomSearch) {
                        search.showRandomWordQuick();
                    }

                    return null;
                }
            });


            if (DisplayConfig.useQuickRandomSearch) {
                search.showRandomWordQuick();
            } else {
                search.showRandomWord();
            }

            // reprogramamos la notificación.
            SettingsActivity.scheduleRandomWord(ctx);

        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CHANGE_WORD")) {
            Intent i = new Intent(ctx, ProcessWidgetActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The "SINGLEWIDGET" marker sets ProcessWidgetActivity's single-widget flag, but its
            // word is still chosen by the non-favorite random path.
            bundle.putString("SINGLEWIDGET", "SINGLEWIDGET");
            i.putExtras(bundle);
            ctx.startActivity(i);
        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.SHARE")) {
            // The image at this path is written by ProcessWidgetActivity.saveWidgetImage for
            // non-favorite words. A toast is shown when no image has been saved yet.
            final String filePath = AppUtils.getBitmapCachePath(context);
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    AppUtils.shareImageFile(context, filePath);
                } else {
                    AppUtils.showToast(context, context.getString(R.string.widgetNoData));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CLIPBOARD")) {
            if (wordDatabase == null) {
                wordDatabase = new DictionaryListManager(context);
            }
            // The "" key reads the entry that ProcessWidgetActivity saved as the last regular
            // random word.
            WordEntry wordEntry = wordDatabase.loadLastRandom(context,"");
            AppUtils.copyItemTextToClipboard(context, wordEntry) ;
        }


        if (intent.getAction().equals(context.getPackageName() + ".intent.action.FAVORITE")) {
            if (wordDatabase == null) {
                wordDatabase = new DictionaryListManager(context);
            }
            WordEntry wordEntry = wordDatabase.loadLastRandom(context,"");
            // A null entry or a failed database call ends up in the catch block, so the widget
            // star stays unchanged.
            try {
                wordEntry.timestamp = System.currentTimeMillis();
                // The folder contents are read before the add, so an empty result means this is
                // the first favorite.
                List<WordEntry> folderList = wordDatabase.getFolderContents(context, "%");
                wordDatabase.addFavorite(wordEntry, true);
                RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.widget_demo);
                view.setImageViewResource(R.id.widget_button_fav, R.drawable.btn_star_big_on);
                // The star is set on the tapped widget only, identified by the id from the intent.
                WebWidgetProvider.updateWidget(ctx.getApplicationContext(),  appWidgetId, view);
                // The favorite widgets are refreshed only when the favorite list goes from empty
                // to one entry.
                if (folderList == null || folderList.isEmpty()) {
                    WidgetUpdater.notifyPictureFavChanged(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Does the same as the FAVORITE branch, but uses the single-widget layout and provider.
        if (intent.getAction().equals(context.getPackageName() + ".intent.action.FAVORITESINGLE")) {
            if (wordDatabase == null) {
                wordDatabase = new DictionaryListManager(context);
            }
            WordEntry wordEntry = wordDatabase.loadLastRandom(context,"");
            try {
                wordEntry.timestamp = System.currentTimeMillis();
                List<WordEntry> folderList = wordDatabase.getFolderContents(context, "%");

                wordDatabase.addFavorite(wordEntry, true);
                RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.single_widget_demo);
                view.setImageViewResource(R.id.widget_button_fav, R.drawable.btn_star_big_on);
                WebWidgetProviderSingle.updateWidget(ctx.getApplicationContext(), appWidgetId, view);
                if (folderList == null || folderList.isEmpty()) {
                    WidgetUpdater.notifyPictureFavChanged(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.OPENSINGLE")) {
            if (wordDatabase == null) {
                wordDatabase = new DictionaryListManager(context);
            }
            WordEntry wordEntry = wordDatabase.loadLastRandom(context,"");
            try {
                wordEntry.timestamp = System.currentTimeMillis();
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The text the user typed is preferred. The stored headword is used when the typed
                // text is empty.
                bundle.putString("PALABRAWIDGET", TextUtils.isNotEmpty(wordEntry.typedText) ? wordEntry.typedText : wordEntry.word);
                bundle.putLong("SECUENCIAL", System.currentTimeMillis());
                i.putExtras(bundle);
                ctx.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.OPEN")) {
            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // An empty bundle is attached, so the app starts without a word to show.
            i.putExtras(bundle);
            ctx.startActivity(i);
        }


        if (intent.getAction().equals(context.getPackageName() + ".intent.action.LISTFAV")) {
            AppUtils.savePreference(context, "RANDONTIME", String.valueOf(System.currentTimeMillis()));
        }

        // Works like CHANGE_PICTURE, but the "FAVWIDGET" marker makes ProcessWidgetActivity pick a
        // random favorite.
        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CHANGE_PICTUREFAV")) {
            String version = AppUtils.getPreference(ctx,"VERSION");
            if (version == null || "".equals(version)) {
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);

                return;
            }

            Intent i = new Intent(ctx, ProcessWidgetActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("FAVWIDGET", "FAVWIDGET");
            i.putExtras(bundle);

            ctx.startActivity(i);

        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.SHAREFAV")) {
            // Shares the image written for favorite words, or shows the no-favorites toast when
            // none exists.
            final String filePath = AppUtils.getFavBitmapCachePath(context);
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    AppUtils.shareImageFile(context, filePath);
                } else {
                    AppUtils.showToast(context.getApplicationContext(), context.getString(R.string.widgetNoFav));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CLIPBOARDFAV")) {
            if (wordDatabase == null) {
                wordDatabase = new DictionaryListManager(context);
            }
            // The "FAV" key reads the favorite that ProcessWidgetActivity saved last.
            WordEntry wordEntry = wordDatabase.loadLastRandom(context,"FAV");

            AppUtils.copyItemTextToClipboard(context, wordEntry) ;

        }


        // Only shows a toast and sets the star icon on the favorite widget. No database write
        // happens here.
        if (intent.getAction().equals(context.getPackageName() + ".intent.action.FAVORITEFAV")) {

            if (searchLogic == null) {
                searchLogic = new BLogicaBuscar(context, true, true);
            }
            AppUtils.showToast(context, "Favorite");

            RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.widget_demo);
            view.setImageViewResource(R.id.widget_button_fav, R.drawable.btn_star_big_on);
            WebWidgetProviderFav.updateWidget(ctx.getApplicationContext(),  appWidgetId, view);

        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.OPENFAV")) {
            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }

        // After the same "VERSION" check, refreshes the widgets for the folder named in the
        // "CARPETA" extra. That extra may be null.
        if (intent.getAction().equals(context.getPackageName() + ".intent.action.CHANGE_PICTURELISTAFAV")) {
            String version = AppUtils.getPreference(ctx,"VERSION");
            if (version == null || "".equals(version)) {
                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);

                return;
            }
            String carpeta = intent.getStringExtra("CARPETA");

            WidgetUpdater wu = new WidgetUpdater();
            wu.updateFolderWidgets(ctx, carpeta);


        }

        if (intent.getAction().equals(context.getPackageName() + ".intent.action.ABRIRPARAMETRO")) {
            String palabra = intent.getStringExtra("PALABRAWIDGET");
            String carpeta = intent.getStringExtra("CARPETA");
            // A non-empty folder means only the folder widgets are refreshed. Otherwise the app
            // opens on the word from the "PALABRAWIDGET" extra.
            if (TextUtils.isNotEmpty(carpeta)) {
                WidgetUpdater wu = new WidgetUpdater();
                wu.updateFolderWidgets(ctx, carpeta);

            } else {

                Intent i = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putString("PALABRAWIDGET", palabra);
                bundle.putLong("SECUENCIAL", System.currentTimeMillis());

                i.putExtras(bundle);
                ctx.startActivity(i);
            }
        }

    }
}
