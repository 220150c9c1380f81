package com.bravero.diccionario;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the usage-statistics upload (no statistics service is part of this build):
 * sendStats() only logs what it would send.
 */
public class StatsUploader {
    Context context;
    BLogicaBuscar searchLogic;
    DictionaryListManager store;

    public StatsUploader(Context context, BLogicaBuscar searchLogic, DictionaryListManager store) {
        this.context = context;
        this.searchLogic = searchLogic;
        this.store = store;
    }

    public void sendStats() {
        // A list that is still null counts as 0; a null lastQuery prints as "null".
        Log.i("StatsUploader", "would send: word=" + searchLogic.lastQuery
                + " favorites=" + (store.favoriteItems == null ? 0 : store.favoriteItems.size())
                + " history=" + (store.historyItems == null ? 0 : store.historyItems.size()));
    }
}
