/*
 * Runs the app against a local DictionaryService, started once for the class on the port from the
 * diccionario.server system property, and reads back the service's methods and reported
 * collections. Three paths are checked: a word the app lacks is shown from the service using GET
 * requests alone, an unknown word shows the not-found page and is reported as missing, and a
 * report made on a service-supplied definition reaches the service.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res.ViewIds;
import app.service.DictionaryService;

/** The app against the dictionary service's replacement, on the loopback port the pom sets in diccionario.server. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryServiceTest {
    static DictionaryService service;

    @BeforeClass
    public static void startService() throws IOException {
        // Only the port of the URI is used; the host part is never passed to the service.
        int port = URI.create(System.getProperty("diccionario.server")).getPort();
        service = new DictionaryService(port, "d1cc10nar10-clave", Paths.get("stubs/dictionary-service/words.txt"));
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Test
    public void wordMissingLocallyIsShownFromTheService() {
        AppDriver app = new AppDriver();
        String page = app.lookUp("zozobra");
        assertTrue(page, page.contains("Inquietud, aflicción y congoja del ánimo."));
        // Comparing with Set.of("GET") means no other HTTP method was sent during the lookup.
        assertEquals(Set.of("GET"), service.methods);
    }

    @Test
    public void wordKnownToNeitherShowsNotFoundAndIsReportedMissing() {
        AppDriver app = new AppDriver();
        assertEquals("No se ha encontrado una definicion", app.lookUp("xyzzy").trim());
        // The report is waited for rather than asserted at once, because it arrives after the page
        // is already shown.
        AppDriver.waitUntil(() -> service.reported.contains("missing: xyzzy"));
    }

    @Test
    public void reportOfADefinitionShownFromTheServiceReachesTheService() {
        AppDriver app = new AppDriver();
        app.lookUp("casa");
        // zozobra is looked up last, so the report that follows concerns a definition that came
        // from the service.
        app.lookUp("zozobra");
        app.activity.findViewById(ViewIds.txtReportWord).performClick();
        // Idling lets the report dialog be created before it is fetched as the latest alert
        // dialog.
        app.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> service.reported.contains("reported: zozobra"));
    }
}
