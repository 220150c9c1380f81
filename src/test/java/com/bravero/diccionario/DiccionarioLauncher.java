package com.bravero.diccionario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.ui.MainActivity;
import app.res.ViewIds;

/**
 * Starts the app under Robolectric as the launcher does, looks up each word of -Dwords=a,b,c
 * and prints the screen. Not part of the test run: mvn test -Dtest=DiccionarioLauncher -Dwords=casa
 */
@RunWith(RobolectricTestRunner.class)
public class DiccionarioLauncher {

    @Test
    public void run() {
        AppDriver app = new AppDriver();
        for (String word : System.getProperty("words", "casa").split(",")) {
            System.out.println("== " + word);
            System.out.println(app.lookUp(word.trim()));
        }
        app.activity.selectTab(1);
        // The history tab fills its list in the background, so this waits until it shows as many
        // rows as the database holds; printing sooner could show a partial list.
        int saved = MainActivity.dbHelper.getHistoryItems(app.activity, false, null).size();
        AppDriver.waitUntil(() -> app.rows(ViewIds.lista_historial).size() == saved);
        System.out.println("== Historial");
        for (String row : app.rows(ViewIds.lista_historial)) {
            System.out.println(row);
        }
    }
}
