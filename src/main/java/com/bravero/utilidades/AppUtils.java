/*
 * Static helpers for the dictionary screens: themed dialogs, one shared progress dialog, sharing
 * images and the backup file through a FileProvider, clipboard and translation hand-off, color
 * math, SharedPreferences access and simple HTTP requests. Most helpers that take an Activity wrap
 * their UI work in runOnMainThread, so worker threads can call them. The helpers that take only a
 * Context expect to be called on the UI thread. Images to share are written to one fixed file,
 * image/Imagen_Share.jpg under the cache directory, by saveBitmapToCache or copyFileToShareCache.
 * That file is then exposed through the packageName + ".provider" authority. The progressDialog
 * field holds the one dialog that showProgressDialog creates and dismissProgressDialog closes.
 */
package com.bravero.utilidades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.jsoup.Jsoup;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.dictionary.ui.DefinitionFragment;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.StringRes;
import com.bravero.diccionario.DisplayConfig;

@SuppressLint({ "InlinedApi", "SdCardPath", "NewApi" })
public class AppUtils {

    public static String urlScheme = "spcxdic://";
    // Returns a fixed file name in the app cache directory, so every caller gets the same path and
    // each write replaces the previous bitmap.
    public static String getBitmapCachePath(Context ctx){
        return ctx.getCacheDir() + "/" + "bitmap.jpg";
    }
    // Uses a different fixed name from getBitmapCachePath, so the favourite bitmap and the regular
    // bitmap never overwrite each other.
    public static String getFavBitmapCachePath(Context ctx){
        return ctx.getCacheDir() + "/" + "bitmapfav.jpg";
    }
    // Reads this app's own PackageInfo and returns versionCode as text, for example "42". It
    // returns "0" when the package lookup throws NameNotFoundException.
    public static String getVersionCode(Context context) {
        String ret = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            ret = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @SuppressLint("NewApi")
    public static void  showYesNoDialog(final String titulospc, final String msgspc, final Activity activity, final OnClickListener  onClickListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Builder alertDialogBuilder;
                // The constructor that takes a theme exists only from API 14, so older devices get
                // the default dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alertDialogBuilder = new Builder(activity,DisplayConfig.dialogTheme);
                }else{
                    alertDialogBuilder = new Builder(activity);
                }
                alertDialogBuilder
                        .setTitle(titulospc)
                        .setMessage(msgspc)
                        .setPositiveButton(activity.getString(StringRes.respuesta_afirmativa),
                                onClickListener).setNegativeButton(activity.getString(StringRes.respuesta_negativa),
                                onClickListener);
                alertDialogBuilder.show();
            }
        }, activity);

    }

    // Holds one dialog at a time. A second showProgressDialog replaces the reference, after which
    // dismissProgressDialog can only reach the newer dialog.
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(final Activity activity, final int stringId, final boolean shouldShowCancel) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // A speechMode of 1 uses up this request: the flag is reset to 0 and no dialog
                    // is shown, so exactly one show call is skipped.
                    if(DefinitionFragment.speechMode==1){
                        DefinitionFragment.speechMode=0;
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        progressDialog = new ProgressDialog(activity,DisplayConfig.dialogTheme);
                    }else{
                        progressDialog = new ProgressDialog(activity);
                    }
                    progressDialog.setMessage(activity.getString(stringId));
                    // Back presses and outside taps do not close it. Only the optional cancel
                    // button or dismissProgressDialog can.
                    progressDialog.setCancelable(false);
                    if (shouldShowCancel) {
                        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(StringRes.text_pop_cancelar), new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This dismisses the dialog but leaves the static field set. A
                                // later dismissProgressDialog then sees isShowing() as false and
                                // does nothing.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            }
                        });
                    }
                    progressDialog.show();
                }catch (Exception e){
                    // Clearing the field after a failed show makes a following
                    // dismissProgressDialog a no-op instead of touching a half-built dialog.
                    progressDialog=null;
                    e.printStackTrace();
                }
            }
        }, activity);
    }

    public static void dismissProgressDialog(Activity activity) {

        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The isShowing check skips dialogs already closed by their cancel button. The
                // field is cleared only when this method does the dismissing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, activity);
    }

    // The dialog is built inside ImageChoiceTask on the UI thread. The callback receives the
    // WordEntry the user taps.
    public static void showImageChoiceDialog(String titulo, String mensaje,List<WordEntry> images, Activity activity, ResultCallback callback) {
        activity.runOnUiThread(new ImageChoiceTask(activity,images,callback,titulo));
    }

    // Styles the text view and measures and lays it out at a fixed size, so it has bounds and can
    // be drawn to a bitmap without being attached to a window.
    public static void layoutViewForBitmap(WindowManager wm, Context activity , HtmlTextView textspc) {

        textspc.setBackgroundResource(DrawableIds.background);
        textspc.setTextColor(activity.getResources().getColor(ColorRes.negro));
        textspc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts 30 dp to pixels by truncating. For example, a density of 2.0 gives 60 px of
        // padding on each side.
        int padding_30dp_px = ((int) (30 * density));
        textspc.setPadding(padding_30dp_px, padding_30dp_px, padding_30dp_px, padding_30dp_px);
        Point mPoint = new Point();

        mPoint.x=300;
        mPoint.y=120;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // Scales the 300 by 120 dp box to pixels. At a density of 3.0 it becomes 900 by 360 px.
        mPoint.x= (int)((mPoint.x)*metrics.density);
        mPoint.y= (int)((mPoint.y)*metrics.density);
        // Larger side as width, smaller side as height
        int measuredWidth =MeasureSpec.makeMeasureSpec(mPoint.x < mPoint.y ?mPoint.y:mPoint.x, MeasureSpec.EXACTLY);
        // With the fixed 300 and 120 values, the width spec is always the 300 dp side and the
        // height spec the 120 dp side, both EXACTLY.
        int measuredHeight = MeasureSpec.makeMeasureSpec(mPoint.x >= mPoint.y ?mPoint.y:mPoint.x, MeasureSpec.EXACTLY);

        textspc.measure(measuredWidth, measuredHeight);


        // Pinning both min and max width to the measured width keeps later re-measures at this
        // width. Only a minimum height is set, so longer text can still grow taller.
        textspc.setMaxWidth(textspc.getMeasuredWidth());
        textspc.setMinWidth(textspc.getMeasuredWidth());
        textspc.setMinHeight(textspc.getMeasuredHeight());
        // Layout at the origin gives the view real bounds. Without it, a view that is not attached
        // would draw nothing.
        textspc.layout(0, 0, textspc.getMeasuredWidth(), textspc.getMeasuredHeight());
    }


    // Copies the image file to the share cache and sends it with a share intent
    public static void shareImageFile(Context context,String fileBit) {


        // The source is copied to the fixed cache file first, so the FileProvider only needs to
        // expose the cache image directory.
        fileBit=copyFileToShareCache(context, new File(fileBit));
        File imagePath = new File(fileBit);
        // The authority must match a FileProvider registered as packageName + ".provider", or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);

        Intent share = new Intent(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Adds a store listing link for this package as text next to the image.
        share.putExtra(Intent.EXTRA_TEXT,   "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.setType("image/*");

        Intent shareChooser = Intent.createChooser(share, "Share with");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the chooser.
        shareChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareChooser);
    }


    //Procedimiento para verificar si la aplicacion que va a traducir el texto, esta instalada o no
    public static boolean isTranslateAppInstalled(Context ctx) {
        // Lists the activities that match a text/plain intent and returns true when any matching
        // package name contains the translation app's package id.
        Intent intent=new Intent();
        intent.setType("text/plain");
        PackageManager pm = ctx.getPackageManager();

        List<ResolveInfo> lst = pm.queryIntentActivities(intent, 0);

        boolean appInstalled = false;
        for(ResolveInfo resInfo : lst){
            if(resInfo.activityInfo.packageName.contains("com.google.android.apps.translate")){
                appInstalled = true;
                break;
            }
        }

        return appInstalled;
    }

    // Writes the bitmap as JPEG to the fixed share file and returns its absolute path. The path is
    // returned even when the bitmap is null or the write fails, so the file may be missing or may
    // hold an earlier image.
    public static String saveBitmapToCache(Context baseContext, Bitmap bitmap) {

        Log.i("saveBitmapTmp", "capture1");
        // The directory must exist before FileOutputStream opens the file, or the open throws
        // FileNotFoundException.
        new File(baseContext.getCacheDir(), "image/").mkdirs();
        String filename="Imagen_Share";

        File filepath =
                new File(baseContext.getCacheDir(), "image/" + filename+".jpg");
        // This only asks for deletion when the VM exits normally. Until then, each call overwrites
        // the same file.
        filepath.deleteOnExit();
        if(bitmap!=null) {

            try {
                FileOutputStream out = new FileOutputStream(filepath);
                // Quality 20 out of 100 keeps the shared file small at a visible cost in detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("saveBitmapTmp", "capture fin");
        return filepath.getAbsolutePath();
    }


    // Targets the same file as saveBitmapToCache, so whichever runs last decides what gets shared.
    // copyStream closes both streams after a complete copy. The path is returned whether or not
    // the copy worked.
    public static String copyFileToShareCache(Context baseContext, File fileFrom) {

        String filename="Imagen_Share";
        new File(baseContext.getCacheDir(), "image/").mkdirs();
        File filepath =
                new File(baseContext.getCacheDir(), "image/" + filename+".jpg");
        filepath.deleteOnExit();
        if(fileFrom!=null) {

            try {
                FileOutputStream out = new FileOutputStream(filepath);
                FileInputStream is=new FileInputStream(fileFrom);
                copyStream(is, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filepath.getAbsolutePath();
    }

    // Copies backupDic.bak from the app data directory into the cache image directory, where the
    // FileProvider can serve it. It returns false if the copy or the share setup throws. True
    // means only that the chooser was started, not that anything was sent.
    public static boolean shareBackupFile(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String dataDir = appInfo.dataDir;
            File fileFrom = new File(dataDir, "backupDic.bak");
            File fileTo = new File(context.getCacheDir(), "image/backupDic.bak");

            try {
                new File(context.getCacheDir(), "image/").mkdirs();
                // The directory is created before the copy because FileOutputStream will not
                // create missing parent directories.
                copyStream(new FileInputStream(fileFrom), new FileOutputStream(fileTo));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileTo);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "backupDic.bak");
            intent.setType("text/*");
            // Without the read grant, the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareChooser = Intent.createChooser(intent, context.getString(StringRes.txtExport));
            context.startActivity(shareChooser);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean checkInstalledApplications(Context context) {
        context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        return false;
    }

    // copies is into os, then closes both streams
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        is.close();
        os.close();
    }

    // On the main thread the runnable runs at once, before this method returns. From any other
    // thread it is posted and runs later, so the caller must not expect its effects right away.
    public static void runOnMainThread(Runnable runnable, Activity activity) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    // Scales each RGB channel by fraction and keeps alpha. For example, 0xFF804020 with 0.5 gives
    // red 64, green 32, blue 16. Math.max keeps a negative fraction from producing negative
    // channels.
    public static int darkenColor(int color, float fraction) {
        int opacity = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = Math.max((int) (red * fraction), 0);
        green = Math.max((int) (green * fraction), 0);
        blue = Math.max((int) (blue * fraction), 0);

        return Color.argb(opacity, red, green, blue);
    }

    // Blends each channel toward white as c*(1-f) + 255*f, truncated. For example, red 100 with f
    // = 0.5 gives (0.196 + 0.5) * 255 = 177.5, so 177. With f = 1, every channel becomes 255.
    // Alpha is kept.
    public static int lightenColor(int color, float fraction) {
        int opacity = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = (int) ((red * (1f - fraction) / 255f + fraction) * 255);
        green = (int) ((green * (1f - fraction) / 255f + fraction) * 255);
        blue = (int) ((blue * (1f - fraction) / 255f + fraction) * 255);

        return Color.argb(opacity, red, green, blue);
    }

    public static Intent createActivityIntent(Context context, String activityName) {
        // The action string is the package name, and the component is the package plus "." plus
        // activityName. For example, "MainActivity" resolves to packageName.MainActivity.
        Intent intent = new Intent(context.getApplicationContext().getPackageName());
        intent.setClassName(context.getPackageName(), context.getPackageName() + "." + activityName);
        return intent;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network. Otherwise it returns true for a network
        // that is connected or still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // All preference helpers share the private file "DICCIONARIO2". apply() updates memory at once
    // and writes to disk in the background.
    public static void savePreference(Context ctx, String name, String value) {
        SharedPreferences settings = ctx.getSharedPreferences("DICCIONARIO2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name,value);
        editor.apply();
    }

    public static void removePreference(Context ctx, String name) {
        SharedPreferences settings = ctx.getSharedPreferences("DICCIONARIO2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.apply();
    }

    public static String getPreference(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences("DICCIONARIO2", Context.MODE_PRIVATE);
        // A missing key gives "". A key stored with a non-String value makes getString throw
        // ClassCastException.
        return settings.getString(key,"");
    }

    public static String getPreferenceOrDefault(Context ctx, String key, String defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences("DICCIONARIO2", Context.MODE_PRIVATE);
        return settings.getString(key,defaultValue);
    }

    // The character set used to decode response bodies in httpGet and httpPost. Request bodies are
    // encoded with String.getBytes() and its default charset.
    static String charset = "UTF-8";
    // Sends the request and returns the whole response body as one string. Only the connect
    // timeout is set, to 3 seconds. A status other than 200 raises RuntimeException rather than
    // IOException, so callers that catch only IOException will not catch it.
    public static String httpGet(String requestURL, String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(requestURL).openConnection();
        connection.setConnectTimeout( 3000 );
        connection.setRequestMethod("GET");
        // A request body is written only when TextUtils.isNotEmpty(data) holds. Otherwise the
        // request goes out with no body.
        if (TextUtils.isNotEmpty(data)) {
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(data.getBytes());
            os.flush();
        }
        // getResponseCode is what actually sends the request and waits for the status line.
        int statusCode = connection.getResponseCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            throw new RuntimeException("Fallo : HTTP codigo error : " + connection.getResponseCode());
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String output;
        char buffer[] = new char[1024];
        int rc = 0;
        StringBuilder sb = new StringBuilder();
        while ((rc = br.read(buffer)) > 0) sb.append(buffer, 0, rc);
        output = sb.toString();
        connection.disconnect();
        return output;
    }
    // Output is always enabled, but bytes are written only when data is non-null. An empty string
    // writes zero bytes. Errors follow the same rules as httpGet.
    public static String httpPost(String requestURL, String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(requestURL).openConnection();
        connection.setConnectTimeout( 3000 );
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (data != null) {
            OutputStream os = connection.getOutputStream();
            os.write(data.getBytes());
            os.flush();
        }
        int statusCode = connection.getResponseCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            throw new RuntimeException("Fallo : HTTP codigo error : " + connection.getResponseCode());
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String output;
        char buffer[] = new char[1024];
        int rc = 0;
        StringBuilder sb = new StringBuilder();
        while ((rc = br.read(buffer)) > 0) sb.append(buffer, 0, rc);
        output = sb.toString();
        connection.disconnect();
        return output;
    }


    // Shows an unthemed dialog with a single-line text field prefilled with initialText when that
    // text is not empty. OK passes the current text to the callback. Cancel closes the dialog
    // without calling it. There is no thread switch, so the caller must be on the UI thread.
    public static void showInputDialog(Context context, String title, final ResultCallback callback, String initialText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        if (TextUtils.isNotEmpty(initialText)) {
            input.setText(initialText);
        }
        builder.setPositiveButton(context.getString(StringRes.txtAceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(input.getText().toString());
            }
        });
        builder.setNegativeButton(context.getString(StringRes.text_pop_cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public static void sendToTranslateApp(Context context, String text) {
        Intent intent = new Intent();
        intent.setType("text/plain");

        // ACTION_PROCESS_TEXT and EXTRA_PROCESS_TEXT exist from API 23. The extras ask for Spanish
        // to English. Older devices fall back to a plain ACTION_SEND with the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setAction(Intent.ACTION_PROCESS_TEXT);
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
            intent.putExtra("key_language_from","es");
            intent.putExtra("key_language_to","en");
        }else{
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> lst = pm.queryIntentActivities(intent, 0);

        // The loop has no break. Each matching activity from the translation package is started in
        // turn, and nothing starts when none match.
        for(ResolveInfo resInfo : lst){
            if(resInfo.activityInfo.packageName.contains("com.google.android.apps.translate")){
                intent.setComponent(new ComponentName(resInfo.activityInfo.packageName,
                        resInfo.activityInfo.name));
                context.startActivity(intent);
            }
        }



    }

    public static void ignore(String value) {

    }

    public static void copyItemTextToClipboard(Context context, WordEntry itemText) {

        // Each guard returns quietly: a null entry, null HTML, HTML shorter than 5 characters, or
        // extracted text shorter than 5 characters. For example, "<b>ab</b>" passes the HTML check
        // but yields the text "ab" and is skipped.
        if(itemText==null)
            return;
        if(itemText.getHtml()==null)
            return;
        if(itemText.getHtml().length()<5)
            return;

        // Jsoup drops the tags and joins the visible text, so the clipboard gets plain text.
        String strHtml = Jsoup.parse(itemText.getHtml()).text();
        if(strHtml==null || strHtml.length()<5)
            return;
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Before API 11, only the text-only android.text.ClipboardManager exists.
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(strHtml);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(context.getResources().getString(StringRes.app_name), strHtml);
                clipboard.setPrimaryClip(clip);
            }
            // The toast appears only when the clipboard write did not throw. Exceptions are
            // swallowed, so a failure shows nothing.
            showToast(context, "Copy");
        }catch (Exception e){}
    }

    // Returns false when the page contains a not-found or error marker, lacks the required meta
    // marker tag, or is shorter than 10 characters. html must not be null.
    public static boolean isValidDefinition(String html) {
        return !(html.contains(("<h2>No se ha encontrado una definicion</h2>"))||html.contains(("<h2>No se ha encontrado una definicion</h2>"))
                ||html.contains(("No se ha encontrado una definicion")) ||
                !html.contains("<meta name=\"smartpcx\" content=\"smartpcx\">" )
              ||html.contains("siteuser/public_html/")
              || html.contains("404 - PAGE NOT FOUND")
                || html.contains("Warning")
                || html.contains("[endif]")
                || html.length()<10
        );
    }
    // The same checks as isValidDefinition except the meta marker requirement. Pages without that
    // tag are accepted if they pass the rest.
    public static boolean isValidDefinitionLoose(String html) {
        return !(html.contains(("<h2>No se ha encontrado una definicion</h2>"))||html.contains(("<h2>No se ha encontrado una definicion</h2>"))
                ||html.contains(("No se ha encontrado una definicion")) || html.contains("siteuser/public_html/")
                || html.contains("404 - PAGE NOT FOUND")
                || html.contains("Warning")
                || html.contains("[endif]")
                || html.length()<10
        );
    }

    public static void showMessageDialog(final String titulo, final String mensaje,final Activity activity) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    builder = new AlertDialog.Builder(activity,DisplayConfig.dialogTheme);
                }else{
                    builder = new AlertDialog.Builder(activity);
                }
                // A single neutral button with a literal label closes the dialog. Back and outside
                // taps also close it because it is cancelable.
                builder.setMessage(mensaje).setTitle(titulo).setCancelable(true).setNeutralButton("Aceptar",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }, activity);
    }

    public static InputStream openAsset(Context context, String name) throws IOException {
        // The caller owns the returned stream and must close it. A missing asset throws an
        // IOException.
        return context.getResources().getAssets().open(name);
    }

    @SuppressLint("NewApi")
    public static void showBackupDialog(Activity activity,final OnClickListener onClickListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alertDialogBuilder = new Builder(activity,DisplayConfig.dialogTheme);
                }else{
                    alertDialogBuilder = new Builder(activity);
                }
                alertDialogBuilder
                        .setTitle(activity.getString(StringRes.txtExport))
                        .setMessage(activity.getString(StringRes.msgBackUpFavQues))
                        .setPositiveButton(activity.getString(StringRes.strRespaldoExterno),
                                onClickListener).setNegativeButton(activity.getString(StringRes.txtWinCancel),
                                onClickListener);
                alertDialogBuilder.setNeutralButton(activity.getString(StringRes.strRespaldoInterno),onClickListener);
                AlertDialog alert11 = alertDialogBuilder.show();
            }
        }, activity);
    }

    @SuppressLint("NewApi")
    public static void showRestoreDialog(Activity activity,final OnClickListener onClickListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alertDialogBuilder = new Builder(activity,DisplayConfig.dialogTheme);
                }else{
                    alertDialogBuilder = new Builder(activity);
                }
                alertDialogBuilder
                        .setTitle(activity.getString(StringRes.txtRestore))
                        .setMessage(activity.getString(StringRes.msgRestoreFavQues))
                        .setPositiveButton(activity.getString(StringRes.strRespaldoExterno),
                                onClickListener).setNegativeButton(activity.getString(StringRes.txtWinCancel),
                                onClickListener);
                alertDialogBuilder.setNeutralButton(activity.getString(StringRes.strRespaldoInterno),onClickListener);
                AlertDialog alert11 = alertDialogBuilder.show();
            }
        }, activity);
    }

    @SuppressLint("NewApi")
    public static void showThreeButtonDialog(final String titulospc, final String msgspc, final Activity activity, final OnClickListener onClickListener, final OnClickListener onClickListener2) {
        runOnMainThread(new Runnable() {


                @Override
            public void run() {
                Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    alertDialogBuilder = new Builder(activity,DisplayConfig.dialogTheme);
                }else{
                    alertDialogBuilder = new Builder(activity);
                }
                alertDialogBuilder
                        .setTitle(titulospc)
                        .setMessage(msgspc)
                        .setPositiveButton(activity.getString(StringRes.hint_buscar),
                                onClickListener).setNegativeButton(activity.getString(StringRes.txtWinCancel),
                                onClickListener);
                    alertDialogBuilder.setNeutralButton(activity.getString(StringRes.pregunta_play),onClickListener);
                AlertDialog alert11 = alertDialogBuilder.show();
            }
        }, activity);
    }
    // Unlike showToast, this can be called from a worker thread, because the toast is created
    // inside runOnMainThread.
    public static void showToastOnUiThread(final Activity activityspc, final String msgtoast) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activityspc, msgtoast, Toast.LENGTH_SHORT).show();
            }
        }, activityspc);
    }

    // Toast.makeText needs a thread with a Looper, so call this from the main thread or use
    // showToastOnUiThread.
    public static void showToast(Context activity, final String msgtoast) {
        final Toast toast = Toast.makeText(activity, msgtoast, Toast.LENGTH_SHORT);
        toast.show();
    }

    // An instance method, so it needs an AppUtils object. It renders the view to a bitmap, saves
    // it as the JPEG share file and opens a chooser. The chooser gets no FLAG_ACTIVITY_NEW_TASK,
    // so context should be an Activity.
    public void shareTextViewAsImage(Context context,HtmlTextView tvContent) {

        String fileBit= AppUtils.saveBitmapToCache(context, createBitmapFromView(tvContent));
        File imagePath = new File(fileBit);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT,   "https://play.google.com/store/apps/details?id=" + context.getPackageName());

        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent shareChooser = Intent.createChooser(share, "Share with");
        context.startActivity(shareChooser);
    }

    // Measuring with UNSPECIFIED lets the view take its natural size. A TextView still respects
    // min and max widths set earlier, as layoutViewForBitmap sets them. The drawing cache is
    // switched off again before returning.
    public Bitmap createBitmapFromView(View v) {
        // Enable caching for entire view hierarchy
        v.setDrawingCacheEnabled(true);

        // Do this so the width gets re-measured
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // The true argument asks for a cache scaled to the view's compatibility scale.
        v.buildDrawingCache(true);

        // HERE is where Cache is used to create bitmap
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        // Turn off so our Views return to normal
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bm;
    }
}
