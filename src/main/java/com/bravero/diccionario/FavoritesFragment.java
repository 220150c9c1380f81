/*
 * Shows the favorites as a tree of folders and lets the user browse folders, open words, create
 * folders, edit notes, move items and change folder icons. Paths are strings of
 * backslash-delimited segments rooted at a single backslash, and each folder adds its timestamp as
 * a segment. loadFolder reads one folder's contents on a worker thread. On the UI thread it puts
 * them in the shared store's favoriteItems, sorts them and attaches a new adapter, and most
 * actions end by calling it again. A long click records selectedItem and opens the context menu,
 * and every menu action works on that item.
 */
package com.bravero.diccionario;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary.ui.MainActivity;
import app.dictionary.model.EntryType;
import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    public HistoryAdapter adapter;
    /**
     * Order picked in the sort dialog but not yet committed, either fecha or nombre.
     */
    String sortOrder;
    public DisplayConfig theme;
    private ListView listView;
    LinearLayout tabLayout;
    public DictionaryListManager store;
    /**
     * Folder being shown: the root is a single backslash, and each level adds a folder timestamp
     * and a backslash, as in \1700\2500\.
     */
    private String currentPath = "\\";
    MainActivity activity;
    /**
     * Entry last long-clicked. The context menu, editNotes, moveItem and chooseIcon all read it,
     * so they depend on a long click having set it first.
     */
    WordEntry selectedItem;
    /**
     * Context menu item IDs, matched again in onContextItemSelected.
     */
    final int menuNotes = 1;
    final int menuMove = 2;
    final int menuIcon = 3;

    /**
     * Drops the last segment. Java's split discards trailing empty strings and the loop skips the
     * empty leading one. So \1700\2500\ splits to "", 1700 and 2500, the loop keeps only 1700, and
     * the result is \1700\. Likewise \1700\ yields the root.
     */
    public static String parentPath(String inFolder) {
        String[] foldersArray;
        StringBuilder retorno = new StringBuilder();
        retorno.append("\\");
        foldersArray = inFolder.split("\\\\");
        if (foldersArray.length > 1) {
            for (int i = 0; i < foldersArray.length - 1; i++) {
                if (TextUtils.isNotEmpty(foldersArray[i])) {
                    retorno.append(foldersArray[i]);
                    retorno.append("\\");
                }
            }
        }
        return retorno.toString();
    }

    /**
     * An exact comparison, so an empty string does not count as the root.
     */
    public static boolean isRoot(String inFolder) {
        return inFolder.equals("\\");
    }

    /**
     * Only the positive button acts: it clears all favorites, moves back to the root and reloads
     * the list.
     */
    public void confirmClearFavorites() {
        AppUtils.showYesNoDialog(getString(StringRes.question_text), getString(StringRes.msgAskFavoritos), activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        store.clearFavorites();
                        currentPath = "\\";
                        activity.updateHeader();
                        loadFolder(currentPath);
                        break;
                }
            }
        });
    }

    /**
     * Offers thirteen fixed choices, each a label with an icon name. The chosen icon name is
     * stored on selectedItem, which the context menu offers only for folders, and the folder is
     * saved and the current folder reloaded so the new icon appears.
     */
    public void chooseIcon() {
        try {
            List<WordEntry> iconList = new ArrayList<>();
            WordEntry wfe = new WordEntry();
            wfe.word = "Carpeta";
            wfe.icon = "ic_folder";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Alien";
            wfe.icon = "ic_alien";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Justicia";
            wfe.icon = "ic_balance";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Regalo";
            wfe.icon = "ic_gif";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Logro";
            wfe.icon = "ic_graduate";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Planeta";
            wfe.icon = "ic_language";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Saturno";
            wfe.icon = "ic_planet";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Pasatiempo";
            wfe.icon = "ic_puzzle";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Cohete";
            wfe.icon = "ic_space";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Ciencia";
            wfe.icon = "ic_science";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Ganador";
            wfe.icon = "ic_achievement";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Viaje";
            wfe.icon = "ic_travel";
            iconList.add(wfe);
            wfe = new WordEntry();
            wfe.word = "Fuego";
            wfe.icon = "ic_flame";
            iconList.add(wfe);
            AppUtils.showImageChoiceDialog(getString(StringRes.strSelectFolder), "", iconList,
                    activity, new ResultCallback() {
                        @Override
                        public Object onResult(Object result) {
                            // Only the icon field of the chosen entry is copied onto the selected
                            // item.
                            WordEntry we = (WordEntry) result;
                            selectedItem.icon = we.icon;
                            store.saveItem(selectedItem);
                            loadFolder(currentPath);
                            return null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * currentPath is set at once, so getCurrentPath and the header already show the new folder
     * before its contents arrive. A fresh DictionaryListManager reads the folder off the UI
     * thread. If the read fails, the exception is printed and the old list stays on screen.
     */
    public void loadFolder(final String path) {
        currentPath = path;
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        final List<WordEntry> items = new DictionaryListManager(activity).getFolderContents(
                                activity.getApplicationContext(), path);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The click handlers index store.favoriteItems by position, so it
                                // must be the same list the new adapter shows.
                                store.favoriteItems = items;
                                adapter = new HistoryAdapter(activity,
                                        store.favoriteItems, activity.searchLogic, store, theme);
                                // Sorts by the store's saved direction and order before the
                                // adapter is attached, and reloadItems also notifies this new
                                // adapter.
                                reloadItems(store.favoritesAscending, store.favoritesOrder);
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

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Creates a folder inside the current folder from a typed name. Empty names, and names with
     * any character other than ASCII letters, digits, space and underscore, are dropped without a
     * message: "Verbos 2" passes but "Año" does not. The creation time becomes the folder's
     * timestamp, which becomes its path segment when it is opened.
     */
    public void createFolder() {
        AppUtils.showInputDialog(activity, getString(StringRes.strCarpetaNueva), new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                String titulo = (String) result;
                if (!TextUtils.isNotEmpty(titulo)) {
                    return null;
                }
                if (!titulo.matches("[a-zA-Z0-9 _]+")) {
                    return null;
                }
                WordEntry wfe = new WordEntry();
                wfe.word = titulo;
                wfe.timestamp = System.currentTimeMillis();
                wfe.type = EntryType.CARPETA.toString();
                wfe.folder = currentPath;
                wfe.note = "";
                try {
                    store.addFolder(wfe);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only the current adapter is notified; the folder contents are not read again
                // here.
                adapter.notifyDataSetChanged();
                return null;
            }
        }, "");
    }

    /**
     * Opens a text dialog prefilled with the selected item's note and saves whatever text comes
     * back as the new note.
     */
    public void editNotes() {
        AppUtils.showInputDialog(activity, getString(StringRes.strNotas), new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                selectedItem.note = (String) result;
                store.updateFavorite(selectedItem);
                adapter.notifyDataSetChanged();
                return null;
            }
        }, selectedItem.note);
    }

    /**
     * Builds the destinations for selectedItem: the folders inside the current folder, each
     * rewritten to carry its own full path, plus a parent-folder entry when not at the root. The
     * list is sorted like the favorites. When it ends up empty, a message is shown instead of the
     * chooser.
     */
    public void moveItem() {
        try {
            List<WordEntry> noEntrar = store.getFolders(activity, currentPath);
            WordEntry delete = null;
            if (noEntrar != null) {
                for (WordEntry wfe : noEntrar) {
                    // An entry with the same word and type is the selected item itself; it is set
                    // aside so a folder is not offered as its own destination.
                    if (wfe.word.equals(selectedItem.word) && wfe.type.equals(selectedItem.type)) {
                        delete = wfe;
                    }
                    // La ruta completa de cada carpeta sirve como destino
                    wfe.folder = wfe.folder + wfe.timestamp + "\\";
                    // For example, at \1700\ a folder with timestamp 2500 gets \1700\2500\ as its
                    // destination.
                    if (!TextUtils.isNotEmpty(wfe.icon)) {
                        wfe.icon = "ic_folder";
                    }
                }
            }
            if (delete != null) {
                noEntrar.remove(delete);
            }
            // A path longer than one character is a subfolder. From \1700\2500\, this entry leads
            // through parentPath to \1700\.
            if (TextUtils.isNotEmpty(currentPath) && currentPath.length() > 1) {
                WordEntry wfe = new WordEntry();
                wfe.folder = parentPath(currentPath);
                wfe.word = getString(StringRes.strCarpetaAnterior);
                wfe.type = EntryType.CARPETA.toString();
                wfe.icon = "ic_folder";
                noEntrar.add(wfe);
            }
            noEntrar = DictionaryListManager.sortList(noEntrar, store.favoritesAscending, store.favoritesOrder);
            if (noEntrar == null || noEntrar.isEmpty()) {
                AppUtils.showMessageDialog("", getString(StringRes.strNoFolders), activity);
                return;
            }
            AppUtils.showImageChoiceDialog(getString(StringRes.strSelectFolder), "", noEntrar,
                    activity, new ResultCallback() {
                        @Override
                        public Object onResult(Object result) {
                            WordEntry we = (WordEntry) result;
                            // The chosen entry's folder field holds the full destination path
                            // built above.
                            store.moveItem(selectedItem, we.folder);
                            loadFolder(currentPath);
                            return null;
                        }
                    });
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
     * Sorts the store's favorites with the given direction and order, then redraws if an adapter
     * exists. Exceptions are printed, not rethrown.
     */
    public void reloadItems(boolean asc, String order) {
        try {
            store.sortFavorites(activity.getApplicationContext(), asc, order);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the menu only for the favorites list. It reads selectedItem, which the long-click
     * handler sets just before opening the menu. Move appears only while
     * DisplayConfig.allowMoveFavorites is on, and the icon choice appears only for folders.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == ViewIds.lista_favoritos) {
            ListView lv = (ListView) v;
            menu.add(0, menuNotes, 0, StringRes.strNotas);
            if (DisplayConfig.allowMoveFavorites) {
                menu.add(0, menuMove, 0, "Mover");
            }
            if (EntryType.CARPETA.toString().equals(selectedItem.type)) {
                menu.add(0, menuIcon, 0, "Cambiar Icono");
            }
        }
    }

    /**
     * Runs the action for the three menu IDs above; any other item goes to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuNotes:
                editNotes();
                return true;
            case menuMove:
                moveItem();
                return true;
            case menuIcon:
                chooseIcon();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Takes the store, the activity and the display settings from MainActivity's static fields,
     * and starts at the root every time a view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        store = MainActivity.dbHelper;
        activity = MainActivity.instance;
        View v = inflater.inflate(LayoutRes.favoritos, container, false);
        theme = MainActivity.config;
        listView = (ListView) v.findViewById(ViewIds.lista_favoritos);
        tabLayout = (LinearLayout) v.findViewById(ViewIds.tab3);
        currentPath = "\\";
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Positions index store.favoriteItems, the same list that loadFolder gave the
                // adapter.
                WordEntry wfe = store.favoriteItems.get(position);
                if (EntryType.CARPETA.toString().equals(wfe.type)) {
                    // Opening a folder appends its timestamp to the path it sits in: a folder
                    // stored in \1700\ with timestamp 2500 opens \1700\2500\.
                    currentPath = wfe.folder + wfe.timestamp + "" + "\\";
                    activity.updateHeader();
                    loadFolder(currentPath);
                } else if (EntryType.CARPETA_VOLVER.toString().equals(wfe.type)) {
                    // A back entry already holds its target path in the folder field.
                    currentPath = wfe.folder;
                    activity.updateHeader();
                    loadFolder(currentPath);
                } else {
                    // Any other entry is a word, so it is shown and the first tab is selected.
                    activity.showWord(wfe.word, null);
                    activity.selectTab(0);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
                // The item is stored before the menu opens, because onCreateContextMenu and the
                // menu actions read selectedItem.
                selectedItem = store.favoriteItems.get(pos);
                activity.openContextMenu(listView);
                return true;
            }
        });
        listView.setEmptyView(v.findViewById(ViewIds.empty_view_fav));
        applyTheme();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = MainActivity.instance;
        // The current folder is reloaded on every resume unless MainActivity.restoring is set.
        if (!MainActivity.restoring) {
            loadFolder(getCurrentPath());
        }
    }

    /**
     * Lets the user choose date or name order and a direction. A saved order that is neither null
     * nor fecha preselects the name option. Picking a radio choice only updates sortOrder; one of
     * the two buttons commits it to the store and sorts again.
     */
    public void showSortDialog() {
        final String[] choices = {
                getString(StringRes.opcOrdenarFecha),
                getString(StringRes.opcOrdenarNombre)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(StringRes.menuOrdenarFavoritos));

        sortOrder = "fecha";
        int selected = 0;
        if (store.favoritesOrder != null && !"fecha".equals(store.favoritesOrder)) {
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
        // This button, labeled from txtOrderDesc, commits sortOrder and sets favoritesAscending to
        // true.
        builder.setPositiveButton(getString(StringRes.txtOrderDesc), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String order = store.favoritesOrder = sortOrder;
                store.favoritesAscending = true;
                reloadItems(true, order);
            }
        });

        // This button, labeled from txtOrderAsc, commits sortOrder and sets favoritesAscending to
        // false.
        builder.setNegativeButton(getString(StringRes.txtOrderAsc), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String order = store.favoritesOrder = sortOrder;
                store.favoritesAscending = false;
                reloadItems(false, order);
            }
        });

        builder.show();
    }

    /**
     * Does nothing without display settings. Otherwise the tab background takes borderGrayColor,
     * and Color.parseColor throws if it cannot parse that string.
     */
    public void applyTheme() {
        if (theme == null) {
            return;
        }
        tabLayout.setBackgroundColor(Color.parseColor(theme.borderGrayColor));
    }

}
