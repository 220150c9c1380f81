/*
 * Shows a dictionary definition as styled text beneath a search box and lets the user search, mark
 * favorites, hear words spoken and report missing words. A search typed, spoken, tapped in the
 * list or tapped in the text goes through searchWord to the shared search logic, whose found and
 * not-found callbacks (set in setupCallbacks) lead to showCachedWord, or to fetchSuggestedWord,
 * reportMissingWord or showNotFound. All of these end in showDefinition, which renders the HTML on
 * the UI thread and starts a HighlightTask that walks the words in the background and adds spans
 * for abbreviations, favorites and history words. Taps on the text go through a GestureDetector to
 * extractWordAt, then either open a popup of actions or a search/speak dialog. onCreateView must
 * run first: it binds the views, host, search logic and text-to-speech engine that nearly every
 * other method dereferences.
 */
package app.dictionary.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.model.EntryType;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.gzip.LayoutUtils;
import app.res.BuildInfo;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.bravero.diccionario.BLogicaBuscar;
import com.bravero.diccionario.DictionaryListManager;
import com.bravero.diccionario.DisplayConfig;
import com.bravero.diccionario.EditAutoComplete;
import com.bravero.diccionario.Marker;
import com.bravero.diccionario.StatsUploader;
import com.bravero.utilidades.AppUtils;
import app.gzip.ByteUtils;
import com.bravero.utilidades.MyWebHTML;
import com.bravero.utilidades.NoUnderlineSpan;
import com.bravero.utilidades.TextUtils;

import java.net.URLEncoder;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DefinitionFragment extends Fragment
// notified when the text-to-speech engine is ready
        implements TextToSpeech.OnInitListener
{
    /**
     * Request code used by the microphone button's startActivityForResult; onActivityResult
     * ignores results with any other code.
     */
    private static final int SPEECH_RECOGNITION_CODE = 1;
    /**
     * Static, so it is shared by every instance of this fragment; onDefinitionLoaded and
     * showCachedWord clear it once a definition has been shown.
     */
    public static boolean firstLoad = true;
    /**
     * Static and reassigned in each onCreateView, so the search box from the most recently created
     * view is the one every instance uses.
     */
    public static EditAutoComplete searchInput;
    /**
     * Filled in onCreateView from the application context and sent as the app parameter with every
     * request to the dictionary service.
     */
    public static String packageName;
    public static String notFoundHtml = "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"></head><body><h2>@txtNotFoundDef@</h2>\r\n</body>";
    // the dictionary service; -Ddiccionario.server points it at another host
    private static String server = System.getProperty("diccionario.server", "http://www.dictionary-host.example");
    /**
     * The URLs are built once, when the class is initialised, so the system property must be set
     * before this class is first loaded. This one receives the automatic report from
     * reportMissingWord.
     */
    private static String definitionUrl = server + "/getdefhtmlV5.php?noexiste=1";
    /**
     * fetchSuggestedWord sends the last query here and renders the returned HTML as the definition
     * when it passes the validity check.
     */
    private static String suggestionUrl = server + "/getDefinicionPalabraSugeridas.php?noexiste=1";
    /**
     * Target of reportWord, used when the user reports a word that does have a local definition.
     */
    private static String reportUrl = server + "/getdefhtmlV5.php?r=1";
    public static int speechMode;
    /**
     * Static word of the definition on screen; it is set by reloadCurrentWord, showCachedWord
     * (lowercased) and fetchSuggestedWord, and read for the favorite star and the report dialog.
     */
    public static String currentWord;
    /**
     * Hidden by checkSpeechAvailable when no installed activity handles speech recognition.
     */
    private ImageView speakButton;
    /**
     * At most one task is kept; startHighlightTask flags the previous one as cancelled before
     * replacing it.
     */
    HighlightTask highlightTask;
    /**
     * Copy of the definition text taken just before the selection background is added;
     * redrawHighlight puts it back and nulls it, and showCachedWord drops it when a new definition
     * arrives.
     */
    Spannable highlighted;
    /**
     * Reads the clicked Cursor row as column 1 = word, 2 = offset, 3 = length; shared by the word
     * list and the autocomplete dropdown.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    private PopupWindow popupWindow;                              // floating window on text selection
    /**
     * Word under the popup, set by showWordPopup; every popup button acts on it.
     */
    private String selectedWord;

    /**
     * Returns the popup offset for the selected text between two character offsets. It depends on
     * anchorPoint and visibleRect, which the after-layout step in showWordPopup fills; before that
     * both are zero. The result is the shared resultPoint, so a caller must read it before the
     * next call.
     */
    private Point popupPosition(int start, int stop) {
        ScrollView mainContainer = (ScrollView) definitionView.getParent();
        // Orders and clamps the offsets, so start 12, stop 5 gives the range 5..12, and a negative
        // offset becomes 0.
        int startOffset = Math.max(0, Math.min(stop, start));
        int endOffset = Math.max(0, Math.max(stop, start));
        RectF rect = new RectF();
        Path path = new Path();
        // Builds the outline of the selected text in layout coordinates; its bounding box is the
        // basis for both axes below.
        definitionView.getLayout().getSelectionPath(startOffset, endOffset, path);
        path.computeBounds(rect, true);
        int cx = anchorPoint.x;
        int cy = anchorPoint.y;
        int height = visibleRect.height();
        int padding = definitionView.getPaddingLeft();
        // anchor popup at top or bottom, depending on top/bottom of selected region
        int posTop = Math.round(rect.top - cy);
        // posBot = rect.bottom - cy + height, an offset that places the popup beneath the
        // selection.
        int adj = cy - height;
        int posBot = Math.round(rect.bottom - adj);
        int scroll = mainContainer.getScrollY();
        // Horizontal offset of the selection's centre from the anchor, shifted by the view's left
        // padding.
        int popX = Math.round(rect.centerX() + padding - cx);
        // A selection that is above the anchor on screen gets the popup below it, otherwise above.
        // With cy 500, height 400, scroll 0, top 200 and bottom 240: 200 < 500, so y = 240 - 100 =
        // 140.
        int popY = Math.round(rect.top - scroll < cy ? posBot : posTop);
        definitionView.getTextSize();
        resultPoint.set(popX, popY - scroll);
        return resultPoint;
    }

    /**
     * Reused by every popupPosition call, and each call overwrites it.
     */
    private final Point resultPoint = new Point();
    /**
     * Screen anchor (centre of the popup's visible area, corrected for title and scroll) computed
     * in showWordPopup.
     */
    private final Point anchorPoint = new Point();
    private final Rect visibleRect = new Rect();// window bounds anchoring popup
    /**
     * Created in onCreateView; the favorite icon calls sendStats after saving a favorite.
     */
    public StatsUploader statsUploader;
    /**
     * Search logic shared through MainActivity; it holds currentResult, lastQuery, the filter
     * adapter and the highlight flags used here.
     */
    public BLogicaBuscar mBusquedaLogica;
    /**
     * Word last rendered by showDefinition, passed to highlightText so the header word can be
     * skipped.
     */
    String lastWord = "";
    public DictionaryListManager wordStore; // database wrapper for word history or saved favorites
    public TextWatcher textWatcher; // updates filtered list below search input while typing
    public ListView definitionList;         // shows matching words
    /**
     * Definition pane; setListVisible shows it or the word list, never both in word-list mode.
     */
    public LinearLayout webContainer;
    LinearLayout tabLayout;
    /**
     * Words already reported; another report of one of them only shows the thank-you toast. A word
     * is added only after its request returns without an exception, so failed reports can be sent
     * again.
     */
    List<String> reportedWords = new ArrayList<>();
    /**
     * Set while a report thread runs; further reportWord calls are dropped until the finally block
     * clears it.
     */
    boolean reporting = false;
    private ImageView clearButton;                                // button clears search field
    private ImageView favoriteIcon;       // marks the word as favorite
    /**
     * Set by onInit; handleWordLink offers the speak button only when it is true.
     */
    boolean ttsReady = false;
    public MyWebHTML definitionView;
    GestureDetector gestureDetector;    // handle selection of word and highlight with popup
    List<Integer[]> highlightRanges = new ArrayList<Integer[]>(); // ranges of clickable abbreviations
    /**
     * Character offset of the last confirmed single tap on the definition.
     */
    int touchOffset;
    /**
     * Colour buttons in the selection popup; applyTheme recolours these with the other popup
     * buttons.
     */
    ImageView orangeButton;
    ImageView yellowButton;
    ImageView greenButton;
    ImageView blueButton;
    ImageView searchButton;
    ImageView speakPopupButton;
    ImageView favoriteButton;
    ImageView translateButton;
    /**
     * Hidden at creation; the search callbacks make it visible after a search finishes, and only
     * while the online service is enabled.
     */
    public  TextView reportWordView ;

    /**
     * Taken from MainActivity.config in onCreateView; when null, applyTheme does nothing.
     */
    public DisplayConfig theme;
    /**
     * Refreshed from MainActivity.instance in onCreateView and onResume.
     */
    MainActivity host;

    /**
     * Redraws the current result by copying its html, word, timestamp, type and folder into a new
     * entry and passing it to showDefinition. applyTheme uses it so new colours reach the text. It
     * does nothing when there is no search logic or no result.
     */
    public void reloadCurrentWord() {
        Log.i("PrincipalFragment", "mRecargarpalabra");
        if (mBusquedaLogica != null) {
            if (mBusquedaLogica.currentResult != null) {
                currentWord = mBusquedaLogica.currentResult.word;
                WordEntry entry = new WordEntry();
                String html = mBusquedaLogica.currentResult.getHtml();
                entry.setHtml(html);
                entry.word = mBusquedaLogica.currentResult.word;
                entry.timestamp = mBusquedaLogica.currentResult.timestamp;
                entry.type = mBusquedaLogica.currentResult.type;
                entry.folder = mBusquedaLogica.currentResult.folder;
                showDefinition(entry);
               }
        }
    }
    /**
     * Sends a word with a local definition to the report endpoint on a worker thread. The word is
     * encoded with the dictionary key, each int narrowed to a byte, Base64 encoded and URL-encoded
     * into the qc parameter.
     */
    public void reportWord(final String word) {
        if (reportedWords.contains(word)) {
            AppUtils.showToastOnUiThread(host, getString(StringRes.strThanksReport));
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToastOnUiThread(host, getString(StringRes.strReporting));
            }
        });
        // This check comes after the "reporting" toast, so a second tap during a report still
        // shows the toast but sends nothing.
        if (reporting) return;
        reporting = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String qc;
                    int[] r = ByteUtils.encodeWithKey(word, BLogicaBuscar.dictKey);
                    byte[] encoded= new byte[r.length];
                    for (int j = 0; j < r.length; j++) {
                        // The cast keeps only the low 8 bits of each int, e.g. 300 becomes 44.
                        encoded[j] = (byte) r[j];
                    }
                    qc = Base64.encodeToString(encoded, Base64.DEFAULT);
                    // Base64.DEFAULT output can hold '+', '/', '=' and line breaks, which must be
                    // percent-encoded to travel in a query string.
                    qc = URLEncoder.encode(qc, "UTF-8");
                    String url = reportUrl + "&app=" + packageName + "&qc=" + qc;
                    AppUtils.httpGet(url, "");
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToastOnUiThread(host, getString(StringRes.strThanksReport));
                        }
                    });
                    reportedWords.add(word);
                } catch (Exception e) {
                    e.printStackTrace();
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } finally {
                    // Runs on success and on failure, so a failed request never blocks later
                    // reports.
                    reporting = false;
                }
            }
        });
        t.start();

    }

    /**
     * Acts only when the last search found nothing locally, and sends lastQuery to the definition
     * endpoint on a worker thread. The not-found callback passes false so the report is silent;
     * the report dialog passes true to thank the user. Unlike reportWord it has no in-progress
     * guard and does not record the word.
     */
    public void reportMissingWord(final boolean showThankYouMessage) {
        // if word not in local dictionary, just confirm problem at webservice
        if (mBusquedaLogica.currentResult == null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String qc;
                        int[] r = ByteUtils.encodeWithKey(mBusquedaLogica.lastQuery, BLogicaBuscar.dictKey);
                        byte[] encoded= new byte[r.length];
                        for (int j = 0; j < r.length; j++) {
                            encoded[j] = (byte) r[j];
                        }
                        qc = Base64.encodeToString(encoded, Base64.DEFAULT);
                        qc = URLEncoder.encode(qc, "UTF-8");

                        String url = definitionUrl + "&app=" + packageName + "&qc=" + qc;
                        AppUtils.httpGet(url, "");
                        if (showThankYouMessage)
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToastOnUiThread(host, getString(StringRes.strThanksReport));
                                }
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Stores the word as a favorite with the chosen colour in the host's current folder, then runs
     * highlighting again so the new favorite is coloured, and refreshes the favorites list. If
     * addFavorite throws, the re-highlight and refresh are skipped and the error is only logged.
     */
    public void saveFavorite(String word, String color) {
        WordEntry f = new WordEntry();
        f.word = word;
        f.typedText = word;
        f.timestamp = System.currentTimeMillis();
        f.color = color;
        f.folder = host.getCurrentFolder();
        f.type = EntryType.FAVORITO.toString();
        try {
            wordStore.addFavorite(f, false);
            highlightText(selectedWord);
            host.reloadFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 10 to the stored size; setTextSize(float) works in sp, so the default preference "7"
     * gives 17sp.
     */
    public void applyTextSize(int size) {
        TextView textView = definitionView;
        if (textView != null) {
            textView.setTextSize(size + 10);
        }
    }

    /**
     * Hides the soft keyboard and hands the query to the search logic, whose callbacks render the
     * outcome. It is called from the UI thread and from worker threads in this class.
     */
    public void searchWord(String palabra, WordEntry w) {
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        mBusquedaLogica.search(palabra, w);
    }

    /**
     * Returns the word around a character offset and writes its [start, end) range into bounds for
     * highlighting. It returns null for empty text or a word inside an abbreviation link, and ""
     * when the range is empty. Example with "el sol, bien" at offset 4 ('o'): scanning back stops
     * at the space (index 2), so start = 3; scanning forward stops at ',' (index 6), so end = 6,
     * giving "sol".
     */
    public String extractWordAt(String text, int offset, int[] bounds) {
        if (text == null || text.length() == 0) return null;
        int len = text.length();
        // A tap just past the last character maps to the last character.
        if (len == offset) {
            offset--;
        }
        // A tap on a separator is moved one character left, so tapping the space right after a
        // word still picks that word.
        if (isSeparator(text.charAt(offset))) {
            offset--;
        }
        // walk back to the separator before the word; the word starts at 0 when none is found
        int start = 0;
        int index = offset;
        try {
            while (!isSeparator(text.charAt(index))) {
                index--;
            }
            start = index + 1;
        } catch (StringIndexOutOfBoundsException e) {
        }
        int end = offset;
        try {
            // advance end until reaching separator character
            while (!isSeparator(text.charAt(end))) {
                // Running past the end of the text throws, and the catch sets end to the text
                // length.
                end++;
            }
        } catch (StringIndexOutOfBoundsException e) {
            end = len;
        }
        // Drops one trailing punctuation character from the range, so the bounds and the highlight
        // stop before it.
        if (end > 0) {
            char c = text.charAt(end - 1);
            if (c == ',' || c == '.' || c == '!' || c == '?' // end of word is usually a punctuation mark
             || c == ':' || c == ';' || c == '¡' || c == '(' || c == ')' || c == '['
             || c == ']' || c == '"' || c == '\'') {
                end--; // remove this separator
            }
        }
        // Two separators in a row give an inverted range: in "sol.." at offset 4 the step back
        // lands on '.', start becomes 4 and end 3, so "" is returned.
        if (start > len || start > end) {
            return "";
        }
        // capture word in substring. Remove brackets, parentheses and '♦' diamond symbols.
        String possibleWord = text.substring(start, end)
                .replace("[", "").replace("]", "")
                .replace("(", "").replace(")", "").replace("♦", "").replace((char) 0x00A0, ' ').trim();
        bounds[0] = start;
        bounds[1] = end;
        if (!highlightRanges.isEmpty()) {
            // taps on abbreviation links are handled by their spans
            for (Integer[] range : highlightRanges) {
                // Containment only: a link at [10,15] blocks words at [10,15] or [11,14], but not
                // one at [9,15].
                if (start >= range[0] && end <= range[1]) return null;
            }
        }
        return possibleWord;
    }

    /**
     * Separators are whitespace (space, newline, tab), common punctuation including the Spanish
     * inverted marks, quotes, brackets and '/'. The hyphen is not a separator, so a hyphenated
     * word is extracted whole.
     */
    public boolean isSeparator(char c) {
        return (
                (c == ' ' || c == '\n' || c == ';' || c == ',' || c == ':' || c == '.' || c == '¡') || (c == '!' || c == '\'' || c == '"')
                        || (c == '(' || c == ')' || c == '[' || c == ']' || c == '\"' || c == '\'' || c == '\t') || (c == '/' || c == '?' || c == '¿'));
    }

    /**
     * Renders the not-found page with an empty word, so showDefinition leaves the search box
     * alone. The loose validity check decides whether this page gets highlighted.
     */
    public void showNotFound() {
        WordEntry emptyDefinition = new WordEntry();
        String noDefinitionHtml = notFoundHtml;
        String txtNotFound = host.getString(StringRes.txtNotFoundDef);
        noDefinitionHtml = noDefinitionHtml.replaceAll("@txtNotFoundDef@", txtNotFound);
        emptyDefinition.setHtml(noDefinitionHtml);
        emptyDefinition.word = "";
        showDefinition(emptyDefinition);
    }
    /**
     * Cancelling only sets a flag, so the old task stops at its next word or update. The new
     * task's constructor clears highlightRanges at once, on the calling thread.
     */
    private void startHighlightTask(MyWebHTML webview, boolean checkHistory, boolean checkFavorites, String palabra) {
        if (highlightTask != null) {
            highlightTask.cancel();
        }
        highlightTask = null;
        highlightTask = new HighlightTask(host, webview, checkHistory, checkFavorites, palabra);
        // The Context argument is not read by doInBackground; an empty array is enough.
        highlightTask.execute(new Context[0]);
    }
    /**
     * Adds the selection background straight to the displayed text after saving an unmarked copy
     * for redrawHighlight.
     */
    private void highlightRange(int begin, int end) {
        Spannable sb = ((Spannable) definitionView.getText());
        // keep a copy without the selection highlight so it can be restored later
        highlighted = SpannableStringBuilder.valueOf(sb);
        sb.setSpan(new BackgroundColorSpan(Color.parseColor("#336699")), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * The search logic's highHistory and highFavorites flags decide which kinds of match the task
     * colours.
     */
    private void highlightText(String palabra) {
        startHighlightTask(definitionView, mBusquedaLogica.highHistory, mBusquedaLogica.highFavorites, palabra);
    }

    /**
     * Text-to-speech callback: ttsReady becomes true only if the engine started, Spanish is
     * available, and setLanguage accepts it. On a failed start the flag keeps its previous value,
     * false at first.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                Locale loc = new Locale("es");
                int isEspanish = tts.isLanguageAvailable(loc);
                if (isEspanish == TextToSpeech.LANG_MISSING_DATA || isEspanish == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsReady = false;
                    return;
                }
                int result = tts.setLanguage(loc);
                ttsReady = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
            } else {
                Log.e("TTS", "Initilization Failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ttsReady = false;
        }
    }

    /**
     * Applies the theme's hex colour strings to the list divider, texts, tab bar and popup
     * buttons, then redraws the current definition and list rows so they pick up the colours. It
     * reads popup buttons created late in onCreateView, so it must only run after they exist, as
     * the call at the end of onCreateView does.
     */
    void applyTheme() {
        if (theme == null) {
            return;
        }
        int[] colors = {10, Color.parseColor(theme.hintGrayColor), 0};
        // A three-stop gradient drawn bottom to top with the theme's hint gray in the middle, used
        // as a 1px divider.
        GradientDrawable dividers = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        definitionList.setDivider(dividers);
        definitionList.setDividerHeight(1);
        definitionView.setTextColor(Color.parseColor(theme.textGrayColor));
        reportWordView.setTextColor(Color.parseColor(theme.textGrayColor));
        searchInput.setTextColor(Color.parseColor(theme.textGrayColor));
        tabLayout.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
        searchButton.setColorFilter(Color.parseColor(theme.textGrayColor));
        favoriteButton.setColorFilter(Color.parseColor(theme.textGrayColor));
        speakPopupButton.setColorFilter(Color.parseColor(theme.textGrayColor));
        translateButton.setColorFilter(Color.parseColor(theme.textGrayColor));
        // Re-rendering also runs a new HighlightTask, whose colours depend on theme.textGrayColor.
        reloadCurrentWord();
        if(mBusquedaLogica!=null&&mBusquedaLogica.adapter!=null){
            mBusquedaLogica.adapter.notifyDataSetChanged();
            }
        if (popupWindow != null) {
            popupWindow.getContentView().setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            orangeButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            yellowButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            greenButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            blueButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            searchButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            speakPopupButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            favoriteButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            translateButton.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
            // setElevation exists only from API 21 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(10);
            }
        }
    }

    /**
     * Undoes highlightRange by putting the saved copy back into the view; the copy is then
     * cleared, so a second call does nothing.
     */
    private void redrawHighlight() {
         if (highlighted != null) {
            definitionView.setText(highlighted);
            definitionView.invalidate();
            highlighted = null;
        }
    }

    /**
     * Restores the text before dismissing the popup. It is called on pause, on outside touches, on
     * taps away from a word and after every popup action.
     */
    public void hidePopup() {
        redrawHighlight();
         if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Ignores entries without HTML. formatResult runs on the caller's thread; the view work is
     * posted to the UI thread, where runOnUiThread runs at once if already there. On the UI
     * thread: the search box gets the plain-text word, the HTML is rendered, the star and panes
     * are updated, and highlighting starts only for HTML that passes the loose validity check.
     */
    public void showDefinition(final WordEntry def) {
        if (def == null) return;
        if (def.getHtml() == null) return;
        mBusquedaLogica.formatResult(def);
        host.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   if( TextUtils.isNotEmpty(def.word.trim()) ) {
                                       setSearchText(Html.fromHtml(def.word.trim()).toString());
                                   }
                                   // The check is exact, so only the all-lowercase form is
                                   // changed. It runs after setSearchText, so the search box keeps
                                   // the lowercase form.
                                   if ("dios".equals(def.word)){
                                       def.word = "Dios" ;
                                   }
                                   definitionView.setHtml(def.getHtml());
                                   lastWord = def.word;
                                   onDefinitionLoaded();
                                   if( AppUtils.isValidDefinitionLoose(def.getHtml()) ) {
                                       highlightText(lastWord);
                                   }
                               }
                           }
        );
    }

    /**
     * Only when the local search found nothing: shows a progress dialog and asks the service for a
     * definition of lastQuery on a worker thread. The build date's time in milliseconds goes with
     * the request as the time parameter.
     */
    public void fetchSuggestedWord() {
        if (mBusquedaLogica.currentResult != null)
            return;
        AppUtils.showProgressDialog(host, StringRes.text_searching, true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String lastWord=mBusquedaLogica.lastQuery;
                    String qc;
                    int[] r = ByteUtils.encodeWithKey(lastWord, BLogicaBuscar.dictKey);
                    byte[] encoded= new byte[r.length];
                    for (int j = 0; j < r.length; j++) {
                        encoded[j] = (byte) r[j];
                    }
                    qc = Base64.encodeToString(encoded, Base64.DEFAULT);
                    qc = URLEncoder.encode(qc, "UTF-8");
                    String url = suggestionUrl + "&app=" + packageName + "&time=" + BuildInfo.buildDate.getTime() + "&qc=" + qc ;
                    String definitionHtml = AppUtils.httpGet(url, "");
                    WordEntry def = new WordEntry();
                    def.setHtml(definitionHtml);
                    // Both entries hold the same HTML and the lowercased query.
                    def.word = lastWord.toLowerCase();
                    if (AppUtils.isValidDefinition(definitionHtml)) {
                        WordEntry def2 = new WordEntry();
                        def2.setHtml(definitionHtml);
                        def2.word = lastWord.toLowerCase();
                        // currentResult is set before showDefinition, so onDefinitionLoaded sees a
                        // result and updates the favorite star.
                        mBusquedaLogica.currentResult = def2;
                        currentWord = def2.word;
                        showDefinition(def);
                    } else {
                        // Clearing currentResult keeps report and favorite actions treating the
                        // word as missing.
                        mBusquedaLogica.currentResult = null;
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotFound();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNotFound();
                        }
                    });
                }
                // Placed after the try/catch, so the dialog is dismissed after both the success
                // and the not-found paths.
                AppUtils.dismissProgressDialog(host);
            }
        });
        t.start();
    }

    /**
     * Filters the adapter after a delay with a Handler bound to the calling thread's looper;
     * callers here are on the UI thread. Earlier posts are not cancelled, so typing "casa" quickly
     * runs four filters, each 300 ms after its own keystroke, the last one with "casa".
     */
    public void scheduleFilter(final CharSequence word, long delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the filter runs, not when it is scheduled, since the adapter may be
                // missing at either time.
                if(mBusquedaLogica!=null&&mBusquedaLogica.adapter!=null)  mBusquedaLogica.adapter.getFilter().filter(word);
            }
        }, delayMillis);
    }

    /**
     * Picks the star icon only when a result exists; otherwise favoriteIconRes keeps its previous
     * value. On the UI thread it scrolls to the top, sets the icon, closes the autocomplete
     * dropdown in autocomplete mode and shows the definition pane.
     */
    public void onDefinitionLoaded() {
        firstLoad = false;
        if (mBusquedaLogica != null && mBusquedaLogica.currentResult != null) {
            if (TextUtils.isNotEmpty(currentWord) && wordStore.isFavorite(host, currentWord)) {
                favoriteIconRes = DisplayConfig.starOnIcon;
             } else {
                favoriteIconRes = DisplayConfig.starOffIcon;
              }
         }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScrollView sv = (ScrollView) definitionView.getParent();
                sv.scrollTo(0, 0);
                // Only a positive value is treated as a resource id to apply.
                if (favoriteIconRes > 0) {
                    favoriteIcon.setImageResource(favoriteIconRes);
                 }
                if (!DisplayConfig.useWordList)
                {
                      searchInput.dismissDropDown();
                }
                setListVisible(false);
             }
        });
     }

    /**
     * Icon chosen by onDefinitionLoaded for the favorite star.
     */
    int favoriteIconRes = DisplayConfig.starOffIcon;
    /**
     * Queries the package manager on a worker thread, and hides the microphone button on the UI
     * thread when no activity handles speech recognition.
     */
    public void checkSpeechAvailable() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = host.getPackageManager();
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                if (activities.size() == 0) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakButton.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        t.start();
     }
    /**
     * Wires the search logic's outcomes into this fragment; onCreateView calls it after
     * mBusquedaLogica is assigned. The 100 ms delay lets the dropdown be dismissed after the
     * search's own text updates.
     */
    public void setupCallbacks()
    {
        mBusquedaLogica.theme = new Marker() {};
        mBusquedaLogica.setFoundListener(new ResultCallback() {
            @Override
            public Object onResult(Object param) {
                showCachedWord();
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchInput.dismissDropDown();
                        if(DisplayConfig.useOnlineService)  reportWordView.setVisibility(View.VISIBLE);
                    }
                }, 100);
                return null;
            }
        });
        // Not found: the host shows an interstitial; with the online service the query is sent for
        // a suggested definition and reported silently, otherwise the not-found page is shown.
        mBusquedaLogica.setNotFoundListener(new ResultCallback() {
            @Override
            public Object onResult(Object param) {
                host.showInterstitial();
                if (DisplayConfig.useOnlineService) {
                    fetchSuggestedWord();
                    reportMissingWord(false);
                } else {
                    showNotFound();}
                 searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchInput.dismissDropDown();
                                             if(DisplayConfig.useOnlineService)  reportWordView.setVisibility(View.VISIBLE);
                    }
                }, 100);
                 return null;
            }
        });
        // In word-list mode the adapter feeds the list; in autocomplete mode onCreateView attaches
        // it to the search box instead.
        if(mBusquedaLogica!=null&& DisplayConfig.useWordList)    definitionList.setAdapter(mBusquedaLogica.adapter);
    }
     /**
      * Turns confirmed single taps on the definition into word actions. onSingleTapConfirmed fires
      * only once a double tap is ruled out. It returns true when a word was hit, and otherwise
      * hides the popup and returns false.
      */
     class WordTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            try {
                touchOffset = definitionView.getOffsetForPosition(ev.getX(), ev.getY());
                int[] bounds = {0, 0};
                String palabra = extractWordAt(definitionView.getText().toString(), touchOffset, bounds);
                if (palabra != null && palabra.length() > 0) {
                    if (!DisplayConfig.popupOnWordTap) {
                        // Wraps the word as scheme + Base64, the format handleWordLink expects, so
                        // a plain tap and a link share one dialog path.
                        String link = AppUtils.urlScheme + Base64.encodeToString(palabra.trim().getBytes(), Base64.DEFAULT);
                        handleWordLink(link);
                    } else {
                         showWordPopup(palabra, bounds[0], bounds[1]);
                     }
                    return true;// touch inside word box
                }
                hidePopup();
            } catch (Exception e) {
                e.printStackTrace();} return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Toggles speech: a call while the engine is speaking stops it instead of starting the new
     * text. QUEUE_FLUSH drops anything still queued. tts must already exist, which onCreateView
     * ensures.
     */
    public void speakText(String string) 		{
                if (!tts.isSpeaking()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        speakModern(string);
                    } else {
                        speakLegacy(string);
                    }
                } else {
                    tts.stop();
                }
            }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern(String string) {
        // API 21 overload, with the fragment's hash code as the utterance id.
        String id = "" + hashCode();
        tts.speak(string, TextToSpeech.QUEUE_FLUSH, null, id);
    }

    /**
     * Pre-API 21 overload, with the utterance id passed in a parameter map.
     */
    private void speakLegacy(String string) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(string, TextToSpeech.QUEUE_FLUSH, params);
    }
    /**
     * Created in onCreateView with this fragment as init listener, and released in onDestroy.
     */
    TextToSpeech tts;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }


    /**
     * Sets the search text without side effects: with the watcher removed no filter is scheduled,
     * and with the adapter detached no dropdown opens. The adapter comes back only in autocomplete
     * mode, and the watcher is re-added last.
     */
    public void setSearchText(String text) {
        searchInput.removeTextChangedListener(textWatcher);
          searchInput.setAdapter(null);
            searchInput.setText(text);
          if(!DisplayConfig.useWordList)
                        searchInput.setAdapter(mBusquedaLogica.adapter);
            searchInput.addTextChangedListener(textWatcher);
     }

    @Override
    public void onPause() {
        super.onPause();
        hidePopup();
    }


    /**
     * Strips HTML from the word and writes it back into the entry, then adds the entry to history
     * only if absent, re-sorts it and reloads the history list on the UI thread. Errors are logged
     * and ignored.
     */
    public void saveDefinition(WordEntry definicion) {
        try {
            // strip html characters
            String word = definicion.word = Html.fromHtml(definicion.word).toString();
            boolean historyItem = true;
            if (!wordStore.isInHistory(host, word, historyItem)) {
                wordStore.addToHistory(definicion);
                wordStore.sortHistory();
                host.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        host.reloadHistory();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches for text passed in by the text-selection menu (PROCESS_TEXT) or the widget
     * (PALABRAWIDGET); a non-empty widget word wins. Both extras are removed so the same intent,
     * read again on the next onResume, does not search again.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        CharSequence word = intent.getCharSequenceExtra("PROCESS_TEXT");
        Bundle options = intent.getExtras();
        if (options != null) {
            String widgetWord = options.getString("PALABRAWIDGET");
            intent.removeExtra("PALABRAWIDGET");
            Log.i("procesarIntent", "value " + widgetWord);
            if (TextUtils.isNotEmpty(widgetWord))
                word = widgetWord;
        }
        // PROCESS_TEXT is removed only when a word was found; then the first tab is selected to
        // show the result.
        if (word != null) {
            intent.removeExtra("PROCESS_TEXT");
            searchInput.setText(word.toString());
            searchWord(word.toString(), null);
            host.selectTab(0);
        }
    }

    /**
     * Uses only the first recognition result and ignores null or empty ones. The lowercased text
     * is searched on a worker thread after being put in the search box without triggering the
     * filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_RECOGNITION_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results.get(0) == null) {
                    return;
                }
                if (results.get(0).equals("")) {
                    return;
                }
                setSearchText(results.get(0));
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        searchWord(results.get(0).toLowerCase(), null);
                    }
                });
                t.start();
            }
        }
    }

    /**
     * Handles the activity's current intent on each resume, so text sent while the app was in the
     * background is looked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        host = MainActivity.instance;
        final Intent intent = host.getIntent();
        handleIntent(intent);
    }


    /**
     * Inflates the view and binds the widgets and shared objects from MainActivity; wires the
     * report link, text-to-speech, search box, list, buttons and the selection popup; then
     * registers the search callbacks. The final steps size and theme the text and, when nothing is
     * shown yet, fill the list with an empty filter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(LayoutRes.activity_principal, container, false);
        host = MainActivity.instance;
        theme = MainActivity.config;
        searchInput = (EditAutoComplete) view.findViewById(ViewIds.edit_search);
        clearButton =(ImageView) view.findViewById(ViewIds.img_clear);
        favoriteIcon = (ImageView) view.findViewById(ViewIds.img_favorito);
        definitionList = (ListView) view.findViewById(ViewIds.lsdefiniciones);
        speakButton = (ImageView) view.findViewById(ViewIds.btnSpeak);
        ImageView searchImageView = (ImageView) view.findViewById(ViewIds.img_buscar);

        webContainer = (LinearLayout) view.findViewById(ViewIds.webviewcontenedor);
        definitionView = (MyWebHTML) view.findViewById(ViewIds.webview1);
        tabLayout = (LinearLayout) view.findViewById(ViewIds.tab1);
        wordStore = MainActivity.dbHelper;
        mBusquedaLogica = MainActivity.searchLogic;
        statsUploader = new StatsUploader(host, mBusquedaLogica, wordStore);
        reportWordView = (TextView) view.findViewById(ViewIds.txtReportWord);
        reportWordView.setVisibility(View.GONE);
        packageName= host.getApplicationContext().getPackageName();

        if(!DisplayConfig.useOnlineService){ reportWordView.setVisibility(View.GONE);   }
          reportWordView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Positive answer: reportMissingWord when the last search found nothing,
                    // otherwise reportWord for the shown word.
                    AppUtils.showYesNoDialog(getString(StringRes.strReportWord), getString(StringRes.strQuestionReport), host, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    if (mBusquedaLogica.currentResult == null) {
                                       reportMissingWord(true);
                                    } else {
                                         reportWord(currentWord);
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }}
                    });
                }});

        // A recreated view would otherwise leave the previous engine running.
        if (tts != null) {
            tts.shutdown();
        }
         tts = new TextToSpeech(host, this);
        // Touching the search box brings the list back; returning false keeps normal focus and
        // cursor handling.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
             @Override
            public boolean onTouch(View v, MotionEvent event) {

                setListVisible(true);
                return false;
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("", "arg1->" + keyCode);
                // Enter on key-down searches the lowercased text; any other key resets the list to
                // its top and shows it. Enter key-up matches neither branch.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                      setListVisible(false);
                      searchWord(searchInput.getText().toString().toLowerCase(), null);
                  }
                else if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    if(DisplayConfig.useWordList)  definitionList.setSelectionAfterHeaderView();
                    setListVisible(true);
                }
                return false;
            }
        });

        // Empty text shows the full list; every change schedules a filter 300 ms later.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence word, int arg1, int arg2, int arg3) {
                Log.e("", "onTextChanged->" + word.toString());
                if (word.length() == 0) {
                    setListVisible(true);
                }
                  scheduleFilter(word, 300);
             }

             @Override
             public void afterTextChanged(Editable ed) {
                 Log.e("", "afterTextChanged->" + ed.toString());
              }
            @Override
            public void beforeTextChanged(CharSequence arg0, int ini, int cantidad, int despues) {
            }    };
        searchInput.addTextChangedListener(textWatcher);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        speechMode=1;
                 // Free-form recognition in Spanish; onActivityResult picks up the result under
                 // SPEECH_RECOGNITION_CODE.
                 Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es");
  try {
                    // When no recognizer is installed the tap does nothing; checkSpeechAvailable
                    // normally hides the button first.
                    startActivityForResult(intent, SPEECH_RECOGNITION_CODE);} catch (ActivityNotFoundException a) { }
             }    });
          itemClickListener = new AdapterView.OnItemClickListener() {
             @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    Cursor cursor = (Cursor) arg0.getItemAtPosition(arg2);
                    String palabra = cursor.getString(1);
                    WordEntry def = new WordEntry();
                    def.offset = cursor.getLong(2);
                    def.length = cursor.getLong(3);
                    searchWord(palabra, def);
                 } catch (Exception e) {
                    e.printStackTrace();
                }   }};
        // Empty input is ignored; otherwise the lowercased text is searched on a worker thread.
        searchImageView.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View view) {
              if ( !searchInput.getText().toString().equals("")) {
                          Thread t = new Thread(new Runnable() {
                       @Override
                       public void run() {
                         searchWord(searchInput.getText().toString().toLowerCase(), null);
                                            }});
                        t.start();
                                        }
                                    }
             });

          favoriteIcon.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View arg0) {
                Log.d("", "Favorito");
                // Works on the current result in place: it is tagged as a favorite in the current
                // folder, saved, the star turned on, both lists reloaded and stats sent.
                if (mBusquedaLogica.currentResult != null) {
                    try {
                        mBusquedaLogica.currentResult.folder = host.getCurrentFolder();
                        mBusquedaLogica.currentResult.type = EntryType.FAVORITO.toString();
                        wordStore.addFavorite(mBusquedaLogica.currentResult, false);
                        host.reloadHistory();
                        favoriteIcon.setImageResource(DisplayConfig.starOnIcon);
                        host.reloadFavorites();
                        statsUploader.sendStats();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }}}    });
          clearButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which shows the list and schedules an empty
                // filter.
                searchInput.setText("");
                searchInput.requestFocus();
                setListVisible(true);
             }
        });
        gestureDetector = new GestureDetector(host, new WordTapListener());
        definitionView.setOnTouchListener(new View.OnTouchListener() {
             @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returns the detector's answer, so touches it doesn't consume still reach the
                // text view for scrolling and link spans.
                return gestureDetector.onTouchEvent(ev);
            }
        });
        definitionList.setOnItemClickListener(itemClickListener);

         View layout = inflater.inflate(LayoutRes.popupseleccion, null);
        layout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

              // Single popup reused for every selection; showWordPopup shows or moves it.
              popupWindow = new PopupWindow();
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts white; after the first show showWordPopup switches it to transparent.
        // Outside-touchable is needed for the ACTION_OUTSIDE events caught below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // Each colour button saves selectedWord as a favorite with its colour, then closes the
        // popup and removes the selection mark.
        favoriteButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_favoritos);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorGreen);
                hidePopup();
            }
        });
        orangeButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_orange);
        orangeButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorOrange);
                hidePopup();
            }
        });
        yellowButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_yellow);
        yellowButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorGold);
                hidePopup();
            }
        });
        greenButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_green);
        greenButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorMint);
                hidePopup();
            }
        });
        blueButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_blue);
        blueButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorSkyBlue);
                hidePopup();
            }
        });
                ImageView pinkButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_pink);
          pinkButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                saveFavorite(selectedWord, DisplayConfig.colorPink);
                hidePopup();
            }
        });
          // Puts the selected word in the search box without filtering, searches it and closes the
          // popup.
          searchButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_search);
          searchButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                setSearchText(selectedWord);
                searchWord(selectedWord, null);
                hidePopup();
            }
        });
        speakPopupButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_hablar);
        speakPopupButton.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                speakText(selectedWord);
                hidePopup();
            }
        });

        translateButton = (ImageView) layout.findViewById(ViewIds.view_action_mode_popup_translate);
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendToTranslateApp(host, selectedWord);
                hidePopup();
            }
        });
        // The translate action is offered only when a translation app is installed.
        translateButton.setVisibility(AppUtils.isTranslateAppInstalled(host) ? View.VISIBLE : View.GONE);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the popup; returning false lets touches inside still
                // reach its buttons.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hidePopup();
                }
                return false;
            }
        });
        setupCallbacks();
        checkSpeechAvailable();
          if (!DisplayConfig.useWordList) {
            if (searchInput != null) {
                // In autocomplete mode the dropdown opens after three typed characters, and
                // picking an item runs the same cursor-based search as the list.
                searchInput.setThreshold(3);
                if(mBusquedaLogica!=null)     searchInput.setAdapter(mBusquedaLogica.adapter);
            }     if (searchInput != null) {
                searchInput.setOnItemClickListener(itemClickListener);
            }   }
        // Stored preference, "7" when unset; applyTextSize adds 10 to it.
        applyTextSize(Integer.valueOf(AppUtils.getPreferenceOrDefault(host, "LETRATAMANIO", "7")));
        applyTheme();

        // With nothing to show yet, the list is made visible and filled by an empty filter after
        // 100 ms.
        if(mBusquedaLogica!=null&& mBusquedaLogica.currentResult==null){setListVisible(true);
         scheduleFilter("", 100);}
        return view;
    }
    /**
     * In autocomplete mode the argument is ignored: the list stays gone and the definition
     * visible. In word-list mode exactly one of the two panes is shown.
     */
    public void setListVisible(boolean showList) {
        Log.e("", "var->" + showList);
        if (!DisplayConfig.useWordList) {
            if (definitionList.getVisibility() != View.GONE) definitionList.setVisibility(View.GONE);
            if (webContainer.getVisibility() != View.VISIBLE) webContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (showList) {
            definitionList.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
        } else {
            definitionList.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Found path: resets the star to off (onDefinitionLoaded may turn it on), records the
     * lowercased word, and renders a copy of the result that includes typedText. It then saves the
     * copy to history and closes the progress dialog. Does nothing when there is no result.
     */
    public void showCachedWord() {
        if (mBusquedaLogica.currentResult != null) {
            highlighted = null;
             favoriteIcon.setImageResource(DisplayConfig.starOffIcon);

              currentWord = mBusquedaLogica.currentResult.word.toLowerCase();

                WordEntry entry = new WordEntry();
                entry.setHtml(mBusquedaLogica.currentResult.getHtml());
                entry.word = mBusquedaLogica.currentResult.word;
                entry.typedText = mBusquedaLogica.currentResult.typedText;
                entry.timestamp = mBusquedaLogica.currentResult.timestamp;
                entry.type = mBusquedaLogica.currentResult.type;
                entry.folder = mBusquedaLogica.currentResult.folder;
             showDefinition(entry);
            saveDefinition(entry);
            firstLoad = false;
             AppUtils.dismissProgressDialog(host);
          }
    }



    /**
     * Marks the word's range and shows the action popup next to it. An open popup is just moved.
     * Otherwise it is shown at the top, kept invisible until its content is laid out, moved next
     * to the selection, and revealed 90 ms later so it is not seen at the top first.
     */
    public void showWordPopup(String word, final int start, final int end) {
        selectedWord = word;
        highlightRange(start, end);
        final View content = popupWindow.getContentView();
        if (popupWindow.isShowing()) {
             Point p = popupPosition(start, end);
            popupWindow.update(p.x, p.y, -1, -1);
        }
        else {
            popupWindow.showAtLocation(definitionView, Gravity.TOP, 0, 0);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            content.setVisibility(View.INVISIBLE);
            // position the popup once its content has been laid out
            LayoutUtils.runOnceAfterLayout( content, new Runnable() {
                @Override
                public void run() {
                    Rect screen = new Rect();
                    int[] screenOffset = new int[2];
                    content.getLocationOnScreen(screenOffset);
                    // The popup's visible rectangle is measured only while still empty, so later
                    // popups reuse the first measurement.
                    if (visibleRect.width() == 0) {
                        content.getLocalVisibleRect(visibleRect);
                    }
                    content.getWindowVisibleDisplayFrame(screen);
                    int top = host.getContentHeight();
                    // Adds the host's content height to the popup's screen y before the anchor is
                    // derived.
                    screenOffset[1] += top;
                    View container = (View) definitionView.getParent();
                    int scrollY = container.getScrollY();
                    int[] title = new int[2];
                    definitionView.getLocationInWindow(title);
                    int titleOffset = title[1];
                    // Anchor = popup's on-screen position + centre of its visible area, less the
                    // definition view's distance below the visible frame's top and less the scroll
                    // offset.
                    int cx = screenOffset[0] + visibleRect.centerX(),
                            cy = screenOffset[1] + visibleRect.centerY() - (titleOffset - screen.top) - scrollY;
                    anchorPoint.set(cx, cy);
                    Point loc = popupPosition(start, end);
                    popupWindow.update(loc.x, loc.y, -1, -1);
                    content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            content.setVisibility(View.VISIBLE);
                        }
                    }, 90);
                }
            });
        }
  }
    /**
     * Closes the soft keyboard and the autocomplete dropdown.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.dismissDropDown();
    }

    /**
     * Decodes a link of the form scheme + Base64(word) into a normalized plain word and asks
     * whether to search it. When speech is ready the dialog gets a third, neutral button that
     * speaks the word. Links without the scheme are ignored.
     */
    public void handleWordLink(String link) {
        String[] httpRef = link.split(AppUtils.urlScheme);
        if(httpRef.length>0&& link.contains(AppUtils.urlScheme)) {
            try {
                // Splitting on the scheme gives an empty first element and the Base64 payload
                // second; the payload is decoded, stripped of HTML and normalized.
                final String word= TextUtils.normalizeTerm(Html.fromHtml(new String(Base64.decode(httpRef[1].getBytes(), Base64.DEFAULT))).toString());
                DialogInterface.OnClickListener speakListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                                switch(which) {
                                    case DialogInterface.BUTTON_NEUTRAL: speakText(word);break;
                                    case DialogInterface.BUTTON_POSITIVE:          try {
                                            setSearchText(word);
                                            AppUtils.showToastOnUiThread(host, "Buscar: " + word);
                                            searchWord(word, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                }
                    }
                };
                if(ttsReady)
                {AppUtils.showThreeButtonDialog(getString(StringRes.pregunta_buscar),word,host,speakListener,null);}else{
                    AppUtils.showYesNoDialog(getString(StringRes.pregunta_buscar),
                      word, host, speakListener);}
            } catch (Exception e) {e.printStackTrace();
            }}}

    // colors history and favorite words and links abbreviations in the definition text
    class HighlightTask extends AsyncTask<Context, Object, Void> {
        /**
         * Word passed to highlightText; its length sets where the header ends when the search
         * logic shows a header.
         */
        String searchWord;
        boolean checkHistory;
        boolean checkFavorites;
        /**
         * Snapshot of the text when the task was created; all offsets published by the task refer
         * to it.
         */
        String text;
        Spannable spannable;
        private MyWebHTML webView;
        boolean cancelled;

         /**
          * Runs on the caller's thread; clearing highlightRanges here stops links from the
          * previous definition blocking taps.
          */
         public HighlightTask(Context pantalla, MyWebHTML texview, boolean pmostrarhistorial, boolean pmostrarfavoritos, String palabra) {
            webView = texview;
            searchWord = palabra;
            checkHistory = pmostrarhistorial;
            checkFavorites = pmostrarfavoritos;
            cancelled = false;
            text = texview.getText().toString();
            spannable = (Spannable)  webView.getText();
            highlightRanges.clear();
        }

        /**
         * Walks the snapshot with a word BreakIterator and publishes a highlight for each matching
         * word; the cancelled flag is checked before each word. Per word an abbreviation wins over
         * a favorite, and a favorite over a history entry. The theme preference, "0" when unset,
         * goes with every update.
         */
        @Override
        protected Void doInBackground(Context... param) {
            String themeMode = AppUtils.getPreference(host.getApplicationContext(), "TEMA");
            if (themeMode == null || themeMode.length() == 0) {
                themeMode = "0";
            }
            BreakIterator breaker = BreakIterator.getWordInstance(Locale.US);
            breaker.setText(text);
            int index = breaker.first();
            while (true) {
                int lastIndex = index;
                index = breaker.next();
                if (index == BreakIterator.DONE) return null;
                if (cancelled) return null;
                String possibleWord = text.substring(lastIndex, index);
                // Only segments starting with a letter or digit count. With a header shown,
                // segments starting at or before the search word's length are skipped: for "casa"
                // (4), segments at offsets 0 to 4.
                if (Character.isLetterOrDigit(possibleWord.charAt(0))
                        && (!mBusquedaLogica.showHeader
                        || lastIndex > searchWord.length())) // don't re-process highlight search word in header
                {
                    // abbreviations become clickable spans
                    String[] abrev = mBusquedaLogica.findShortcut(host, possibleWord.trim());
                    if (abrev != null) {
                        publishProgress(themeMode, lastIndex, index, "ABREV", abrev, null);
                    } else {
                        // The favorite lookup runs even when favorites are not highlighted; the
                        // result is then only used when checkFavorites is set.
                        WordEntry palabraFavorita = wordStore.getFavorite(host, possibleWord.trim());
                        if (checkFavorites && palabraFavorita != null)  {
                            String tipoHighlight = "FAV";
                            publishProgress(themeMode, lastIndex, index, tipoHighlight, null, palabraFavorita);
                        }
                        else if (checkHistory) {
                            if (wordStore.isInHistoryList(host, possibleWord.trim())) {
                                String tipoHighlight = "HIST";
                                publishProgress(themeMode, lastIndex, index, tipoHighlight, null, null);
                            }
                        }
                    }
                    Log.i("", "possibleWord->" + possibleWord);
                }
            }
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

        }

        /**
         * Runs on the UI thread with [theme, start, end, type, abbreviation pair, favorite]. Words
         * at offset 0 or ending at the snapshot's last character are not styled: in a
         * 100-character text a word at [95,100] is skipped. Theme "0" colours the background, any
         * other value the text.
         */
        @Override
        protected void onProgressUpdate(Object... progress) {
            super.onProgressUpdate(progress);
            if (cancelled) return;
            String themeMode = (String) progress[0];
            int start = (Integer) progress[1];
            int end = (Integer) progress[2];
            String highlightType = (String) progress[3];
            String[] pair = new String[]{};
            if (progress[4] != null) {
                pair = (String[]) progress[4];
            }
            WordEntry favoriteWord;
            if (progress[5] != null) {
                favoriteWord = (WordEntry) progress[5];
            } else {
                favoriteWord = null;
            }
            // FAV uses the favorite's stored colour or green when none is set; HIST uses yellow;
            // any other type gets the theme's text gray.
            int color = Color.parseColor("FAV".equals(highlightType)
                    ? (favoriteWord != null && TextUtils.isNotEmpty(favoriteWord.color) ? favoriteWord.color : DisplayConfig.colorGreen)
                    : "HIST".equals(highlightType) ? DisplayConfig.colorYellow : theme.textGrayColor);
            // Re-reads the view's current text, so spans land on what is displayed even after
            // redrawHighlight replaced the text.
            spannable = (Spannable) webView.getText();
            if (start > 0) {
                try {
                    if (end < text.length()) {
                        if ("ABREV".equals(highlightType)) {
                            final String[] finalpair = pair;
                            // The abbreviation becomes a clickable span showing its pair as title
                            // and message. Its range is recorded so extractWordAt leaves taps
                            // there to the span.
                            NoUnderlineSpan span = new NoUnderlineSpan() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.showMessageDialog(finalpair[0],
                                            finalpair[1], host);
                                }
                            };
                            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            highlightRanges.add(new Integer[]{start, end});
                        } else {
                            if ("0".equals(themeMode))
                                spannable.setSpan(new BackgroundColorSpan(color),
                                        start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else
                                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Asks the view to lay out again so the new span is drawn.
                        definitionView.requestLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
