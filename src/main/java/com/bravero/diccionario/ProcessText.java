/*
 * A short-lived activity that takes plain text shared through ACTION_SEND, or on API 23 and later
 * text selected through PROCESS_TEXT, and passes it to the app's launcher activity in the
 * "PROCESS_TEXT" extra. It then finishes at once, so it never shows a screen of its own.
 */
package com.bravero.diccionario;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ProcessText extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CharSequence text = null;

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            // A SEND whose type is not text/plain leaves text null, so the app opens with no
            // extra.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(type)) {
                    text = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            }
        }

        Intent i = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getApplicationContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putString("PROCESS_TEXT", text.toString());
        }
        i.putExtras(bundle);

        startActivity(i);

        finish();

    }
}
