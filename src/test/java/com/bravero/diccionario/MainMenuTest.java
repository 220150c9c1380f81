/*
 * Drives options-menu items and their confirmation dialogs. The random-word test parses the index
 * asset to collect every whole word and checks each of 40 presses against that set. The backup
 * tests export history and favourites, clear them and import them again, including a folder, a
 * note and a broken earlier backup file. Two more tests cover import with no backup and the about
 * screen.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.dictionary.ui.MainActivity;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void randomWordShowsAWholeDictionaryWordOnEveryPress() throws Exception {
        AppDriver app = new AppDriver();
        // the index's records: a 0-terminated word and two 4-byte numbers
        byte[] index = app.activity.getAssets().open("bcodd.otfei").readAllBytes();
        Set<String> words = new HashSet<>();
        // A record is the word's bytes, one 0 byte and 8 bytes of numbers, so the next record
        // starts at end + 9. For example, a record "casa" starting at 0 has its 0 byte at 4, and
        // the next record starts at 13.
        for (int start = 0, end = 0; start < index.length; start = end + 1 + 4 + 4) {
            // The empty loop body only advances end to the terminating 0 byte.
            for (end = start; index[end] != 0; end++) { }
            words.add(new String(index, start, end - start, StandardCharsets.UTF_8));
        }
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // Both the search box and the definition view are emptied first, so the wait below
            // only sees what the next press puts there.
            app.searchInput().setText("");
            ((TextView) app.activity.findViewById(ViewIds.webview1)).setText("");
            app.menu(ViewIds.MnuOpc1);
            AppDriver.waitUntil(() -> !app.definition().isEmpty());
            String word = app.searchInput().getText().toString();
            // The shown word must be a whole index word, not a fragment of one.
            assertTrue("press " + i + ": '" + word + "'", words.contains(word));
            assertTrue(app.definition(), app.definition().contains("•"));
            shown.add(word);
        }
        // The history holds one entry per distinct word shown, so repeated picks add no duplicate
        // entries.
        assertEquals(shown.size(), MainActivity.dbHelper.getHistoryItems(app.activity, false, null).size());
    }

    @Test
    public void exportClearAndImportBringBackHistoryAndFavoritesWithFoldersAndNotes() {
        AppDriver app = new AppDriver();
        app.lookUp("agua");
        app.lookUp("casa");
        app.activity.findViewById(ViewIds.img_favorito).performClick();
        app.activity.selectTab(2);
        app.menu(ViewIds.MnuNewFolderFav);
        app.answer("Viajes");
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 2);
        // Row 1 is casa, because the new folder is listed first (checked again at the end).
        app.longClick(ViewIds.lista_favoritos, 1);
        // Context item 1 opens the prompt that is answered with the note "mi casa".
        app.activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
        app.answer("mi casa");

        // Going by the checks below, MnuOpc2 writes the backup, MnuOpc7 and MnuOpc6 then empty
        // favourites and history, and MnuOpc3 restores them; each item asks for confirmation with
        // the positive button.
        app.menu(ViewIds.MnuOpc2);
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.menu(ViewIds.MnuOpc7);
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.activity.selectTab(1);
        app.menu(ViewIds.MnuOpc6);
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.rows(ViewIds.lista_historial).isEmpty());

        app.menu(ViewIds.MnuOpc3);
        app.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == 2);
        app.activity.selectTab(2);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_favoritos).size() == 2);
        assertEquals("Viajes", app.names(ViewIds.lista_favoritos).get(0));
        // The restored favourite keeps its note after the word, as "casa | mi casa".
        assertTrue(app.rows(ViewIds.lista_favoritos).get(1).startsWith("casa | mi casa"));
    }

    @Test
    public void exportOverACorruptBackupStillSavesTheHistory() throws Exception {
        AppDriver app = new AppDriver();
        app.lookUp("casa");
        // an earlier backup whose JSON breaks off midway
        File backup = new File(app.activity.getApplicationInfo().dataDir, "backupDic.bak");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(backup))) {
            out.write("{\"hist\":[{\"word\":\"agua\",\"html\":\"<li>f. Líquido sin color, olor ni sabor".getBytes(StandardCharsets.UTF_8));
        }
        // Exporting must still write casa's history even though a broken earlier file is present;
        // this is checked after clearing and importing.
        app.menu(ViewIds.MnuOpc2);
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.activity.selectTab(1);
        app.menu(ViewIds.MnuOpc6);
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.menu(ViewIds.MnuOpc3);
        app.press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == 1);
        // Only casa comes back; the agua from the broken file is not restored.
        assertTrue(app.rows(ViewIds.lista_historial).get(0).startsWith("casa"));
    }

    @Test
    public void importWithoutBackupTellsTheUser() {
        AppDriver app = new AppDriver();
        app.menu(ViewIds.MnuOpc3);
        app.press(DialogInterface.BUTTON_POSITIVE);
        // AppDriver.dialog() gives the dialog shown after the confirmation, and its message says
        // there is nothing to import.
        assertEquals("No hay respaldo para importar", shadowOf(AppDriver.dialog()).getMessage().toString());
    }

    @Test
    public void aboutOpens() {
        AppDriver app = new AppDriver();
        app.menu(ViewIds.MnuOpc4);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        // The intent started by the menu item is used to build AboutActivity.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Diccionario", ((TextView) about.findViewById(ViewIds.txtTituloAbout)).getText().toString());
    }
}
