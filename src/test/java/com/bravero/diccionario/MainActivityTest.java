/*
 * Exercises the main screen through AppDriver: typing and entering a word, filtering the
 * suggestion list, finding entries from a plural, a feminine or an unaccented form, the not-found
 * page, and history that fills only from found words. One test checks CachedInputStream on its own
 * for how it behaves at the end of its source.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.ViewIds;
import com.bravero.utilidades.CachedInputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void wordTypedAndEnteredShowsDefinitionWithSynonymsAndLandsInHistory() {
        AppDriver app = new AppDriver();
        String page = app.lookUp("casa");
        assertTrue(page, page.contains("Edificio hecho para que vivan"));
        // Synonym and antonym lines are part of the same rendered page as the definition.
        assertTrue(page, page.contains("Sinónimos: casa, hogar, vivienda"));
        assertTrue(page, page.contains("Antónimos: intemperie"));
        app.activity.selectTab(1);
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == 1);
        // Each history row starts with the word, followed by " | ".
        assertTrue(app.rows(ViewIds.lista_historial).get(0).startsWith("casa | "));
    }

    @Test
    public void definitionStaysShownWhenEnterIsReleasedAfterItLoads() {
        AppDriver app = new AppDriver();
        app.searchInput().setText("casa");
        // Enter is sent as separate down and up events, and the definition is waited for in
        // between, so the release arrives after the result is on screen.
        app.searchInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.waitUntil(() -> app.definition().contains("Edificio hecho para que vivan"));
        app.searchInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.idle();
        // After the release the definition container must still be visible and the suggestion list
        // must be hidden.
        assertEquals(View.VISIBLE, app.activity.findViewById(ViewIds.webviewcontenedor).getVisibility());
        assertEquals(View.GONE, app.list(ViewIds.lsdefiniciones).getVisibility());
    }

    @Test
    public void pluralFeminineAndMissingAccentFindTheirEntry() {
        AppDriver app = new AppDriver();
        assertTrue(app.lookUp("casas").contains("Edificio hecho para que vivan"));
        assertTrue(app.lookUp("gata").contains("Mamífero doméstico pequeño"));
        assertTrue(app.lookUp("nino").contains("Persona que está en la infancia"));
        // a missing accent on the first letter: árbol sorts after every unaccented word
        assertTrue(app.lookUp("arbol").contains("Planta de tronco leñoso"));
        app.activity.selectTab(1);
        // Four successful lookups give four history rows, one for each form that was looked up.
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == 4);
    }

    @Test
    public void wordInNoDictionaryShowsNotFoundPage() {
        AppDriver app = new AppDriver();
        assertEquals("No se ha encontrado una definicion", app.lookUp("xyzzy").trim());
        app.activity.selectTab(1);
        app.idle();
        // A word with no definition adds nothing to history.
        assertTrue(app.rows(ViewIds.lista_historial).isEmpty());
    }

    @Test
    public void dictionaryStreamReadsNoBytesPastTheEndOfItsSource() throws IOException {
        CachedInputStream in = new CachedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Asking for 100 bytes from a 3-byte source returns 3. The next read returns -1 for end of
        // stream instead of reading any further.
        assertEquals(3, in.read(new byte[100], 0, 100));
        assertEquals(-1, in.read(new byte[100], 0, 100));
    }

    @Test
    public void suggestionsFilterAsLettersAreTypedAndATapLooksTheWordUp() {
        AppDriver app = new AppDriver();
        app.searchInput().setText("ca");
        List<String> ca = Arrays.asList("caballo", "calle", "camino", "canción", "cantar", "casa");
        // The rows are the dictionary words that start with the typed prefix, in this order;
        // typing "cas" then narrows the six rows to one.
        AppDriver.waitUntil(() -> app.rows(ViewIds.lsdefiniciones).equals(ca));
        app.searchInput().setText("cas");
        AppDriver.waitUntil(() -> app.rows(ViewIds.lsdefiniciones).equals(Arrays.asList("casa")));
        ListView list = (ListView) app.activity.findViewById(ViewIds.lsdefiniciones);
        // The adapter's own row view is passed to performItemClick at position 0, so the item
        // listener runs as it would for a tap.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.waitUntil(() -> app.definition().contains("Edificio hecho para que vivan"));
    }
}
