/*
 * Covers the favourites star, the word popup with its colour highlight, taps on abbreviations, the
 * history and favourites tabs (opening, noting, removing, sorting and clearing rows), and
 * favourite folders (navigation, moving, icons and ordering). State is checked both on screen,
 * through AppDriver's row and name lists, and in MainActivity.dbHelper. drawn renders a view into
 * a bitmap for pixel comparisons, and contextMenu long-clicks a favourites row and picks one of
 * its context items.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;

import app.dictionary.ui.MainActivity;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void starAddsTheShownWordToFavorites() {
        AppDriver app = new AppDriver();
        app.lookUp("casa");
        View star = app.activity.findViewById(ViewIds.img_favorito);
        // The star is drawn before the click, so a pixel comparison afterwards shows whether its
        // icon changed.
        Bitmap off = drawn(star);
        star.performClick();
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 1);
        assertTrue(app.rows(ViewIds.lista_favoritos).get(0).startsWith("casa"));
        assertFalse("the star shows that the word is saved", off.sameAs(drawn(star)));
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have a non-zero
        // width and height.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void popupSavesTappedWordInAColourAndHighlightsIt() {
        AppDriver app = new AppDriver();
        String page = app.lookUp("casa");
        // Adding 3 puts the tap inside "Edificio" rather than on its first letter, and the same
        // offset is used to look for the highlight span.
        int at = page.indexOf("Edificio") + 3;
        app.tapDefinition(at);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The orange button of the popup saves the tapped word and colours it in the definition.
        popup.getContentView().findViewById(ViewIds.view_action_mode_popup_orange).performClick();
        BooleanSupplier orange = () -> {
            Spanned text = (Spanned) ((android.widget.TextView) app.activity.findViewById(ViewIds.webview1)).getText();
            // getSpans(at, at) returns only the spans that cover that single offset.
            for (BackgroundColorSpan span : text.getSpans(at, at, BackgroundColorSpan.class)) {
                if (span.getBackgroundColor() == Color.parseColor(DisplayConfig.colorOrange)) return true;
            }
            return false;
        };
        // Both the highlight and the new favourite row are waited for, since they are applied
        // after the click returns.
        AppDriver.waitUntil(orange);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 1);
        assertTrue(app.rows(ViewIds.lista_favoritos).get(0).startsWith("Edificio"));
        // leaving the screen keeps the new highlight
        app.controller.pause();
        assertTrue(orange.getAsBoolean());
    }

    @Test
    public void tapOnAbbreviationShowsItsMeaning() {
        AppDriver app = new AppDriver();
        String page = app.lookUp("casa");
        // Waits until clickable spans are laid on the text, because a tap that comes earlier would
        // land on plain text.
        AppDriver.waitUntil(() -> ((Spanned) ((android.widget.TextView) app.activity.findViewById(ViewIds.webview1)).getText())
                .getSpans(0, page.length(), android.text.style.ClickableSpan.class).length > 0);
        // The tap lands at the start of "f.", the abbreviation whose meaning is then shown in a
        // dialog.
        app.tapDefinition(page.indexOf("f. Edificio"));
        assertEquals("nombre femenino", shadowOf(AppDriver.dialog()).getMessage().toString());
    }

    @Test
    public void historyRowsOpenTakeNotesRemoveSortAndClear() {
        AppDriver app = new AppDriver();
        app.lookUp("perro");
        app.lookUp("agua");
        app.lookUp("casa");
        app.activity.selectTab(1);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == 3);
        app.menu(ViewIds.MnuOrderHist);
        // Choice 1 in the order dialog, closed with the negative button, sorts by word: agua comes
        // first and perro last.
        app.choose(1);
        app.press(DialogInterface.BUTTON_NEGATIVE);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).get(0).startsWith("agua"));
        assertTrue(app.rows(ViewIds.lista_historial).get(2).startsWith("perro"));

        // After sorting, row 2 is perro. Clicking it looks the word up and switches the pager back
        // to tab 0.
        app.click(ViewIds.lista_historial, 2);
        AppDriver.waitUntil(() -> app.definition().contains("Mamífero doméstico de olfato fino"));
        assertEquals(0, app.activity.pager.getCurrentItem());

        // A long click on a history row asks for a note, which then shows after " | " in that row.
        app.longClick(ViewIds.lista_historial, 0);
        app.answer("para beber");
        assertTrue(app.rows(ViewIds.lista_historial).get(0).startsWith("agua | para beber"));

        // The remove button inside the row deletes the entry both from the list and from the
        // database.
        app.clickInRow(ViewIds.lista_historial, 0, ViewIds.remove);
        assertEquals(2, app.rows(ViewIds.lista_historial).size());
        assertEquals(2, MainActivity.dbHelper.getHistoryItems(app.activity, false, null).size());

        app.activity.selectTab(1);
        app.menu(ViewIds.MnuOpc6);
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.rows(ViewIds.lista_historial).isEmpty());

        // the chosen order is kept for the next start
        app.controller.pause().stop();
        // A fresh AppDriver starts the app again, and the stored historyOrder still holds
        // "nombre".
        new AppDriver();
        assertEquals("nombre", MainActivity.dbHelper.historyOrder);
    }

    private static void contextMenu(AppDriver app, int position, int item) {
        // Opens the context menu of the favourites row at position and selects the given item
        // through onMenuItemSelected with a RoboMenuItem of that id. Idling afterwards lets the
        // result apply before the caller checks it.
        app.longClick(ViewIds.lista_favoritos, position);
        app.activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
        app.idle();
    }

    @Test
    public void favoriteFoldersCreateOpenGoBackMoveIconSortRemoveAndClear() {
        AppDriver app = new AppDriver();
        app.lookUp("casa");
        app.activity.findViewById(ViewIds.img_favorito).performClick();
        app.activity.selectTab(2);
        app.menu(ViewIds.MnuNewFolderFav);
        app.answer("Viajes");
        app.menu(ViewIds.MnuNewFolderFav);
        // The name contains a slash, and only two rows follow (Viajes and casa), so this name
        // creates no folder.
        app.answer("no/valida");
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 2);
        assertEquals("Viajes", app.names(ViewIds.lista_favoritos).get(0));

        // Context item 2 on casa, with choice 0, moves it into Viajes and leaves one row at the
        // root.
        contextMenu(app, 1, 2);
        app.choose(0);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 1);
        app.click(ViewIds.lista_favoritos, 0);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 2);
        // Inside a folder, the first row is "..", and the title gains the folder name; tapping
        // ".." goes back to the root.
        assertEquals("..", app.names(ViewIds.lista_favoritos).get(0));
        assertEquals("Diccionario Viajes", app.activity.getTitle().toString());
        assertTrue(app.rows(ViewIds.lista_favoritos).get(1).startsWith("casa"));
        app.click(ViewIds.lista_favoritos, 0);
        AppDriver.waitUntil(() -> app.names(ViewIds.lista_favoritos).equals(Arrays.asList("Viajes")));

        // Context item 3 on the folder, with choice 1, sets its icon, which is read back from the
        // root folder list "\\".
        contextMenu(app, 0, 3);
        app.choose(1);
        assertEquals("ic_alien", MainActivity.dbHelper.getFolders(app.activity, "\\").get(0).icon);

        app.menu(ViewIds.MnuNewFolderFav);
        app.answer("Arte");
        app.menu(ViewIds.MnuOrderFavs);
        app.choose(1);
        app.press(DialogInterface.BUTTON_NEGATIVE);
        // Folder order option 1 sorts by name, so Arte comes before Viajes.
        AppDriver.waitUntil(() -> app.names(ViewIds.lista_favoritos).equals(Arrays.asList("Arte", "Viajes")));

        app.clickInRow(ViewIds.lista_favoritos, 1, ViewIds.remove);
        assertEquals(Arrays.asList("Arte"), app.names(ViewIds.lista_favoritos));
        assertEquals(2, MainActivity.dbHelper.getFolderContents(app.activity, "%").size());

        // Clearing favourites is confirmed with the positive button and empties the list, folders
        // included.
        app.menu(ViewIds.MnuOpc7);
        app.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).isEmpty());
    }
}
