/*
 * Saves and loads a dictionary's history and favorites as one gzip-compressed JSON document in
 * backupDic.bak under the app's data directory, with copies to and from the external files
 * directory. Static converters turn entries into JSON objects and arrays and back. saveBackup
 * writes the arrays under "hist" and "fav"; loadHistory and loadFavorites read the file, pick
 * their array and fill in defaults. readBackupFile and writeBackupFile define the file format, so
 * saving and loading both depend on them.
 */
package com.bravero.utilidades;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;

public class WordHistoryBackup {

    /**
     * A null list yields null, and a later JSONObject.put with null drops that key, so loading
     * then returns null for it. Entries with an empty word are skipped, though every entry is
     * still logged.
     */
    public static JSONArray entriesToJsonArray(List<WordEntry> ls){
        if (ls==null) return null;
        JSONArray jsonArray=new JSONArray();
        for (int i=0;i<ls.size();i++) {
            if (ls.get(i).word.length()>0) jsonArray.put(entryToJson(ls.get(i)));
            Log.e("CCC","AGREGANDO:"+ls.get(i));
        }
        return jsonArray;

    }

    /**
     * Keys here must match those read in jsonToEntry; a JSONException is only printed, so a partly
     * filled object is still returned.
     */
    public static JSONObject entryToJson(WordEntry wordEntry){
        JSONObject jo=new JSONObject();
        try {
            jo.put("word", wordEntry.word);
            jo.put("html",wordEntry.getHtml());

            jo.put("nombreIngresado",wordEntry.typedText);
            jo.put("horabusqueda",wordEntry.timestamp);
            jo.put("nota",wordEntry.note);
            jo.put("carpeta",wordEntry.folder);
            jo.put("tipo",wordEntry.type);
            jo.put("icono",wordEntry.icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Only "word" is required: if it is missing, getString throws, the error is printed and the
     * entry is returned with its remaining fields unset. The other fields fall back to empty
     * strings, null typed text or a zero timestamp, which the load methods replace.
     */
    public static WordEntry jsonToEntry(JSONObject jsonObject ){
        WordEntry wordEntry=new WordEntry();
        try {
            wordEntry.word=jsonObject.getString("word");
            wordEntry.setHtml(jsonObject.optString("html",""));
            wordEntry.typedText=jsonObject.optString("nombreIngresado",null);
            wordEntry.timestamp=jsonObject.optLong("horabusqueda",0);
            wordEntry.note=jsonObject.optString("nota","");
            wordEntry.folder=jsonObject.optString("carpeta","");
            wordEntry.type=jsonObject.optString("tipo","");
            wordEntry.icon=jsonObject.optString("icono","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wordEntry;
    }

    /**
     * Copies the internal backup to the external files directory; any failure, including a missing
     * source file, is printed and reported as false.
     */
    public static boolean backupToExternal(Context context){
        String actualPath=context.getExternalFilesDir(null).getAbsolutePath();
        String dataDir=context.getApplicationInfo().dataDir;

        try {

            File dFile=new File(dataDir,"backupDic.bak");
            File eFile=new File(actualPath,"backupDic.bak");

            FileInputStream fis = new FileInputStream(dFile);
            FileOutputStream fos=new FileOutputStream(eFile);
            AppUtils.copyStream(fis,fos);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void restoreFromExternal(Context context){
        String actualPath=context.getExternalFilesDir(null).getAbsolutePath();
        String dataDir=context.getApplicationInfo().dataDir;

        try {

            File dFile=new File(dataDir,"backupDic.bak");
            File eFile=new File(actualPath,"backupDic.bak");
            // The check comes before the internal file is opened for writing, so a missing
            // external copy leaves it untouched; the exception reaches the caller unchecked
            // through sneakyThrow.
            if (!eFile.exists()) throw new Exception("No existe");

            FileInputStream fis = new FileInputStream(eFile);
            FileOutputStream fos=new FileOutputStream(dFile);
            AppUtils.copyStream(fis,fos);

        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Removes only the internal copy; an external copy stays.
     */
    public void deleteBackup(Context context){
        String dataDir=context.getApplicationInfo().dataDir;

        File tmpFile=new File(dataDir,"backupDic.bak");
        if (tmpFile.exists()) tmpFile.delete();
    }

    ////////////// backup
    public void saveBackup(Context context, List<WordEntry> history, List<WordEntry> favorites){
        try {
            WordHistoryBackup wB=new WordHistoryBackup();
            // Reads the current file first so that keys other than "hist" and "fav" survive; an
            // unreadable or malformed file just starts a new object.
            String drJson=wB.readBackupFile(context,false);
            JSONObject oBackups=null;
            if (drJson!=null){
                try { oBackups=new JSONObject(drJson); } catch (JSONException e) { e.printStackTrace(); }
            }
            if (oBackups==null) oBackups=new JSONObject();

            JSONArray jsonHistory=entriesToJsonArray(history);
            JSONArray jsonFavoritos=entriesToJsonArray(favorites);

            oBackups.put("hist",jsonHistory);
            oBackups.put("fav",jsonFavoritos);

            wB.writeBackupFile(context,oBackups.toString(),false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same document as saveBackup without touching the file.
     */
    public JSONObject buildBackupJson(List<WordEntry> history, List<WordEntry> favorites){
        try {
            WordHistoryBackup wB=new WordHistoryBackup();

            JSONObject oBackups=new JSONObject();

            JSONArray jsonHistory=entriesToJsonArray(history);
            JSONArray jsonFavoritos=entriesToJsonArray(favorites);

            oBackups.put("hist",jsonHistory);
            oBackups.put("fav",jsonFavoritos);

            return oBackups;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONArray getJsonArray(String jsonRaw,String id){
        JSONObject oBackups=new JSONObject();
        try {
            // A null, empty or malformed string leaves an empty object, so the result is null
            // then, and also when the key is absent or not an array.
            if (jsonRaw!=null && jsonRaw.length()>0) oBackups=new JSONObject(jsonRaw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oBackups.optJSONArray(id);
    }

    /**
     * Throws if an element is not a JSON object; an empty array gives an empty list.
     */
    public ArrayList<WordEntry> jsonToEntries(JSONArray jsonArray) throws JSONException {
        ArrayList<WordEntry> wordEntries=new ArrayList<>();

        if (jsonArray.length()>0){
            for (int i=0;i<jsonArray.length();i++){
                WordEntry wordEntry=jsonToEntry(jsonArray.getJSONObject(i));
                wordEntries.add(wordEntry);
            }
        }
        return wordEntries;
    }

    public String readBackupFile(Context context, boolean isExternal){
        String drJson=null;
        String actualPath=isExternal ? context.getExternalFilesDir(null).getAbsolutePath() : null;
        String dataDir=context.getApplicationInfo().dataDir;

        BufferedReader bKey=null;
        try {
            File tmpFile=null;

            if (isExternal) tmpFile=new File(actualPath,"backupDic.bak");
            else tmpFile=new File(dataDir,"backupDic.bak");

            if (!tmpFile.exists()) return null;

            // Files under 50 bytes count as no backup, so callers get null.
            if (tmpFile.length()<50) return null;

            GZIPInputStream gzin = new GZIPInputStream(new FileInputStream(tmpFile));
            bKey = new BufferedReader(new InputStreamReader(gzin,"UTF-8"));

            // Only one line is read; it holds the whole document because org.json's toString
            // escapes newlines inside strings and writes none between values.
            drJson =bKey.readLine();

            gzin.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (bKey!=null){
                try {
                    bKey.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drJson;
    }

    public void writeBackupFile(Context context,String jsonBackups, boolean isExternal){
        String actualPath=isExternal ? context.getExternalFilesDir(null).getAbsolutePath() : null;
        String dataDir=context.getApplicationInfo().dataDir;

        BufferedWriter bKey=null;
        try {
            String dirPath=null;
            if (isExternal) dirPath=actualPath;
            else dirPath=dataDir;

            File tmpFile=new File(dirPath,"backupDic.bak");

            // Recreating the file means the new document fully replaces the old one.
            if (tmpFile.exists()) tmpFile.delete();
            tmpFile.createNewFile();

            GZIPOutputStream gzout = new GZIPOutputStream(new FileOutputStream(tmpFile));

            bKey =new BufferedWriter(new OutputStreamWriter(gzout,"UTF-8"));

            bKey.append(jsonBackups);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (bKey!=null){
                try {
                    // Closing the writer also closes the gzip stream, which flushes it and writes
                    // the gzip trailer; without this, readBackupFile could not decompress the
                    // file.
                    bKey.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ///////////// loading
    public List<WordEntry> loadFavorites(Context context) throws JSONException {
        String drRaw=readBackupFile(context,false);
        List<WordEntry> mFavoritos =null;

        if (drRaw==null) return null;
        JSONArray array=getJsonArray(drRaw,"fav");
        if (array==null) return null;

        mFavoritos=jsonToEntries(array);
        for (WordEntry wordEntry: mFavoritos){
            // A type rejected by TextUtils.isNotEmpty becomes FAVORITO, a zero timestamp becomes
            // the current time, and a folder rejected the same way becomes a single backslash.
            if (!TextUtils.isNotEmpty(wordEntry.type)) wordEntry.type= EntryType.FAVORITO.toString();
            if (wordEntry.timestamp==0) {
                wordEntry.timestamp=System.currentTimeMillis();
                // Sleeping 1 ms after each filled-in time gives the next filled-in entry a later
                // millisecond, keeping such timestamps distinct and in list order.
                try { Thread.sleep(1); } catch (InterruptedException e) { throw sneakyThrow(e); }
            }
            if (!TextUtils.isNotEmpty(wordEntry.folder)) wordEntry.folder="\\";
        }

        return mFavoritos;
    }

    public List<WordEntry> loadHistory(Context context){
        List<WordEntry> mHistorial=null;
        String drRaw=readBackupFile(context,false);

        if (drRaw==null) return null;
        JSONArray array=getJsonArray(drRaw,"hist");
        if (array==null) return null;

        try {
            mHistorial=jsonToEntries(array);
        } catch (JSONException e) {
            // Rethrown unchecked, so unlike loadFavorites this method does not declare
            // JSONException.
            throw sneakyThrow(e);
        }
        for (WordEntry wordEntry: mHistorial){
            // Same defaults as loadFavorites, except that the type becomes HISTORIAL.
            if (!TextUtils.isNotEmpty(wordEntry.type)) wordEntry.type= EntryType.HISTORIAL.toString();
            if (wordEntry.timestamp==0) {
                wordEntry.timestamp=System.currentTimeMillis();
                try {Thread.sleep(1); } catch (InterruptedException e) { throw sneakyThrow(e); }
            }
            if (!TextUtils.isNotEmpty(wordEntry.folder)) wordEntry.folder="\\";
        }
        return mHistorial;
    }

    // relanza excepciones comprobadas sin declararlas
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown as is without a throws
        // declaration. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e); the method never returns.
        throw (T) thrown;
    }
}
