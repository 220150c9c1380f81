/*
 * Looks up a word shared or selected in another app and shows its definition in a small window.
 * handleIntent pulls the text from the intent and starts a background search with BLogicaBuscar.
 * The found and not-found listeners then pass a WordEntry to showDefinition, which renders its
 * HTML on the UI thread. From the buttons, the user can share the current result, add it to
 * favorites, open the main app with the same text, or close the window.
 */
package com.bravero.diccionario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.dictionary.ui.DefinitionFragment;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.res.StringRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.bravero.utilidades.MyWebHTML;

public class DefinicionRapidaActivity extends Activity {
    DictionaryListManager favorites;
    Button closeButton;
    BLogicaBuscar searcher;
    public MyWebHTML definitionView;
    String pendingText;
    ImageView shareButton, favButton, dictButton;
    ProgressBar progressBar;

    /**
     * The search listeners can be invoked from the background search thread, so this work is
     * posted to the UI thread; formatResult runs before getHtml is read.
     */
    public void showDefinition(final WordEntry entry) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                searcher.formatResult(entry);
                definitionView.setHtml(entry.getHtml(),
                        new org.sufficientlysecure.htmltextview.HtmlResImageGetter(definitionView));
            }
        });
    }

    public void stopSpeech() {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    /**
     * A text/plain ACTION_SEND is rewrapped as a new intent that carries the text as
     * EXTRA_PROCESS_TEXT and has no action, so the recursive call takes the else branch. For
     * example, sharing "casa" becomes a process-text request that searches "casa".
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleIntent(new Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT)));
                }
            } else {
                // EXTRA_PROCESS_TEXT exists only from API 23, so older devices get no search;
                // missing text also returns without searching.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    final CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                    if (text == null) return;
                    searcher.showHeader = true;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The thread waits 700 ms, then loads the favorite items. A
                                // failure there is only printed, and the search below still runs.
                                Thread.sleep(700);
                                favorites.favoriteItems = favorites.getFolderContents(DefinicionRapidaActivity.this, "%");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            searcher.search(text.toString(), null);
                        }
                    }).start();
                    // The text is kept so that the dictionary button can pass it on to the main
                    // app.
                    pendingText = text.toString();
                }
            }
        }
    }

    @Override
    public void finish() {
        // The activity returns RESULT_OK together with the intent that started it.
        Intent returnIntent = getIntent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
        stopSpeech();
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_definicion);
        definitionView = (MyWebHTML) findViewById(ViewIds.webDefinicion);
        closeButton = (Button) findViewById(ViewIds.btnOK);
        searcher = new BLogicaBuscar(this, false, true);
        favorites = new DictionaryListManager(this);
        shareButton = (ImageView) findViewById(ViewIds.widget_button_share);
        favButton = (ImageView) findViewById(ViewIds.widget_button_fav);
        dictButton = (ImageView) findViewById(ViewIds.widget_button_dic);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share dialog needs HTML, so a result that has not been formatted yet is
                // formatted and stored back before the dialog is built.
                WordEntry currentResult = searcher.currentResult;
                if (null != currentResult) {
                    if (currentResult.getHtml() == null)
                        searcher.currentResult = searcher.formatResult(searcher.currentResult);
                    ShareDialog share = new ShareDialog(DefinicionRapidaActivity.this, searcher.currentResult);
                    share.showFullWidth();
                }
            }
        });

        dictButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the app's launch activity, clearing any activities above it, with the
                // pending text under "PROCESS_TEXT" when there is one; then this window closes.
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stopSpeech();
                Bundle b = new Bundle();
                if (pendingText != null)
                    b.putString("PROCESS_TEXT", pendingText);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searcher.currentResult != null) {
                    // A word is added only if it is not a favorite yet; the star icon changes only
                    // after a successful add, since any exception is printed and leaves the icon
                    // as it was.
                    if (!favorites.isFavorite(DefinicionRapidaActivity.this, searcher.currentResult.word)) {
                        try {
                            favorites.addFavorite(searcher.currentResult, true);
                            favButton.setImageResource(DisplayConfig.starOnIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searcher.setFoundListener(new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                // A null result is ignored; otherwise the searcher's currentResult is shown, not
                // the result argument.
                if (null == result) return null;
                showDefinition(searcher.currentResult);
                return null;
            }
        });

        searcher.setNotFoundListener(new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                WordEntry wordEntry = new WordEntry();
                String txtNotFoundDef = getString(StringRes.txtNotFoundDef);
                // replaceAll uses regex syntax, so a '$' or '\' in the localized string would be
                // read as a replacement reference; the entry's word is empty.
                wordEntry.setHtml(DefinitionFragment.notFoundHtml.replaceAll("@txtNotFoundDef@", txtNotFoundDef));
                wordEntry.word = "";

                showDefinition(wordEntry);
                return null;
            }
        });

        // This runs last because handleIntent relies on the searcher, the favorites and the
        // listeners set up above.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to this running instance starts a fresh lookup instead of a new
        // window.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSpeech();
    }
}
