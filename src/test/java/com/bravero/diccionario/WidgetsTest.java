/*
 * Places app widgets through Robolectric's ShadowAppWidgetManager and checks what their buttons
 * broadcast and do: the random-word picture, adding a favourite, copying to the clipboard and the
 * rows of the folder-list widget. The daily alarm and its random-word notifications are checked
 * too. The helpers build on one another: addWidget hosts the views, tap clicks one of them, and
 * sentAction runs the receiver and returns the last broadcast action. newRandomWord repeats the
 * random button until ProcessWidgetActivity finishes, and tapRow builds a list row by hand from
 * the RemoteViews factory.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.ViewIds;
import com.bravero.utilidades.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Puts a widget on the home screen, its views inside a host view as a launcher holds them. */
    private View addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget returns the new widget id, and getViewFor returns the views inflated for
        // it.
        View view = widgets.getViewFor(widgets.createWidget(provider, layout));
        new AppWidgetHostView(app).addView(view);
        return view;
    }

    /** Taps a view of the widget, lets the receiver run and returns the action the tap sent. */
    private String tap(View widget, int id) {
        widget.findViewById(id).performClick();
        return sentAction();
    }

    private String sentAction() {
        // The last broadcast in the list is the one the tap just sent; idling the main looper lets
        // the receiver handle it before the action is returned.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idle();
        // Strips the package name plus ".intent.action.", so an action ending in
        // ".intent.action.SHARE" returns "SHARE".
        return sent.get(sent.size() - 1).getAction().replace(app.getPackageName() + ".intent.action.", "");
    }

    /** Taps the random button and runs the ProcessWidgetActivity it starts until it has drawn a word
     * (a pick that lands on no whole word draws nothing, and the user taps again). */
    private WordEntry newRandomWord(View widget) {
        tap(widget, ViewIds.widget_button_random);
        // The random button starts ProcessWidgetActivity, which is built from the started intent.
        ProcessWidgetActivity activity =
                Robolectric.buildActivity(ProcessWidgetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        try {
            // A window that never finishes makes the wait throw an AssertionError, which counts as
            // nothing drawn, and the method taps again; it returns only after a pick has drawn a
            // word.
            AppDriver.waitUntil(activity::isFinishing);
        } catch (AssertionError nothingDrawn) {
            return newRandomWord(widget);
        }
        // The drawn word is read back from the store with loadLastRandom.
        return new DictionaryListManager(app).loadLastRandom(app, "");
    }

    @Test
    public void widgetButtonsSendTheirActionsToTheReceiver() {
        // The five buttons are tapped on the random widget and the favourites widget in turn, then
        // three buttons on the single widget and one on the list widget, which gives 10 + 3 + 1 =
        // 14 actions. Each widget adds its own suffix, and the single widget's random button sends
        // CHANGE_WORD.
        int[] buttons = {ViewIds.widget_button_random, ViewIds.widget_button_share, ViewIds.widget_button_clipboard,
                ViewIds.widget_button_fav, ViewIds.widget_button_dic};
        View random = addWidget(WebWidgetProvider.class, LayoutRes.widget_demo);
        View fav = addWidget(WebWidgetProviderFav.class, LayoutRes.widget_demo);
        View single = addWidget(WebWidgetProviderSingle.class, LayoutRes.single_widget_demo);
        View lista = addWidget(WebWidgetProviderListaFav.class, LayoutRes.widget_lista);
        List<String> sent = new ArrayList<>();
        for (int id : buttons) {
            sent.add(tap(random, id));
            sent.add(tap(fav, id));
        }
        for (int id : new int[] {ViewIds.widget_button_random, ViewIds.widget_button_fav, ViewIds.widget_button_dic}) {
            sent.add(tap(single, id));
        }
        sent.add(tap(lista, ViewIds.widget_button_fav));
        assertEquals(Arrays.asList("CHANGE_PICTURE", "CHANGE_PICTUREFAV", "SHARE", "SHAREFAV", "CLIPBOARD", "CLIPBOARDFAV",
                "FAVORITE", "FAVORITEFAV", "OPEN", "OPENFAV", "CHANGE_WORD", "FAVORITESINGLE", "OPENSINGLE",
                "CHANGE_PICTURELISTAFAV"), sent);
    }

    @Test
    public void randomButtonDrawsAWordToThePictureTheWidgetShows() {
        View widget = addWidget(WebWidgetProvider.class, LayoutRes.widget_demo);
        newRandomWord(widget);
        String picture = AppUtils.getBitmapCachePath(app);
        // The picture file must exist and be non-empty after a word has been drawn.
        assertTrue(new File(picture).length() > 0);
        ListView list = (ListView) widget.findViewById(ViewIds.listViewWidget);
        // Row 0 of the widget list is an ImageView, and its bitmap must equal the picture file
        // decoded.
        ImageView row = (ImageView) list.getAdapter().getView(0, null, list);
        assertTrue(((BitmapDrawable) row.getDrawable()).getBitmap().sameAs(android.graphics.BitmapFactory.decodeFile(picture)));
    }

    @Test
    public void favoriteButtonAddsTheRandomWordToFavourites() {
        View widget = addWidget(WebWidgetProvider.class, LayoutRes.widget_demo);
        WordEntry word = newRandomWord(widget);
        tap(widget, ViewIds.widget_button_fav);
        List<String> favourites = new ArrayList<>();
        // The root folder "\\" must then hold exactly the random word and nothing else.
        for (WordEntry e : new DictionaryListManager(app).getFolderContents(app, "\\")) {
            favourites.add(e.word);
        }
        assertEquals(Arrays.asList(word.word), favourites);
    }

    @Test
    public void clipboardButtonCopiesTheRandomWordsText() {
        View widget = addWidget(WebWidgetProvider.class, LayoutRes.widget_demo);
        WordEntry word = newRandomWord(widget);
        tap(widget, ViewIds.widget_button_clipboard);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the word's HTML reduced to plain text, with the tags removed through
        // Jsoup.
        assertEquals(Jsoup.parse(word.getHtml()).text(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads the txt_nombre text of each adapter row, in order.
     */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(ViewIds.txt_nombre)).getText().toString());
        }
        return rows;
    }

    /** Taps a row as the launcher does: it holds the rows in the list, applied as collection items (Robolectric does neither). */
    private void tapRow(ListView list, int position) throws Exception {
        // The list adapter's service intent selects the factory; onCreate must run before
        // getViewAt.
        Intent service = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetServiceListaFav.class).onGetViewFactory(service);
        rows.onCreate();
        RemoteViews row = rows.getViewAt(position);
        // The flag makes the row handle clicks as an item of a collection, which performItemClick
        // relies on.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View view = row.apply(app, list);
        // addViewInLayout is protected in ViewGroup, so reflection is used to make the row a child
        // of the list.
        Method addViewInLayout = ViewGroup.class.getDeclaredMethod("addViewInLayout", View.class, int.class, ViewGroup.LayoutParams.class);
        addViewInLayout.setAccessible(true);
        addViewInLayout.invoke(list, view, 0, view.getLayoutParams());
        list.performItemClick(view, position, position);
        // Idling through sentAction lets the receiver handle the broadcast that the row click
        // sent.
        sentAction();
    }

    @Test
    public void folderWidgetListsAFolderAndARowOpensTheAppOnItsWord() throws Exception {
        DictionaryListManager store = new DictionaryListManager(app);
        WordEntry folder = new WordEntry();
        folder.word = "Animales";
        // The folder's timestamp serves as its key: gato's folder path is "\\" + timestamp + "\\".
        folder.timestamp = System.currentTimeMillis();
        store.addFolder(folder);
        WordEntry gato = new WordEntry();
        gato.word = "gato";
        gato.folder = "\\" + folder.timestamp + "\\";
        store.addFavorite(gato, true);
        View widget = addWidget(WebWidgetProviderListaFav.class, LayoutRes.widget_lista);
        ListView list = (ListView) widget.findViewById(ViewIds.listViewWidget);
        // The widget's favourites button loads the root listing into the list.
        tap(widget, ViewIds.widget_button_fav);
        assertEquals(Arrays.asList("Animales"), rows(list));
        tapRow(list, 0);
        // After the folder is opened, ".." comes before its word.
        assertEquals(Arrays.asList("..", "gato"), rows(list));
        tapRow(list, 1);
        // The second row tap starts the main app on gato, and the started intent drives a fresh
        // AppDriver.
        AppDriver opened = new AppDriver(shadowOf(app).getNextStartedActivity());
        AppDriver.waitUntil(() -> opened.definition().contains("Mamífero doméstico pequeño"));
    }

    @Test
    public void folderWidgetRowsShowAFavouriteAddedWhileItIsShown() throws Exception {
        View widget = addWidget(WebWidgetProviderListaFav.class, LayoutRes.widget_lista);
        tap(widget, ViewIds.widget_button_fav);
        ListView list = (ListView) widget.findViewById(ViewIds.listViewWidget);
        Intent service = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetServiceListaFav.class).onGetViewFactory(service);
        rows.onCreate();
        WordEntry gato = new WordEntry();
        gato.word = "gato";
        gato.folder = "\\";
        new DictionaryListManager(app).addFavorite(gato, true);
        // onDataSetChanged on the same factory must pick up the favourite that was added after
        // onCreate.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
    }

    @Test
    public void dailyAlarmNotifiesARandomWordThatOpensInTheApp() throws Exception {
        SettingsActivity.scheduleRandomWord(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // a pick that lands on no whole word shows nothing: the next day's alarm tries again
        while (notifications.getAllNotifications().isEmpty()) {
            // Each firing runs the first scheduled alarm; the loop repeats until a notification
            // shows.
            alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
            try {
                AppDriver.waitUntil(() -> !notifications.getAllNotifications().isEmpty());
            } catch (AssertionError nothingShown) {
            }
        }
        // Exactly one alarm remains, set for more than 23 hours ahead, that is more than
        // 82,800,000 ms from now.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis() + 23 * 3600 * 1000L);
        Notification notification = notifications.getAllNotifications().get(0);
        String word = notification.extras.getString(Notification.EXTRA_TITLE);
        // The title must appear in the index asset followed by a 0 byte, which means it is a whole
        // word.
        assertTrue(word, new String(AppUtils.openAsset(app, "bcodd.otfei").readAllBytes(), "UTF-8").contains(word + "\0"));
        // The notification's saved intent opens the main screen with the word in the search box.
        AppDriver opened = new AppDriver(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(word, opened.searchInput().getText().toString());
    }

    @Test
    public void eachRandomWordNotificationOpensItsOwnWord() {
        SettingsActivity.scheduleRandomWord(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Set<String> words = new HashSet<>();
        while (words.size() < 2) {
            // The count is taken before firing, so the wait only ends on a new notification.
            int shown = notifications.size();
            alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
            try {
                AppDriver.waitUntil(() -> notifications.size() > shown);
            } catch (AssertionError nothingShown) {
            }
            for (Notification n : notifications.getAllNotifications()) {
                words.add(n.extras.getString(Notification.EXTRA_TITLE));
            }
        }
        // Each notification's intent must carry its own title in PALABRAWIDGET, which means two
        // notifications do not share one intent.
        for (Notification n : notifications.getAllNotifications()) {
            assertEquals(n.extras.getString(Notification.EXTRA_TITLE),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("PALABRAWIDGET"));
        }
    }
}
