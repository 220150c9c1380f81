/*
 * Drives the app's other ways in: ACTION_PROCESS_TEXT and ACTION_SEND intents to
 * DefinicionRapidaActivity, ACTION_SEND to ProcessText, which forwards to the main screen, the
 * share dialog that sends the definition as a JPEG, and a voice-recognition result. Each test
 * builds its activity with Robolectric and then waits on the definition text, since the lookup
 * completes after setup returns. processText is the shared helper that opens the quick-definition
 * window and returns once it shows anything.
 */
package com.bravero.diccionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /**
     * Returns only once webDefinicion holds some text, so callers can assert straight away.
     */
    private static DefinicionRapidaActivity processText(String word) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, word);
        DefinicionRapidaActivity activity = Robolectric.buildActivity(DefinicionRapidaActivity.class, intent).setup().get();
        // Any non-empty text ends the wait, so the helper also returns for the not-found page.
        AppDriver.waitUntil(() -> ((TextView) activity.findViewById(ViewIds.webDefinicion)).getText().length() > 0);
        return activity;
    }

    @Test
    public void processTextShowsTheDefinitionOrTheNotFoundPage() {
        DefinicionRapidaActivity known = processText("casa");
        assertTrue(((TextView) known.findViewById(ViewIds.webDefinicion)).getText().toString().contains("Edificio hecho"));
        known.findViewById(ViewIds.widget_button_fav).performClick();
        assertTrue(known.favorites.isFavorite(known, "casa"));
        known.findViewById(ViewIds.widget_button_dic).performClick();
        // The dictionary button starts an activity that carries the word under the plain extra key
        // "PROCESS_TEXT", not under Intent.EXTRA_PROCESS_TEXT.
        assertEquals("casa", shadowOf(known).getNextStartedActivity().getStringExtra("PROCESS_TEXT"));

        DefinicionRapidaActivity unknown = processText("xyzzy");
        assertEquals("No se ha encontrado una definicion",
                ((TextView) unknown.findViewById(ViewIds.webDefinicion)).getText().toString().trim());
        // On the not-found page the OK button finishes the window.
        unknown.findViewById(ViewIds.btnOK).performClick();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void processTextSentToTheOpenWindowLooksUpTheNewText() {
        Intent casa = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "casa");
        ActivityController<DefinicionRapidaActivity> window = Robolectric.buildActivity(DefinicionRapidaActivity.class, casa).setup();
        TextView definition = (TextView) window.get().findViewById(ViewIds.webDefinicion);
        AppDriver.waitUntil(() -> definition.getText().toString().contains("Edificio hecho"));
        // newIntent delivers a second intent to the same running window. Copying the casa intent
        // keeps its action and type and changes only the text to perro, and the same TextView must
        // then change its content.
        window.newIntent(new Intent(casa).putExtra(Intent.EXTRA_PROCESS_TEXT, "perro"));
        AppDriver.waitUntil(() -> definition.getText().toString().contains("Mamífero doméstico de olfato fino"));
    }

    @Test
    public void processTextWithoutTextOpensAWindowThatCloses() {
        // This intent has no EXTRA_PROCESS_TEXT at all; the window still opens, and OK closes it.
        DefinicionRapidaActivity activity = Robolectric.buildActivity(DefinicionRapidaActivity.class,
                new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")).setup().get();
        activity.findViewById(ViewIds.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textSharedToTheQuickDefinitionIsLookedUp() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "perro");
        DefinicionRapidaActivity activity = Robolectric.buildActivity(DefinicionRapidaActivity.class, send).setup().get();
        AppDriver.waitUntil(() -> ((TextView) activity.findViewById(ViewIds.webDefinicion)).getText().toString()
                .contains("Mamífero doméstico de olfato fino"));
    }

    @Test
    public void sharedTextOpensTheMainScreenOnTheWord() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "perro");
        ProcessText activity = Robolectric.buildActivity(ProcessText.class, send).setup().get();
        // ProcessText only forwards: the intent it starts is handed to a fresh AppDriver, which
        // opens the main screen with it.
        Intent open = shadowOf(activity).getNextStartedActivity();
        AppDriver app = new AppDriver(open);
        AppDriver.waitUntil(() -> app.definition().contains("Mamífero doméstico de olfato fino"));
    }

    @Test
    public void shareDialogSendsTheDefinitionAsAnImage() {
        DefinicionRapidaActivity activity = processText("casa");
        activity.findViewById(ViewIds.widget_button_share).performClick();
        // The dialog is cast to ShareDialog so its htmlView field can be read; it must hold the
        // definition before anything is shared.
        ShareDialog dialog = (ShareDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.htmlView.getText().toString().contains("Edificio hecho"));
        dialog.findViewById(ViewIds.button1).performClick();
        // The button starts a chooser, and the actual ACTION_SEND intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed out as a content URI, while the file itself lies in the cache
        // directory's image folder, which is decoded next.
        assertEquals("content://com.bravero.diccionario.provider/image/Imagen_Share.jpg", image.toString());
        Bitmap picture = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "image/Imagen_Share.jpg").getPath());
        int light = 0, dark = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // Only the red channel is read as the gray level. Pixels above 200 count as light
                // and pixels below 80 count as dark.
                int gray = Color.red(picture.getPixel(x, y));
                light += gray > 200 ? 1 : 0;
                dark += gray < 80 ? 1 : 0;
            }
        }
        // More than half the pixels must be light; for a 400x300 picture that means more than
        // 60000 light pixels. The more than 100 dark pixels stand for the drawn text.
        assertTrue("light background", light > picture.getWidth() * picture.getHeight() / 2);
        assertTrue("dark text", dark > 100);
    }

    @Test
    public void voiceResultIsLookedUp() {
        AppDriver app = new AppDriver();
        app.activity.findViewById(ViewIds.btnSpeak).performClick();
        // Tapping speak starts the recognizer for a result. The same request intent must be passed
        // back to receiveResult so the activity can match the result to it.
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Agua")));
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, result);
        AppDriver.waitUntil(() -> app.definition().contains("Líquido sin color"));
    }
}
