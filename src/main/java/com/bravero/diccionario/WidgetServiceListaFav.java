/*
 * Lists one favourites folder in the list widget. The folder path comes from the intent's CARPETA
 * extra and defaults to the root "\", and the rows are read from a new DictionaryListManager. Each
 * row's fill-in intent carries either a folder path to open, for a folder or ".." row, or the word
 * itself under PALABRAWIDGET.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.ViewIds;
import com.bravero.utilidades.TextUtils;

public class WidgetServiceListaFav extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        final Context context = getApplicationContext();
        // Read once per factory, so every refresh of this factory lists the same folder.
        final String carpeta = intent.getStringExtra("CARPETA");
        return new WidgetService.RowsFactory() {
            List<WordEntry> palabras;

            @Override
            public void onCreate() {
                // the widget's first list is the root folder
                palabras = new DictionaryListManager(context).getFolderContents(context,
                        TextUtils.isNotEmpty(carpeta) ? carpeta : "\\");
            }

            @Override
            public void onDataSetChanged() {
                // A data change from the host re-reads the same folder from the store.
                onCreate();
            }

            @Override
            public RemoteViews getViewAt(int position) {
                // position stays below getCount, the size of the list read by the last onCreate.
                WordEntry entry = palabras.get(position);
                RemoteViews row = new RemoteViews(context.getPackageName(), LayoutRes.widget_fila);
                row.setTextViewText(ViewIds.txt_nombre, entry.word);
                Intent fillIn = new Intent();
                if (EntryType.CARPETA.toString().equals(entry.type)) {
                    // A subfolder's path is its parent's path, its FECHA_REGISTRO and a backslash;
                    // for example, "\" and 123 give "\123\".
                    fillIn.putExtra("CARPETA", entry.folder + entry.timestamp + "\\");
                } else if (EntryType.CARPETA_VOLVER.toString().equals(entry.type)) {
                    // For a ".." row, the row's own folder value is sent as the path to open.
                    fillIn.putExtra("CARPETA", entry.folder);
                } else {
                    fillIn.putExtra("PALABRAWIDGET", entry.word);
                }
                row.setOnClickFillInIntent(ViewIds.txt_nombre, fillIn);
                return row;
            }

            @Override
            public int getCount() {
                return palabras.size();
            }
        };
    }
}
