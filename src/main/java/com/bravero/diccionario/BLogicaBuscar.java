/*
 * Looks up words in bundled asset files: an index whose records hold a NUL-terminated word plus a
 * 4-byte offset and length into a chunked gzip file of HTML definitions, a NUL-separated lemma
 * list, and a newline-separated synonym file. Constructors read a JSON config from a native call
 * into DisplayConfig flags and cache the index size in static fields. The suggestion adapter runs
 * prefix scans that fill MatrixCursors, while search() starts a SearchTask that resolves the word
 * through findExact and then findVariant, inflates its block, appends synonyms and reports through
 * the found or not-found callback. The scans share the fastIndex, byteIndex and cachedCursor
 * state.
 */
package com.bravero.diccionario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.loader.NativeLoader;
import app.dictionary.ui.MainActivity;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.gzip.ByteUtils;
import app.gzip.GzipHeader;
import app.gzip.GzipInputStream;
import app.res.LayoutRes;
import app.res.ShortcutIds;
import app.res.StringRes;
import app.res.ViewIds;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.CachedInputStream;
import com.bravero.utilidades.TextUtils;

public class BLogicaBuscar {

    /**
     * Used to open assets and read preferences and resources; every read method and the adapter
     * depend on a constructor having set it.
     */
    private Context context=null;
    static {
        // Loads the native library when the class is first initialised, before any constructor can
        // call the native methods below.
        System.loadLibrary("Diccionario");
    }

    /**
     * Index file length as a decimal string from a native call. Being static, it is fetched once
     * per process and shared by all instances; it is the default read length for readDictBlock and
     * the range of the random pick.
     */
    private static  String dictSize=null;
    /**
     * Fetched together with dictSize, and only while dictSize is still null.
     */
    public static  String dictKey=null;
    public static  int formatVersion=1;
    /**
     * Set by the first constructor when the saved VERSION preference differs from the current
     * version code.
     */
    public boolean versionChanged=false;
    /**
     * Cached config JSON; loadConfig calls the native function only while this is null, then
     * parses the cached text on every construction.
     */
    public static String configJson;

    /**
     * The char 0, appended to queries so that a match must end where an index word ends; it
     * encodes to a single 0 byte in UTF-8. For example "casa" plus padChar matches the record
     * "casa" but not "casado".
     */
    private  char padChar=0;

    /**
     * Only showHeader is read by the first constructor; all four are overwritten from preferences
     * by loadPreferences.
     */
    public boolean highFavorites=true;
    public boolean highHistory=true;
    public boolean showDate=true;
    public boolean showHeader;

    /**
     * lastQuery is the word last passed to search(); currentResult is set by
     * SearchTask.onPostExecute to the found entry, or to null when nothing was found.
     */
    public String lastQuery;
    public WordEntry currentResult;
    private boolean wordSelected=false;
    private boolean useDefaults =false;
    public Marker theme;
    /**
     * Builds a searcher that also tracks app upgrades: it loads the config and showHeader,
     * compares the stored VERSION preference with the current version code to set versionChanged,
     * then stores the current code. Any exception during native loading or setup is only printed,
     * and since the adapter is built last, it then stays null.
     */
    public BLogicaBuscar(Context context,boolean forceInternalDefaults) {
        this.context=context;
        useDefaults = forceInternalDefaults;


        loadConfig();
        String lastExecVsersion = AppUtils.getPreference(this.context, "VERSION");
        showHeader=Boolean.parseBoolean(AppUtils.getPreferenceOrDefault(this.context, "showHeader", "false"));
        try {

            NativeLoader.load(context, "Diccionario");
            versionChanged=false;
            if(!AppUtils.getVersionCode(this.context).equals(lastExecVsersion)){
                versionChanged=true;
            }
            // Saved only after the comparison, so the next construction compares against this
            // run's code.
            AppUtils.savePreference(this.context, "VERSION", AppUtils.getVersionCode(this.context));

            // Prefix of the definitions asset; SearchTask opens dictFilePrefix + ".otfe".
            dictFilePrefix="bcoddc";


            // Because dictSize and dictKey are static, these native calls run only for the first
            // instance in the process.
            if(dictSize==null){
                dictSize = invokeNativeFunction4();
                dictKey = invokeNativeFunction5();

            }
            // The three-argument CursorAdapter constructor exists from API 11, and flags 0 turns
            // off auto-requery and the content observer; older devices use the deprecated
            // two-argument form.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                adapter=new SuggestionAdapter(this.context,null,0);
            }else{
                adapter=new SuggestionAdapter(this.context,null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Variant that also applies all display preferences and can skip the adapter when
     * noadapterload is true, leaving adapter null. It stores the current version code without
     * comparing, so versionChanged stays false and a later instance built with the other
     * constructor sees no change for this version.
     */
    public BLogicaBuscar(Context contexto,boolean forceInternalDefaults,boolean noadapterload) {

        this.context=contexto;
        useDefaults = forceInternalDefaults;
        loadConfig();
        loadPreferences();
        try {

            NativeLoader.load(contexto, "Diccionario");

            AppUtils.savePreference(context, "VERSION", AppUtils.getVersionCode(context));

            dictFilePrefix="bcoddc";

            if(dictSize==null){
                dictSize = invokeNativeFunction4();
                dictKey = invokeNativeFunction5();

            }
            if(!noadapterload){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                    adapter=new SuggestionAdapter(context,null,0);
                }else{
                    adapter=new SuggestionAdapter(context,null);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }
    /**
     * Suggestion adapter whose rows come from queryCursor; every cursor here has the columns
     * listed in columns, with the word in column 1.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public class SuggestionAdapter extends CursorAdapter{

        SuggestionAdapter(Context context, Cursor cursor) {
            super(context, cursor);

        }
        SuggestionAdapter(Context context, Cursor cursor,int flags) {
            super(context, cursor, flags);

        }
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Colours come from MainActivity.config as strings that Color.parseColor must accept;
            // the lycabgroup view of the row layout is hidden for suggestions.
            TextView txtdescripcion=(TextView)view.findViewById(ViewIds.adpDescrip);
            txtdescripcion.setTextColor(Color.parseColor(MainActivity.config.textGrayColor));
            String descripcion=cursor.getString(1);
            view.setBackgroundColor(Color.parseColor(MainActivity.config.blackColor));
            view.findViewById(ViewIds.lycabgroup).setVisibility(View.GONE);
            txtdescripcion.setText(descripcion);

        }
        @Override
        public CharSequence convertToString(Cursor cursor){
            return cursor.getString(1);

        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the root's layout parameters are not applied; the
            // list supplies its own.
            return inflater.inflate(LayoutRes.adapter_def, null);

        }
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            return queryCursor(constraint);
        }
    }
    public SuggestionAdapter adapter;

    /**
     * Returns true when every byte of word equals dictBlock from index onward, stopping at the
     * first difference. With a trailing 0 byte in word this is a whole-word test, without it a
     * prefix test. Callers must leave word.length bytes after index, otherwise the array access
     * throws.
     */
    private boolean matchesAt(byte[] dictBlock, int index, byte[] word) {
        boolean match=false;
        for (int j = 0; j < word.length; j++) {
            if(dictBlock[index + j]!=word[j]){
                return match;
            }
        }
        return true;
    }


    /**
     * Same comparison as matchesAt, used per synonym line; an empty line, with wordLength 0 or
     * less, gives false before any byte is read.
     */
    private boolean matchesPrefix(byte[] dictBlock, int index, int wordLength, byte[] word) {
        boolean match=false;
        if(wordLength>0){
            for (int j = 0; j < word.length; j++) {
                if(dictBlock[index + j + 0]!=word[j]){
                    return match;
                }
            }
            return true;
        }else{
            return match;
        }

    }

    /**
     * Typed text is lowercased and searched as a prefix, in the lemma list when the config has one
     * and otherwise in the word index. Null or empty input lists words instead. An exception in
     * either search gives null, leaving the adapter without a cursor.
     */
    private Cursor queryCursor(CharSequence constraint){
        if(constraint != null&&constraint.length()!=0){
            try {
                if (DisplayConfig.hasLemma) {
                    return searchIndexed(constraint.toString().toLowerCase());
                }
                return searchPrefix(constraint.toString().toLowerCase());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{

            // With a lemma list an empty query shows simpleWordsCursor's words; otherwise the full
            // index list.
            if(DisplayConfig.hasLemma){
                return simpleWordsCursor();
            }
            return allWordsCursor();
        }
        return null;

    }

    /**
     * Fills the static DisplayConfig flags from the cached JSON. Keys are read in order with
     * getBoolean, so a missing or non-boolean key throws JSONException and leaves that flag and
     * every later one at its earlier value.
     */
    private void loadConfig() {
        try {
            if(configJson==null){
                configJson = invokeNativeFunction6();
            }

            JSONObject config=new JSONObject(configJson);

            DisplayConfig.fullScreenList =config.getBoolean("listaPantallaCompleta");
            DisplayConfig.hasEncryption =config.getBoolean("tieneCifrado");
            DisplayConfig.hasLemma =config.getBoolean("tieneLemario");
            DisplayConfig.uploadMissing = config.getBoolean("subirNoExiste");
            DisplayConfig.hasSynonyms = config.getBoolean("tieneSinonimos");
            DisplayConfig.hasFastIndex =config.getBoolean("tieneFastIndex");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Produces byte patterns for findVariant to try against index words; patterns ending in the 0
     * byte must match a whole word, the rest only a prefix. Example "gatas": "gatas"+0, then
     * "gata"+0 from dropping s, then "gato"+0 from turning the final a into o, then a bare and a
     * terminated pattern for each vowel with its accent toggled.
     */
    private List<byte[]> buildWordVariants(String word) throws UnsupportedEncodingException {
        List<byte[]> r = new ArrayList<byte[]>();

            String stripped=TextUtils.removeAccents(word);
            // The plain form is added only when the word has no accents, that is when removing
            // them changes nothing but case.
            if(word.equalsIgnoreCase(stripped)){
                r.add((stripped + padChar).getBytes("UTF8"));
            }

        // Short words stop here, so a short accented word yields an empty list and findVariant
        // returns null at once.
        if(word.length()<4){
            return r;
        }

        String normalized = normalizeChars(word);
        if(normalized!=null){
            r.add(normalized.getBytes("UTF8"));
        }

        // suffixWord carries the trimmed form from step to step: "gatas" loses its s, then its
        // final a becomes o; "perro" skips both steps and yields "perra".
        String suffixWord=word;
        if (word.endsWith("s")) {
            suffixWord = word.substring(0, word.length() - 1);

            r.add((suffixWord + padChar).getBytes("UTF8"));
        }
        if (suffixWord.endsWith("a")) {
            suffixWord = suffixWord.substring(0, suffixWord.length() - 1);

            r.add((suffixWord + "o" + padChar).getBytes("UTF8"));
        }
        if (suffixWord.endsWith("o")) {
            String prefix = suffixWord.substring(0, suffixWord.length() - 1);

            r.add((prefix + "a" + padChar).getBytes("UTF8"));
        }
        // Verb-like endings: "cantar" adds "canto"; a word or stem ending in es, such as "meses",
        // adds "mes".
        String verbWord=word;
        if (word.endsWith("ar")) {
            verbWord = word.substring(0, word.length() - 2);

            r.add((verbWord + "o" + padChar).getBytes("UTF8"));
        }
        if (verbWord.endsWith("es")) {
            String prefix = verbWord.substring(0, verbWord.length() - 2);

            r.add((prefix + padChar).getBytes("UTF8"));
        }

        // Accent toggles are tried last, on the original word.
        addAccentVariants(r, word);

        return r;
    }



    /**
     * Like buildWordVariants but for synonym lines: patterns end in a comma, so they match a line
     * whose leading word is followed by a comma. Example "cantar" gives "cantar," then "canto,",
     * plus accent toggles of the accent-stripped form.
     */
    private List<byte[]> buildSynonymVariants(String word) throws UnsupportedEncodingException {
        List<byte[]> r = new ArrayList<byte[]>();

        String stripped=TextUtils.removeAccents(word);
        if(word.equalsIgnoreCase(stripped)){
            r.add((stripped + ",").getBytes("UTF8"));
        }

        if(word.length()<4){
            return r;
        }

        String normalized = normalizeChars(word);
        if(normalized!=null){
            r.add(normalized.getBytes("UTF8"));
        }

        if (word.endsWith("s")) {
            r.add((word.substring(0, word.length() - 1) + ",").getBytes("UTF8"));
        }

        String verbWord = word;
        if (word.endsWith("ar")) {
            verbWord = word.substring(0, word.length() - 2);

            r.add((verbWord + "o,").getBytes("UTF8"));
        }
        if (verbWord.endsWith("es")) {
            String prefix = verbWord.substring(0, verbWord.length() - 2);

            r.add((prefix + ",").getBytes("UTF8"));
        }

        addAccentVariants(r, stripped);
        return r;
    }



    /**
     * Keeps only the first sense for sharing: with more than two <li> tags it cuts before the
     * second one, so "<li>a<li>b<li>c" becomes "<li>a"; with two or fewer it cuts before a "<B> 2.
     * </B>" marker if there is one. The +3 starts the second search inside the first tag so it
     * finds the next one.
     */
    private String trimDefinition(String textTrim){
        String cadena=textTrim;


        String patron1="<li>";
        Pattern pattern = Pattern.compile(patron1);
        Matcher matcher=pattern.matcher(cadena);
        int c=0;
        while(matcher.find()){
            c++;
        }
        if(c>2){
            int alternos=cadena.indexOf(patron1, cadena.indexOf(patron1)+3);
            cadena= cadena.substring(0,alternos);
        }
        else{
            if(cadena.contains("<B> 2. </B>")){
                int inicial=cadena.indexOf("<B> 2. </B>");
                cadena= cadena.substring(0, inicial);
            }

        }
        return cadena;
    }


    private String dictFilePrefix;


    /**
     * Maps a lowercase vowel to its acute form and back, and n to ñ and back; any other char comes
     * back unchanged, which callers use as the test for a toggleable character. Uppercase letters
     * are not mapped.
     */
    private char toggleAccent(char c) {
        {
            switch (c) {
                case 'a':
                    return 'á';
                case 'á':
                    return 'a';
                case 'e':
                    return 'é';
                case 'é':
                    return 'e';
                case 'i':
                    return 'í';
                case 'í':
                    return 'i';
                case 'o':
                    return 'ó';
                case 'ó':
                    return 'o';
                case 'u':
                    return 'ú';
                case 'ú':
                    return 'u';
                case 'n':
                    return 'ñ';
                case 'ñ':
                    return 'n';
            }

            return c;
        }
    }
    /**
     * Rewrites letters carrying a grave, circumflex or other mark into an acute or plain letter,
     * e.g. à to á and ś to s. Returns null when none occurs, so callers add no pattern; the result
     * carries no terminator and so matches as a prefix.
     */
    private String normalizeChars(String word){
        if(word.contains("\u00E0")||word.contains("\u00FB")||word.contains("\u00E8")||
                word.contains("\u015B")||word.contains("\u0144")||word.contains("\u0117")||word.contains("\u013A")){
            return word.replace("\u00E0", "\u00E1").replace("\u00E8", "\u00E9")
                    .replace("\u00FB", "\u00FA").replace("\u015B", "s")
                    .replace("\u0144", "\u00F1").replace("\u0117", "e")
                    .replace("\u013A", "l");
        }else{
            return null;
        }

    }

    /**
     * Leaves one space after each comma: "a,b" becomes "a, b", and "a, b" first becomes "a,  b"
     * and is then collapsed back to "a, b".
     */
    private String normalizeCommas(String cadena){
        return cadena.replaceAll(",", ", ").replaceAll(", {2}", ", ");
    }

    /**
     * For each toggleable character adds the word with only that character toggled, once bare for
     * a prefix match and once with the 0 terminator for a whole word; a plain u also gets a ü
     * version. "leon" yields léon, león and leoñ, each twice.
     */
    private void addAccentVariants(List<byte[]> list, String word) throws UnsupportedEncodingException {
        for (int i = 0; i < word.length(); i++) {
            final char tw = word.charAt(i);
            final char k = toggleAccent(tw);
            if (tw != k) {
                String variant = replaceCharAt(i, toggleAccent(word.charAt(i)), word);
                list.add(variant.getBytes("UTF8"));
                list.add((variant + padChar).getBytes("UTF8"));
                if(tw=='u'){
                    String umlaut = replaceCharAt(i, 'ü', word);
                    list.add(umlaut.getBytes("UTF8"));
                    list.add((umlaut + padChar).getBytes("UTF8"));
                }
            }
        }
    }
    /**
     * Their results are used as the index size, the dictKey value and the config JSON
     * respectively.
     */
    private native String invokeNativeFunction4();
    private native String invokeNativeFunction5();
    private native String invokeNativeFunction6();
    /**
     * Returns a copy of word with the char at i replaced; i must be a valid index.
     */
    private String replaceCharAt(int i, char k, String word) {
        final char[] charArray = word.toCharArray();
        charArray[i] = k;
        return new String(charArray);
    }

    /**
     * Largest definition length accepted for a random word; longer entries are passed over.
     */
    private static final int MAX_PALABRA_RANDOM =512;

    private static CachedInputStream dataStream = null;

    /**
     * Picks a random byte position in the index, reads the whole index and returns the first
     * entry, from the record holding that position onward, whose definition length is at most
     * MAX_PALABRA_RANDOM. Since the pick is by byte, words with longer records come up more often.
     * If no such entry follows, the last entry read is returned anyway.
     */
    private WordEntry readRandomEntry() {
        WordEntry wordEntry=null;
        int longitudDic= Integer.parseInt(dictSize);
        try {
            int posicion = new Random().nextInt(longitudDic);
            byte[] data =readDictBlock(0, longitudDic);

            // each record is a 0-terminated word followed by two 4-byte values; start at the record holding posicion
            int inicioPalabra=0;
            // finRegistro jumps from one record start to the next; the loop ends with
            // inicioPalabra on the last record start at or before posicion.
            for (int finRegistro=0; finRegistro<=posicion; finRegistro=finRegistro+1+4+4) {
                inicioPalabra=finRegistro;
                while (finRegistro<data.length&&data[finRegistro] != '\0') finRegistro++;
            }
            while (inicioPalabra<data.length) {
                final int offset = inicioPalabra;
                while (inicioPalabra<data.length&&data[inicioPalabra] != '\0') inicioPalabra++;
                wordEntry = new WordEntry();
                wordEntry.word = new String(data, offset, inicioPalabra - offset, "UTF8");
                ++inicioPalabra;
                wordEntry.offset = ByteUtils.readUnsignedInt(data, inicioPalabra);
                inicioPalabra=inicioPalabra+4;
                wordEntry.length = ByteUtils.readUnsignedInt(data, inicioPalabra);
                inicioPalabra=inicioPalabra+4;
                wordEntry.timestamp = System.currentTimeMillis();
                // Nothing was typed, so typedText is the word itself.
                wordEntry.typedText = wordEntry.word;

                if (wordEntry.length<=MAX_PALABRA_RANDOM) break;
            }

            return  wordEntry;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return wordEntry;
    }


    /**
     * Scans the whole synonym file line by line and returns, as HTML, the first line starting with
     * one of the comma-terminated patterns. Returns null for empty input, no patterns, no match or
     * any exception; once the scan starts, the finally block prints the time taken.
     */
    private WordEntry findSynonym(String word){
        long inicio = System.currentTimeMillis();
        if(word==null||word.length()==0){
            return null;
        }
        try {
            WordEntry wordEntry = null;
            List<byte[]> variants = buildSynonymVariants(word);
            if(variants.isEmpty()) return null;


            long inicioSearch = 0, finSearch = 0;
            // a size of 0 loads the whole synonym file
            byte[] data=readSynonymBlock(inicioSearch, finSearch-inicioSearch);

            int inicioPalabra=0;
            while (inicioPalabra<data.length) {
                int finalPalabra = inicioPalabra;
                while (finalPalabra<data.length&&data[finalPalabra] != '\n') finalPalabra++;
                boolean match=false;
                for(final byte[] final_variant : variants) {
                    // The first line that any pattern matches wins, so file order decides between
                    // lines.
                    match = matchesPrefix(data, inicioPalabra, finalPalabra - inicioPalabra, final_variant);
                    if(match) break;
                }
                if(match){
                    wordEntry = new WordEntry();
                    wordEntry.timestamp = System.currentTimeMillis();
                    // The text spans the line and its closing newline byte.
                    wordEntry.setHtml(new String(data, inicioPalabra, 1+finalPalabra - inicioPalabra, "UTF8"));
                    break;
                }
                else{
                    inicioPalabra = finalPalabra+1;
                }


            }

            return wordEntry;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            long fin = System.currentTimeMillis();
            System.out.printf( "Busqueda Sinonimo Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        }
    }


    /**
     * Prefix search over the NUL-separated lemma list, returning up to 100 matches as rows with a
     * running _id. The first call scans from the start and fills byteIndex with the first position
     * of each leading byte; later calls read only the span between the query's first byte and the
     * next byte value. Exceptions are printed and the rows found so far are returned.
     */
    private Cursor searchIndexed(String query) {
        long inicio = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            byte[] query_bytes = query.getBytes("UTF8");

            long inicioSearch = 0, finSearch = lemmaSize -query_bytes.length+1L;
            boolean indice = false;
            if(byteIndex!=null){
                // Example "casa": the span starts at the recorded first word beginning with c and
                // ends at the first beginning with d; a missing start keeps 0 and a missing end
                // keeps the default length.
                Integer bloqueInicio=byteIndex.get(query_bytes[0]);
                if(bloqueInicio!=null){
                    inicioSearch=bloqueInicio;
                }
                char valor= (char) query_bytes[0];
                ++valor;
                Integer bloqueFin=byteIndex.get((byte) valor);
                if(bloqueFin!=null){
                    finSearch=bloqueFin;
                }

                if(lemmaSize<finSearch-inicioSearch)finSearch=lemmaSize-inicioSearch;
                indice = true;
            }else{
                // No index yet: this scan starts at 0 and indice stays false, so the loop records
                // file offsets into the new map.
                byteIndex= new HashMap<Object, Integer>();

            }


            byte[] allData=readLemmaBlock(inicioSearch,finSearch-inicioSearch);


            int inicioPalabra=0;
            int ir=1;
            while (inicioPalabra<allData.length) {

                if(!indice){
                    if(byteIndex.get(allData[inicioPalabra])==null){
                        byteIndex.put(allData[inicioPalabra], inicioPalabra);
                    }
                }
                final int offsetInicial = inicioPalabra;
                while (inicioPalabra<allData.length&&allData[inicioPalabra] != '\0') inicioPalabra++;

                if (matchesAt(allData, offsetInicial, query_bytes)) {
                    Object[] rowValues = {null, null, 0, 0};
                    rowValues[0] = ir;
                    rowValues[1] = new String(allData, offsetInicial, inicioPalabra - offsetInicial, "UTF8");
                    inicioPalabra+=1;
                    cursor.addRow(rowValues);
                    ++ir;
                    // Stops after the 100th row; on the first call this also cuts the byteIndex
                    // fill short, so bytes first seen later get no entry yet.
                    if(ir>100) break;
                } else {
                    // Lemma words are followed by a single 0 byte, unlike the 9-byte tail of index
                    // records.
                    inicioPalabra+=1;
                }
            }
            long fin = System.currentTimeMillis();
            System.out.printf( "CARGARDIC Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Prefix search over the word index with no row limit, returning every word that starts with
     * the query. It reads from the start of the file each time and records in fastIndex the first
     * position of each leading byte not yet present. It is synchronized like the other fastIndex
     * users, so their scans do not interleave on the map.
     */
    private synchronized Cursor searchPrefix(String query) {
        long inicio = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            byte[] query_bytes = query.getBytes("UTF8");

            long inicioSearch = 0, finSearch = Long.valueOf(dictSize)-query_bytes.length+1L;

            // Aquí se carga el archivo del diccionario
            byte[] allData=readDictBlock(inicioSearch, finSearch-inicioSearch);



            int inicioPalabra=0;
            int ir=1;
            if(fastIndex==null){
                fastIndex=new HashMap<Object, Integer>();
            }
            while (inicioPalabra<allData.length) {
                // Keys are boxed Byte values, and only the first occurrence of each byte is kept.
                if(fastIndex.get(allData[inicioPalabra])==null){
                    fastIndex.put(allData[inicioPalabra], inicioPalabra);
                }

                final int offsetInicial = inicioPalabra;
                while (inicioPalabra<allData.length&&allData[inicioPalabra] != '\0') inicioPalabra++;

                if (matchesAt(allData,offsetInicial,query_bytes)) {
                    Object[] rowValues = {null, null, 0, 0};
                    rowValues[0] = ir;
                    rowValues[1] = new String(allData, offsetInicial, inicioPalabra - offsetInicial, "UTF8");
                    // Skip the 0 byte and the two 4-byte values to reach the next record.
                    inicioPalabra+=1+4+4;
                    cursor.addRow(rowValues);
                    ++ir;
                } else {
                    inicioPalabra+=1+4+4;
                }
            }

            long fin = System.currentTimeMillis();
            System.out.printf( "CARGARDIC Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Lists every index word in file order, one row each, and caches the cursor until it is
     * closed. cachedCursor is shared with simpleWordsCursor, so whichever builds it first is
     * returned by both while it stays open.
     */
    private synchronized Cursor allWordsCursor(){


        if (cachedCursor != null && !cachedCursor.isClosed()) {
            return cachedCursor;
        }
        long inicio = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(columns);
        try {

            long inicioSearch = 0, finSearch = Long.valueOf(dictSize);
            byte[] allData=readDictBlock(inicioSearch, finSearch-inicioSearch);
            int inicioPalabra=0;
            int ir=1;
            if(fastIndex==null){
                fastIndex=new HashMap<Object, Integer>();
            }
            while (inicioPalabra<allData.length) {
                if(fastIndex.get(allData[inicioPalabra])==null){
                    fastIndex.put(allData[inicioPalabra], inicioPalabra);
                }
                final int offsetInicial = inicioPalabra;
                while (inicioPalabra<allData.length&&allData[inicioPalabra] != '\0') inicioPalabra++;

                Object[] rowValues = {null, null, 0, 0};
                rowValues[0] = ir;
                rowValues[1] = new String(allData, offsetInicial, inicioPalabra - offsetInicial, "UTF8");
                inicioPalabra+=1+4+4;
                cursor.addRow(rowValues);
                ++ir;

            }
            // Cached only after a full scan; an exception before this line returns the partial
            // cursor without caching it.
            cachedCursor = cursor;
            long fin = System.currentTimeMillis();
            System.out.printf( "CARGARDIC Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }
    private Cursor cachedCursor=null;

    /**
     * Finds the index record whose word equals the query exactly and returns its offset and
     * length, or null. It narrows the read with fastIndex where it can and, when it created the
     * map itself, records first-byte positions while scanning; since it returns on the first
     * match, that map may hold only bytes seen up to there.
     */
    private synchronized WordEntry findExact(String query) {
        long inicio = System.currentTimeMillis();
        if(query==null||query.length()==0){
            return null;
        }
        try {
            if(dictSize==null)dictSize= invokeNativeFunction4();
            Long finSearch = Long.valueOf(dictSize);
            // the 0 char marks the end of a word
            final String final_query = query + padChar;
            byte[] final_query_bytes = final_query.getBytes("UTF8");
            boolean indice;
            if(fastIndex==null){
                fastIndex=new HashMap<Object, Integer>();
                // Only a freshly created map is filled; its search starts at 0, so the positions
                // stored are file offsets.
                indice = true;
            }else{
                indice = false;
            }
            long inicioSearch=0;
            Integer nintegerInicial;
            Integer nintegerFinal;
            // The terminator makes a non-empty query at least two bytes long, so this branch is
            // taken. Its key is the int sum of the first two bytes, boxed as Integer, so it can
            // match only Integer keys, not the Byte keys the scans store.
            if(final_query_bytes.length>1){
                int nuevoInicio= final_query_bytes[0]+final_query_bytes[1];
                nintegerInicial=fastIndex.get(nuevoInicio);
                if(nintegerInicial!=null){
                    inicioSearch=nintegerInicial;
                }
                char valor= (char) final_query_bytes[0];
                ++valor;
                nintegerFinal=fastIndex.get((byte) valor);
            }else{
                nintegerInicial=null;
                nintegerFinal=null;
            }
            if(nintegerInicial==null&&nintegerFinal==null){//si no tiene dos letras sigue el proceso normal
                // Single-byte fallback: for "casa" the span runs from the first word starting with
                // c to the first starting with d.
                nintegerInicial=fastIndex.get(final_query_bytes[0]);
                if(nintegerInicial!=null){
                    inicioSearch=nintegerInicial;
                }
                char valor= (char) final_query_bytes[0];
                ++valor;
                nintegerFinal=fastIndex.get((byte) valor);
            }

            // The end bound is used only when both ends were found and it lies after the start;
            // otherwise the read runs to the end of the index.
            if(nintegerFinal!=null&&nintegerInicial!=null&&nintegerFinal>nintegerInicial){
                finSearch = (long) nintegerFinal;
            }
            byte[] allData =readDictBlock(inicioSearch, finSearch-inicioSearch);
            int inicioPalabra=0,finPalabra;
            while (inicioPalabra<allData.length) {
                finPalabra=inicioPalabra;
                while (finPalabra<allData.length&&allData[finPalabra] != '\0') finPalabra++;
                if(indice){
                    if(fastIndex.get(allData[inicioPalabra])==null){
                        fastIndex.put(allData[inicioPalabra], inicioPalabra);
                    }
                }
                // The query's 0 byte must line up with the record's terminator, so only the whole
                // word matches.
                boolean existe=matchesAt(allData, inicioPalabra, final_query_bytes);
                if(existe){
                    WordEntry entryMatch = new WordEntry();
                    finPalabra+=1;
                    entryMatch.offset = ByteUtils.readUnsignedInt(allData,finPalabra);
                    entryMatch.length = ByteUtils.readUnsignedInt(allData,finPalabra+4);
                    entryMatch.timestamp = System.currentTimeMillis();
                    // typedText keeps the trailing 0 char of final_query.
                    entryMatch.typedText = final_query;
                    return entryMatch;
                }
                // finPalabra sits on the word's 0 byte; adding 1+4+4 reaches the next record.
                inicioPalabra=finPalabra+1+4+4;
            }
            long fin = System.currentTimeMillis();
            System.out.printf( "CARGARDIC Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Second lookup, used when findExact fails: tries every pattern from buildWordVariants against
     * each record and returns the offset and length of the first record in the read span that any
     * pattern matches. Returns null for empty input, no patterns, no match or an exception.
     */
    private synchronized WordEntry findVariant(String query) {


        if(query==null||query.length()==0){
            return null;
        }

        try {

            List<byte[]> variants = buildWordVariants(query);

            if(variants.isEmpty()) return null;

            if(dictSize==null)dictSize= invokeNativeFunction4();
            Long finSearch = Long.valueOf(dictSize);
            final String final_query = query + padChar;
            byte[] final_query_bytes = final_query.getBytes("UTF8");

            boolean indice = false;
            long inicioSearch=0;
            long offset=finSearch;
            if(fastIndex==null){
                fastIndex=new HashMap<Object, Integer>();
                indice = true;
            }

            Integer bloqueInicio=fastIndex.get(final_query_bytes[0]);
            if(bloqueInicio!=null){
                inicioSearch=bloqueInicio;
            }

            char valor= (char) final_query_bytes[0];
            ++valor;
            Integer bloqueFin=fastIndex.get((byte) valor);
            // The end bound applies only when toggleAccent leaves the query's first character
            // unchanged. For "arbol" an accent pattern may begin with á, whose bytes differ from
            // a, so the read runs on to the end of the index instead of stopping at the b words.
            if(bloqueInicio!=null&&bloqueFin!=null&&toggleAccent(query.charAt(0))==query.charAt(0)){
                if(bloqueFin>bloqueInicio){
                    offset=bloqueFin;
                }
            }
            // offset becomes the read length: end position minus start.
            offset=offset-inicioSearch;

            byte[] allData=readDictBlock(inicioSearch, offset) ;
            int inicioPalabra=0,finPalabra;
            while (inicioPalabra<allData.length) {
                finPalabra=inicioPalabra;
                while (finPalabra<allData.length&&allData[finPalabra] != '\0') finPalabra++;
                if(indice){
                    if(fastIndex.get(allData[inicioPalabra])==null){
                        fastIndex.put(allData[inicioPalabra], inicioPalabra);
                    }
                }
                boolean existe=false;
                for (final byte[] variant_bytes : variants) {
                    existe=matchesAt(allData, inicioPalabra, variant_bytes);
                    if(existe) break;
                }
                if(existe){
                    WordEntry wordEntry = new WordEntry();
                    finPalabra+=1;
                    wordEntry.offset = ByteUtils.readUnsignedInt(allData,finPalabra);
                    wordEntry.length = ByteUtils.readUnsignedInt(allData,finPalabra+4);
                    wordEntry.timestamp = System.currentTimeMillis();
                    wordEntry.typedText = final_query;
                    return wordEntry;
                }
                inicioPalabra=finPalabra+1+4+4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * First position in the lemma file of each leading byte, filled by the first searchIndexed
     * call; kept apart from fastIndex, which holds index-file positions.
     */
    private  HashMap<Object, Integer> byteIndex = null;

    /**
     * Reads size bytes of the word index from offset, or dictSize bytes when size is 0 or less.
     * Failures are only printed: if opening fails the result is null, and if reading fails after
     * allocation the array comes back filled only as far as the read got.
     */
    private byte[] readDictBlock(long offset,long size){

        long inicio = System.currentTimeMillis();
        byte[] allData=null;
        long limit = Long.valueOf(dictSize);
        try {
            DataInputStream dis=new DataInputStream(AppUtils.openAsset(context, "bcodd.otfei"));

            if(offset>0)dis.skip(offset);
            if(size>0){
                allData=new byte[(int) size];
            }else{
                allData=new byte[(int) limit];
            }
            dis.readFully(allData);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fin = System.currentTimeMillis();
        System.out.printf( "mCargarDataDicc Ha tardado: "+ (fin-inicio) + " milisegundos");
        System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        return allData;
    }
    /**
     * Same read as readDictBlock over the lemma asset, with lemmaSize as the default length.
     */
    private byte[] readLemmaBlock(long offset,long size){
        long inicio = System.currentTimeMillis();
        byte[] allData=null;
        long limit = lemmaSize;
        try {
            DataInputStream dis=new DataInputStream(AppUtils.openAsset(context,"lem.notf"));
            if(offset>0)dis.skip(offset);
            if(size>0){
                allData=new byte[(int) size];
            }else{
                allData=new byte[(int) limit];
            }
            dis.readFully(allData);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fin = System.currentTimeMillis();
        System.out.printf( "mCargarDataDicc Ha tardado: "+ (fin-inicio) + " milisegundos");
        System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        return allData;
    }

    /**
     * Same read over the synonym asset, with synonymSize as the default length.
     */
    private byte[] readSynonymBlock(long offset,long size){
        long inicio = System.currentTimeMillis();
        byte[] allData=null;
        long limit = synonymSize;
        try {

            DataInputStream dis=new DataInputStream(AppUtils.openAsset(context,"sn.notf"));
            if(offset>0)dis.skip(offset);
            if(size>0){
                allData=new byte[(int) size];
            }else{
                allData=new byte[(int) limit];
            }
            dis.readFully(allData);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fin = System.currentTimeMillis();
        System.out.printf( "mCargarDataDicc Ha tardado: "+ (fin-inicio) + " milisegundos");
        System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);
        return allData;
    }

    /**
     * Lists the lemma words that begin with a, from the first 452998 bytes of the lemma file. _id
     * is the word's ordinal among all words read, so ids skip numbers. Shares cachedCursor with
     * allWordsCursor.
     */
    private Cursor simpleWordsCursor(){

        if (cachedCursor != null && !cachedCursor.isClosed()) {
            return cachedCursor;
        }
        long inicio = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            Long c=0L;
            byte[] allData=readLemmaBlock(0,452998L);
            int inicioPalabra=0;
            while (true){
                final int offsetInicial = inicioPalabra;
                try {
                    // Stops when fewer than two bytes remain, which also ends the scan at the last
                    // terminator.
                    if (inicioPalabra>=allData.length-1) break;
                    while (inicioPalabra<allData.length&&allData[inicioPalabra] != '\0') inicioPalabra++;
                    c++;
                    // Only the first byte is compared, cast to char, so words starting with á are
                    // not listed.
                    if((char)allData[offsetInicial]=='a'){
                        Object[] rowValues = {null, null, 0, 0};
                        rowValues[0] = c;
                        rowValues[1] = new String(allData, offsetInicial, inicioPalabra - offsetInicial, "UTF8");
                        cursor.addRow(rowValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                ++inicioPalabra;

            }
            cachedCursor = cursor;
            long fin = System.currentTimeMillis();
            System.out.printf( "mCargarDicSimple Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Looks up a shortcut in two parallel string arrays: the trimmed id entry must equal the
     * shortcut with or without a trailing period. Returns {id, definition} from the same index, or
     * null when none matches; the definition array must be at least as long as the id array.
     */
    public String[] findShortcut(Context  context,String shortcut)
    {
        String[] shortcuts=null;

        Resources res=context.getResources();
        String[] idshort=res.getStringArray(ShortcutIds.shorcutid);
        String[] define=res.getStringArray(ShortcutIds.shorcutdef);
        int indexArray=0;
        for (String element : idshort) {
            String idIterado = element.trim();
            if(idIterado.equals(shortcut+".")||idIterado.equals(shortcut))
            {
                shortcuts=new String[]{idshort[indexArray],define[indexArray]};
                break;
            }

            indexArray++;
        }

        return shortcuts;
    }

    /**
     * Byte lengths of the lemma and synonym assets, used as default read lengths and as the end of
     * searchIndexed's span.
     */
    private final long lemmaSize =905997;
    private final long synonymSize =1640794;
    /**
     * CursorAdapter needs a column named _id; col1 holds the word and the other two stay 0.
     */
    private String[] columns = {"_id", "col1", "col2", "col3"};

    /**
     * Passes the random entry as savedResult, so SearchTask uses its offset and length directly
     * and skips the index lookup.
     */
    public void showRandomWord(){
        WordEntry wordEntry=randomEntry();
        if(wordEntry!=null){
            Log.i("", "mObtenerPalabraRandom->"+wordEntry.word);
            search(wordEntry.word,wordEntry);
            wordSelected=true;
        }
        else{
            Log.i("", "mObtenerPalabraRandom->"+"nulo");
        }

    }
    /**
     * The lemma entry carries no offset or length, so SearchTask resolves it through findExact and
     * findVariant.
     */
    public void showRandomWordQuick(){
        WordEntry wordEntry=randomLemmaEntry();
        if(wordEntry!=null){
            Log.i("", "mObtenerPalabraRandom->"+wordEntry.word);
            search(wordEntry.word,null);
            wordSelected=true;
        }
        else{
            Log.i("", "mObtenerPalabraRandom->"+"nulo");
        }

    }
    /**
     * Rewrites an entry's HTML in place for display and builds a shorter share version; returns
     * null when the entry or its HTML is null. The display HTML gets bullet markers, an optional
     * h1 header and escaped accents; the share HTML keeps only the first sense, gets an h1 heading
     * and ends with an image tag.
     */
    public WordEntry formatResult(WordEntry wordEntry){

        if(wordEntry==null)return null;
        String definition = wordEntry.getHtml();
        if(definition==null)return null;
        definition = normalizeCommas(definition);
        definition=definition.replaceAll("<h1>","").replaceAll("</h1>","");
        // HTML containing the app's URL scheme is returned as it came in; the edits made above are
        // local and not stored.
        if(definition.contains(AppUtils.urlScheme)){
            return wordEntry;
        }
        String titleHeader="";

        int finicio=definition.indexOf("<title>");
        int ffin=definition.indexOf("</title>");
        // The text inside <title> becomes the header word when it has no markup, and the title
        // element is removed from the body: "<title>casa</title>x" leaves "x" and the word casa.
        if(finicio>=0&&ffin>=0){

            titleHeader=definition.substring(finicio+"<title>".length(), ffin);


            String cut=definition.substring(definition.indexOf("<title>"), definition.indexOf("</title>")+"</title>".length());
            definition=definition.replace(cut,"");
        }



        // Text that already has • gets each one preceded by a newline and followed by two tabs,
        // unless that form is already present; text with no • gets that marker after every <li>.
        if(definition.contains("<li>\n\u2022\t\t")||definition.contains("\u2022")){
            if(!definition.contains("\u2022\t\t")){
                definition=definition.replace("\u2022", "\n\u2022\t\t");
            }
        }else{
            definition=definition.replace("<li>", "<li>\n\u2022\t\t");
        }

        if(finicio>=0&&ffin>=0){
            if(!titleHeader.contains("<")&&!titleHeader.contains(">")){
                wordEntry.word = TextUtils.normalizeQuery(titleHeader);
            }

        }

        // Snapshot taken before the header choice; it feeds the share HTML, which gets an h1
        // heading whatever showHeader says.
        String definitionOrig=definition;
        // The h1 tags were stripped above, so with showHeader on a header built from
        // wordEntry.word is always prepended.
        if(showHeader){
            if(!definition.contains("<h1>")){
                definition="<h1>"+wordEntry.word+"</h1>"+definition;
            }
        }
        else{
            if(definition.contains("<h1>")){
                String borrarEsto=definition.substring(definition.indexOf("<h1>"), definition.indexOf("</h1>")+"</h1>".length());

                Log.i("eliminar",borrarEsto);
                definition=definition.replaceAll(borrarEsto,"");
            }
        }

        if(!definitionOrig.contains("<h1>")){
            definitionOrig="<h1>"+wordEntry.word+"</h1>"+definitionOrig;
        }




        definition=TextUtils.escapeHtmlAccents(definition);
        // Turns literal backslash-n sequences into real newlines.
        definition=definition.replaceAll("\\\\n", "\n");
        wordEntry.setHtml(definition);
        definition=trimDefinition(definitionOrig);
        definition+="</br><div><img src=\"diccionariob\" /></div>";
        // Share texts under 180 characters get an extra line break.
        if(definition.length()<180){
            definition+="</br>";
        }
        wordEntry.setShareHtml(definition);
        return wordEntry;
    }
    /**
     * Starts an asynchronous lookup for the lowercased word; the result arrives through the found
     * or not-found callback. A null or empty word starts nothing, and a savedResult with a
     * positive length skips the index lookup.
     */
    public void search(String playWord,WordEntry  savedResult) {
        try {
            currentWord=playWord;

            lastQuery=playWord;
            if(currentWord!=null&&currentWord.length()>0){

                SearchTask searchTask=new SearchTask(savedResult);
                searchTask.execute(currentWord.toLowerCase());

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Last word passed to search(); each SearchTask keeps its own copy.
     */
    private String currentWord;


    /**
     * Background lookup that resolves the word to a definition block, reads and decodes it,
     * appends synonyms and then publishes on the UI thread. errorCode tells why no result came
     * back: 0 not found, 1 missing asset, 2 I/O failure, 3 other error; 0 is also left in place
     * after OutOfMemoryError.
     */
    private class SearchTask extends AsyncTask<String, Integer, WordEntry>{
        private byte errorCode;
        WordEntry savedResult;
        private String currentWord; // this search's own word: a later search() must not relabel its result
        SearchTask(WordEntry  savedResult){
            this.savedResult=savedResult;
        }
        @Override
        protected WordEntry doInBackground(String... p) {
            WordEntry wordEntry = null;
            // A positive priority value lowers this worker thread's priority, so the scan competes
            // less with the UI.
            android.os.Process.setThreadPriority(9);
            AppUtils.ignore("INICIO");
            if(p[0].length()>0){



                // The trimmed word labels the result in onPostExecute.
                currentWord = p[0].trim();


                CachedInputStream file = null;
                GzipInputStream stream = null;
                try {
                    byte[] allData;
                    long[] offsets = new long[2];
                    // Without a saved position the exact word is tried first and then the looser
                    // variants; offsets becomes null only when both fail.
                    if(savedResult==null||savedResult.length==0){
                        WordEntry match = findExact(currentWord);
                        if(match!=null){
                            offsets[0] = match.offset;
                            offsets[1] = match.length;
                        }else{
                            match=findVariant(currentWord);
                            if(match!=null){
                                offsets[0] = match.offset;
                                offsets[1] = match.length;
                            }else{
                                offsets = null;
                            }
                        }
                    }
                    if(savedResult!=null&&savedResult.length>0){
                        offsets[0] = savedResult.offset;
                        offsets[1] = savedResult.length;
                    }

                    if (offsets==null) {
                        errorCode=0;
                        return null;
                    }
                    String definicion=null;




                    // Opens bcoddc.otfe; the header read next gives the chunk length and the file
                    // offset of each chunk.
                    file = new CachedInputStream(AppUtils.openAsset(context, dictFilePrefix + ".otfe"));
                    allData = new byte[(int)offsets[1]];
                    stream = new GzipInputStream(file);

                    GzipHeader header = stream.readHeader();
                    // locate the compressed block holding the entry and the position inside it
                    int numero_bloque=((int)offsets[0]/header.getChunkLength());
                    int resumen=(int)offsets[0]%header.getChunkLength();
                    // Example: with a chunk length of 65536, offset 140000 is chunk 2 at position
                    // 8928, so the stream seeks to chunk 2, reads 8928 bytes more than the entry
                    // length and drops them.
                    file.seek(header.getOffsets()[numero_bloque]);

                    byte[] buffer1 = new byte[((int)offsets[1])+resumen];
                    stream.readFully(buffer1);
                    System.arraycopy(buffer1, resumen, allData, 0, (int)offsets[1]);

                    WordEntry entry = new WordEntry();
                    entry.setHtml(new String(allData, "UTF-8"));
                    // This runs before the synonym text is appended, so only the definition is
                    // rotated.
                    if(DisplayConfig.hasEncryption){
                        entry.setHtml(TextUtils.rotateAscii(entry.getHtml(), -13));
                    }

                    entry.word = currentWord;
                    entry.offset = offsets[0];
                    entry.length = offsets[1];
                    entry.typedText = currentWord;
                    entry.timestamp = System.currentTimeMillis();
                    // Streams are closed and nulled here so the finally block does not close them
                    // again.
                    stream.close();
                    stream=null;
                    file.close();
                    file=null;
                    if(DisplayConfig.hasSynonyms){
                        WordEntry sinwordEntry = findSynonym(currentWord);
                        if(sinwordEntry!=null){
                            String antonimo=sinwordEntry.getHtml();
                            // Ant. and Par. markers after a period become bold localized labels;
                            // the escaped dots make the regex match them literally.
                            antonimo=antonimo.replaceAll("\\. Ant\\.", ".<b> "+context.getString(StringRes.strAntonimo)+" </b>");
                            sinwordEntry.setHtml(antonimo);
                            String paronimo=sinwordEntry.getHtml();
                            paronimo=paronimo.replaceAll("\\. Par\\.", ".<b> "+context.getString(StringRes.strParanonimo)+" </b>");
                            sinwordEntry.setHtml(paronimo);

                            // The synonym block follows the definition after line breaks and a
                            // bold label.
                            definicion=entry.getHtml()+"</br>"+"<p></p>"+"</br>"+"</br>"+"<b>"+context.getString(StringRes.strSinonimo)+"</b> "+sinwordEntry.getHtml()+" ";
                            entry.setHtml(definicion);
                        }
                    }
                    wordEntry = entry;

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    errorCode=1;
                    return null;

                } catch (IOException e) {
                    e.printStackTrace();
                    errorCode=2;
                    return null;
                }catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }catch (Throwable e) {
                    e.printStackTrace();
                    errorCode=3;
                }
                finally{
                    try {
                        if(stream!=null){
                            stream.close();
                        }
                        if(file!=null){
                            file.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            AppUtils.ignore("FIN");
            return wordEntry;
        }

        /**
         * Runs on the UI thread. A null result clears currentResult and calls the not-found
         * callback if one is set; code 3 is not logged. Otherwise a copy labelled with this task's
         * word becomes currentResult before the found callback runs; that callback must be set, or
         * the call throws inside the try and is only printed.
         */
        @Override
        protected void onPostExecute(WordEntry result) {
            try {
                WordEntry mResult = null;
                if(result==null){
                    String cod;
                    switch(errorCode){
                        case 0:
                            cod="0";
                            Log.i("", cod);
                            break;
                        case 1:
                            cod="1";
                            Log.i("", cod);
                            break;
                        case 2:
                            cod="2";
                            Log.i("", cod);
                            break;

                    }
                    currentResult=null;
                    if(notFoundListener!=null){
                        notFoundListener.onResult(currentWord);
                    }
                }else{
                    mResult = new WordEntry();
                    mResult.setHtml(result.getHtml());
                    mResult.word=currentWord;
                    mResult.offset=result.offset;
                    mResult.length=result.length;
                    mResult.typedText=currentWord;
                    mResult.timestamp=System.currentTimeMillis();
                    currentResult=mResult;
                    foundListener.onResult(currentWord);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Callbacks receive the searched word, not the entry; the entry is read from currentResult.
     */
    private ResultCallback notFoundListener;
    private ResultCallback foundListener;

    public void setNotFoundListener(ResultCallback callback){
        this.notFoundListener=callback;
    }
    public void setFoundListener(ResultCallback callback){
        this.foundListener=callback;
    }



    public WordEntry randomEntry(){
        return readRandomEntry();
    }

    /**
     * Picks a random lemma word of at least four characters: reads from a random position to the
     * end of the lemma file, skips the partial word there and returns the first complete word long
     * enough. Only the word is set, with no offset or length; if none qualifies before the end,
     * the last word read is returned.
     */
    public WordEntry randomLemmaEntry(){
        long inicio = System.currentTimeMillis();
        WordEntry wordEntry=null;
        try {
            int posicion = new Random().nextInt(905987);



            byte[] data=readLemmaBlock(posicion, lemmaSize -posicion);

            // skip the word fragment at the random start position
            int inicioPalabra=0;
            while (inicioPalabra<data.length){
                if(data[inicioPalabra] == '\0'){
                    break;
                }
                ++inicioPalabra;

            }
            // The first pass starts on the 0 byte itself, yields an empty word and is skipped by
            // the length check.
            while (inicioPalabra<data.length){
                final int offset = inicioPalabra;
                while (inicioPalabra<data.length&&data[inicioPalabra] != '\0') inicioPalabra++;

                wordEntry = new WordEntry();
                wordEntry.word = new String(data, offset, inicioPalabra - offset, "UTF8");
                ++inicioPalabra;
                if (wordEntry.word.length()<4) continue;
                break;
            }
            long fin = System.currentTimeMillis();
            System.out.printf( "CARGARDIC Ha tardado: "+ (fin-inicio) + " milisegundos");
            System.out.printf("Equivale a: %.3f segundos\n", (double) (fin - inicio) / 1000d);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return wordEntry;
    }

    /**
     * Reads the four display flags from preferences as strings, using the given defaults when
     * unset; anything but "true", case ignored, parses as false.
     */
    public void loadPreferences(){
        showHeader=Boolean.parseBoolean(AppUtils.getPreferenceOrDefault(context, "showHeader", "false"));
        this.highFavorites=Boolean.parseBoolean(AppUtils.getPreferenceOrDefault(context, "highFavs", "true"));
        this.highHistory=Boolean.parseBoolean(AppUtils.getPreferenceOrDefault(context, "highHist", "true"));
        this.showDate=Boolean.parseBoolean(AppUtils.getPreferenceOrDefault(context, "ShowDate", "true"));
    }
    /**
     * Maps a leading byte to the first index-file position of a word with that byte. The index
     * scans create it empty when it is null and fill it only during scans that start at 0.
     */
    HashMap<Object, Integer> fastIndex=null;
    /**
     * Loads a prebuilt index from fidx.idx when the config says one exists, but only if no scan
     * has created the map yet. It is synchronized with the scans that fill the map, so a load does
     * not overlap one.
     */
    public synchronized void loadFastIndex(){
        try {
            if(fastIndex==null){
                if(DisplayConfig.hasFastIndex){
                    fastIndex = (HashMap<Object, Integer>)TextUtils.deserialize(AppUtils.openAsset(context, "fidx.idx"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
