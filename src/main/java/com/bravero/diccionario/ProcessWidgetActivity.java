/*
 * Renders one dictionary entry as HTML in an HtmlTextView that is never shown, saves that view as
 * a PNG image, and refreshes the home-screen widgets that display the image. onCreate reads the
 * "FAVWIDGET" and "SINGLEWIDGET" markers and builds the view. Each onResume runs loadWord, which
 * starts a random word or random favorite search. The search result arrives through a callback
 * that calls displayWord. That method formats the HTML, writes the image, saves the last entry,
 * updates the widgets, sets the result and finishes the activity.
 */
package com.bravero.diccionario;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.TextUtils;
import com.bravero.utilidades.WidgetUpdater;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ProcessWidgetActivity extends Activity {
    Context context = this;
    boolean favoriteWidget = false;
    boolean singleWidget = false;
    public BLogicaBuscar searchLogic;
    int appWidgetId;

    private WindowManager windowManager;
    /**
     * Static, so they are shared by every instance. Each load sets them to a random value from 0
     * to 999.
     */
    public static int randomWidgetId;
    public static int randomFavWidgetId;

    private HtmlTextView textView;
    FrameLayout frameLayout;

    private void loadWord() {

        // Sizes the view off screen before any HTML is loaded, so the bitmap captured later has
        // dimensions.
        AppUtils.layoutViewForBitmap(windowManager, getApplicationContext(), textView);

        if (searchLogic == null) {
            searchLogic = new BLogicaBuscar(this, true, true);
        }

        // si no es modo favorito, lanzamos la búsqueda normal
        if (!favoriteWidget) {

            randomWidgetId = (int) (Math.random() * 1000);
            searchLogic.setFoundListener(new ResultCallback() {
                // recuperamos el resultado, modelo asíncrono
                boolean randomFavWidget = false;

                @Override
                public Object onResult(Object o) {

                    displayWord(randomFavWidget);
                    return null;
                }
            });

            searchLogic.showRandomWord();

        } else {
            // buscamos los favoritos

            randomFavWidgetId = (int) (Math.random() * 1000);

            // Picks a random favorite, starting from the one saved last under "FAV", and searches
            // its typed text. The callback saves that entry as the new last favorite before it
            // renders.
            final DictionaryListManager manager = new DictionaryListManager(this);
            searchLogic.setFoundListener(new ResultCallback() {
                @Override
                public Object onResult(Object o) {
                    // guardamos la palabra localmente
                    manager.saveLastRandom(context, "FAV", searchLogic.currentResult);
                    displayWord(true);
                    finish();
                    return null;
                }
            });

            WordEntry wordEntry = manager.loadLastRandom(context, "FAV");
            // getRandomItem receives the previous favorite, which it can use to choose the next
            // one.
            searchLogic.currentResult = manager.getRandomItem(context, wordEntry);

            if (searchLogic.currentResult != null && TextUtils.isNotEmpty(searchLogic.currentResult.typedText)) {
                searchLogic.search(searchLogic.currentResult.typedText, null);
            } else {
                final String filePath = AppUtils.getFavBitmapCachePath(context);
                File file = new File(filePath);
                if (file.exists()) {
                    new DictionaryListManager(context).clearLastRandom(context, "FAV");
                    file.delete();
                }
                WidgetUpdater wu = new WidgetUpdater();
                wu.updateFavWidgets(context);

                finish();
            }
        }

    }


    /**
     * formatResult replaces currentResult before rendering. Nothing is saved when there is no
     * HTML, but finish runs in every case because any Throwable is caught first.
     */
    public void displayWord(boolean randomFavWidget) {

        searchLogic.currentResult = searchLogic.formatResult(searchLogic.currentResult);

        try {
            if (textView != null && searchLogic != null && searchLogic.currentResult != null && searchLogic
                    .currentResult.getHtml() != null) {
                textView.setHtml(searchLogic.currentResult.getHtml(), new org.sufficientlysecure.htmltextview.HtmlResImageGetter(textView));

                saveWidgetImage(randomFavWidget);

                setWidgetResult();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the rendered view to the favorite or regular cache path. The receiver's share buttons
     * read these same paths.
     */
    public void saveWidgetImage(boolean randomFavWidget) {
        try {
            AppUtils appUtils = new AppUtils();
            Bitmap bitmap = appUtils.createBitmapFromView(textView);


            String imgPath;
            if (randomFavWidget){
                imgPath = AppUtils.getFavBitmapCachePath(context);
            }else{
                imgPath = AppUtils.getBitmapCachePath(context);
            }
            FileOutputStream out = new FileOutputStream(imgPath);
            // PNG is lossless, so the quality argument of 0 does not reduce the image quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.close();

            bitmap.recycle();

            if (randomFavWidget){
                WidgetUpdater wu = new WidgetUpdater();
                wu.updateFavWidgets(context);
            }else{
                // guardamos la última palabra aleatoria y actualizamos los widgets
                new DictionaryListManager(context).saveLastRandom(context,"", searchLogic.currentResult);

                WidgetUpdater wu = new WidgetUpdater();
                wu.updateWebWidgets(context);

                wu.updateSingleWidgets(context);

            }

        } catch (Throwable iae) {
            iae.printStackTrace();
        }


        try {
            // The key becomes "RANDONTIMEFAV" for favorites and "RANDONTIME" otherwise. This runs
            // even when writing the image fails.
            AppUtils.savePreference(getApplicationContext(),"RANDONTIME" + (randomFavWidget ? "FAV" : ""),
                    String.valueOf(System
                    .currentTimeMillis()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public void setWidgetResult() {
        // INVALID_APPWIDGET_ID is 0, so a launch without a widget id sets no result.
        if (appWidgetId > 0) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_NOT_TOUCHABLE lets touches pass through this window, so the activity does not block
        // the screen while it renders.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        String favWidget = getIntent().getStringExtra("FAVWIDGET");
        if (favWidget != null && favWidget.equals("FAVWIDGET")) {
            favoriteWidget = true;
        }

        favWidget = getIntent().getStringExtra("SINGLEWIDGET");
        if (favWidget != null && favWidget.equals("SINGLEWIDGET")) {
            this.singleWidget = true;
        }

        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        if (textView == null) {
            textView = new HtmlTextView(getApplicationContext());
        }

        frameLayout = new FrameLayout(this);
        frameLayout.addView(textView);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on the first one, so each return to the activity
        // starts another load.
        loadWord();
    }

}
