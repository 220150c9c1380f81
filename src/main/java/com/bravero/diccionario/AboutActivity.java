/*
 * Shows the about screen, colouring its title text and background from the color strings in the
 * shared MainActivity.config, and closes itself as soon as it is paused.
 */
package com.bravero.diccionario;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.ui.MainActivity;
import app.res.LayoutRes;
import app.res.ViewIds;

public class AboutActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_about);
        RelativeLayout lyAbout = (RelativeLayout) findViewById(ViewIds.lyAbout);
        TextView txtTituloAbout = (TextView) findViewById(ViewIds.txtTituloAbout);
        // Color.parseColor throws IllegalArgumentException if the configured string is not a color
        // it can parse.
        txtTituloAbout.setTextColor(Color.parseColor(MainActivity.config.textGrayColor));

        lyAbout.setBackgroundColor(Color.parseColor(MainActivity.config.blackColor));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that leaving this screen destroys it, so going back never
        // returns to a stale about page.
        finish();
    }
}
