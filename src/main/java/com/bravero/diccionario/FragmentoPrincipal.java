package com.bravero.diccionario;

import android.os.Bundle;

import app.dictionary.ui.MainActivity;

public class FragmentoPrincipal extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited ad unit identifiers are assigned before super.onCreate, so they are
        // already set while that method runs.
        adUnitId = "YOUR_AD_UNIT_ID";
        interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        super.onCreate(savedInstanceState);
    }
}
