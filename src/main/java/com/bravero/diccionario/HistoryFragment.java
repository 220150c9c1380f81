/*
 * Shows the search history in a list, where the user can open a word, add a note by long click,
 * clear the history and choose a sort. loadHistory reads the entries on a worker thread into the
 * shared store's historyItems, then posts a sort and a new adapter to the UI thread. Until that
 * adapter arrives, the list shows the static sharedAdapter. The click handlers index
 * store.historyItems by position.
 */
package com.bravero.diccionario;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary.ui.MainActivity;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.TextUtils;

public class HistoryFragment extends Fragment {

    public DisplayConfig theme;
    LinearLayout tabLayout;
    private ListView listView;
    public static HistoryArrayAdapter sharedAdapter;
    MainActivity activity;
    public DictionaryListManager store;
    public BLogicaBuscar searchLogic;
    String sortOrder;
    public HistoryArrayAdapter adapter;

    /**
     * Only the positive button clears the history, and it redraws if an adapter exists.
     */
    public void clearHistory() {
        AppUtils.showYesNoDialog(getString(StringRes.question_text), getString(StringRes.msgAskHistorial), activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        store.clearHistory();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads using the store's saved direction and order. The sort from reloadItems is posted
     * before the adapter, and posts from one thread run in order on the UI thread, so the adapter
     * is built over the sorted list.
     */
    public void loadHistory() {
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        store.historyItems = new DictionaryListManager(activity).getHistoryItems(
                                activity.getApplicationContext(), store.historyAscending, store.historyOrder);
                        reloadItems(store.historyAscending, store.historyOrder);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                adapter = new HistoryArrayAdapter(activity, store.historyItems, searchLogic, store, MainActivity.config);
                                listView.setAdapter(adapter);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The sort runs on the UI thread, so the worker thread in loadHistory can call this method.
     * The asc and order arguments are not passed to sortHistory; showSortDialog stores them in the
     * store before calling.
     */
    public void reloadItems(boolean asc, String order) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                store.sortHistory();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Lets the user choose date or name order and a direction for the history. A saved
     * historyOrder that is neither null nor fecha preselects name. The radio choice only sets
     * sortOrder, and one of the two buttons commits it to the store.
     */
    public void showSortDialog() {
        final String[] choices = {
                getString(StringRes.opcOrdenarFecha),
                getString(StringRes.opcOrdenarNombre)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(StringRes.menuOrdenarHistorial));

        sortOrder = "fecha";
        int selected = 0;
        if (store.historyOrder != null && !"fecha".equals(store.historyOrder)) {
            sortOrder = "nombre";
            selected = 1;
        }
        builder.setSingleChoiceItems(choices, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                sortOrder = (item == 0) ? "fecha" : "nombre";
            }
        });
        builder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // This button, labeled from txtOrderDesc, commits sortOrder and sets historyAscending to
        // true.
        builder.setPositiveButton(getString(StringRes.txtOrderDesc), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String order = store.historyOrder = sortOrder;
                store.historyAscending = true;
                reloadItems(true, order);
            }
        });

        // This button, labeled from txtOrderAsc, commits sortOrder and sets historyAscending to
        // false.
        builder.setNegativeButton(getString(StringRes.txtOrderAsc), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String order = store.historyOrder = sortOrder;
                store.historyAscending = false;
                reloadItems(false, order);
            }
        });

        builder.show();
    }

    /**
     * Does nothing without display settings; otherwise it colors the tab background from
     * borderGrayColor.
     */
    public void applyTheme() {
        if (theme == null) {
            return;
        }
        tabLayout.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
    }

    /**
     * Takes shared objects from MainActivity's static fields, shows sharedAdapter until
     * loadHistory attaches its own adapter, and starts that load every time a view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        store = MainActivity.dbHelper;
        searchLogic = MainActivity.searchLogic;
        View v = inflater.inflate(LayoutRes.historial, container, false);
        activity = MainActivity.instance;
        tabLayout = (LinearLayout) v.findViewById(ViewIds.tab2);
        listView = (ListView) v.findViewById(ViewIds.lista_historial);
        listView.setAdapter(sharedAdapter);
        theme = MainActivity.config;

        loadHistory();
        applyTheme();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                WordEntry wfe = store.historyItems.get(position);
                activity.showWord(wfe.word, null);
                activity.selectTab(0);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
                // A long click edits the entry's note directly instead of opening a menu, and the
                // returned text is saved through updateHistory.
                WordEntry item = store.historyItems.get(pos);
                AppUtils.showInputDialog(activity, getString(StringRes.strNotas), new ResultCallback() {
                    @Override
                    public Object onResult(Object result) {
                        item.note = (String) result;
                        store.updateHistory(item);
                        adapter.notifyDataSetChanged();
                        return null;
                    }
                }, item.note);
                return true;
            }
        });
        listView.setEmptyView(v.findViewById(ViewIds.empty_view_historial));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the activity reference is refreshed; the history is not reloaded on resume.
        activity = MainActivity.instance;
    }

}
