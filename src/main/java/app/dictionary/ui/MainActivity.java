/*
 * Builds the main screen as a three-page pager holding the definition (page 0), history (page 1)
 * and favourites (page 2) fragments. It also publishes itself, the display config, the search
 * logic and the list store through public static fields that other code reads. Each page change
 * rebuilds the options menu, so the shown tab adds its own items. Menu choices go to a random
 * word, backup export or import, the about screen, or the fragments' sort, clear and folder
 * actions. An import reloads the stored lists and then redraws both tabs, and onStop keeps the
 * sort choices.
 */
package app.dictionary.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.bravero.diccionario.AboutActivity;
import com.bravero.diccionario.BLogicaBuscar;
import com.bravero.diccionario.DictionaryListManager;
import com.bravero.diccionario.DisplayConfig;
import com.bravero.diccionario.FavoritesFragment;
import com.bravero.diccionario.FragmentListAdapter;
import com.bravero.diccionario.HistoryFragment;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.WordHistoryBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a pager with the definition, history and favourites tabs.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set to the running activity in onCreate and never cleared in this class, so other code
     * reaches the screen through it; if a second instance is created, it replaces the first.
     */
    public static MainActivity instance;
    public static DisplayConfig config;
    public static BLogicaBuscar searchLogic;
    public static DictionaryListManager dbHelper;
    // true while a backup is being taken in; the favourites tab waits for it
    public static boolean restoring = false;

    protected String adUnitId;
    protected String interstitialAdUnitId;

    public ViewPager pager;
    public DefinitionFragment definitionFragment;
    public HistoryFragment historyFragment;
    public FavoritesFragment favoritesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All four statics are set before super.onCreate, so anything run inside it already finds
        // them; dbHelper must also exist before the versionChanged check below uses it.
        instance = this;
        config = new DisplayConfig();
        searchLogic = new BLogicaBuscar(this, false);
        dbHelper = new DictionaryListManager(this);
        // The history and favourites are loaded again only when the search logic reports a changed
        // version, not on every start.
        if (searchLogic.versionChanged) {
            dbHelper.loadHistoryItems(this);
            dbHelper.loadFavoriteItems(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main);

        definitionFragment = new DefinitionFragment();
        historyFragment = new HistoryFragment();
        favoritesFragment = new FavoritesFragment();
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        adapter.addFragment(definitionFragment);
        adapter.addFragment(historyFragment);
        adapter.addFragment(favoritesFragment);
        pager = (ViewPager) findViewById(ViewIds.pager);
        // A limit of 2 on three pages keeps every page created whichever one is shown, so the
        // history and favourites fragments stay alive while the definition tab is in front.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Forces onCreateOptionsMenu to run again, so the menu matches the newly shown
                // tab.
                invalidateOptionsMenu();
            }
        });
    }

    // the main options, then those of the History or Favourites tab
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.principal, menu);
        // Page numbers follow the adapter's add order: 1 adds the history items, 2 the favourites
        // items, and page 0 gets the main items only.
        if (pager.getCurrentItem() == 1) {
            getMenuInflater().inflate(MenuIds.mnhistorial, menu);
        } else if (pager.getCurrentItem() == 2) {
            getMenuInflater().inflate(MenuIds.mnfavoritos, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.MnuOpc1) {
            selectTab(0);
            searchLogic.showRandomWord();
        } else if (id == ViewIds.MnuOpc2) {
            AppUtils.showBackupDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Negative cancels; positive asks for an external copy, and any other value
                    // shares the backup.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        exportBackup(which == DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else if (id == ViewIds.MnuOpc3) {
            AppUtils.showRestoreDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same mapping as the backup dialog: positive restores from the external copy,
                    // any other non-negative value from the internal file.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        importBackup(which == DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else if (id == ViewIds.MnuOpc4) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == ViewIds.MnuOrderHist) {
            historyFragment.showSortDialog();
        } else if (id == ViewIds.MnuOpc6) {
            historyFragment.clearHistory();
        } else if (id == ViewIds.MnuOrderFavs) {
            favoritesFragment.showSortDialog();
        } else if (id == ViewIds.MnuNewFolderFav) {
            favoritesFragment.createFolder();
        } else if (id == ViewIds.MnuOpc7) {
            favoritesFragment.confirmClearFavorites();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // saves history and favourites (with their folders), then copies it out or shares it
    void exportBackup(boolean external) {
        List<WordEntry> favorites = new ArrayList<>();
        // Rows returned for "%" are kept except the CARPETA_VOLVER ".." rows, which only lead back
        // out of a folder and are not saved entries.
        for (WordEntry entry : dbHelper.getFolderContents(this, "%")) {
            if (!EntryType.CARPETA_VOLVER.toString().equals(entry.type)) {
                favorites.add(entry);
            }
        }
        // The backup is written before either branch runs, so the external copy and the share both
        // come after the write.
        new WordHistoryBackup().saveBackup(this, dbHelper.getHistoryItems(this, false, null), favorites);
        if (external) {
            WordHistoryBackup.backupToExternal(this);
        } else {
            AppUtils.shareBackupFile(this);
        }
    }

    // takes history and favourites in from the backup, external or internal
    void importBackup(boolean external) {
        try {
            if (external) {
                WordHistoryBackup.restoreFromExternal(this);
            } else if (new WordHistoryBackup().readBackupFile(this, false) == null) {
                throw new Exception("No existe");
            }
        } catch (Exception e) {
            AppUtils.showMessageDialog(getString(StringRes.txtRestore), getString(StringRes.msgNoBackup), this);
            return;
        }
        // restoring is raised only while the store refills, so the favourites tab waits; it is
        // lowered before the tabs are redrawn from the new data.
        restoring = true;
        dbHelper.loadFavoriteItems(this);
        dbHelper.loadHistoryItems(this);
        restoring = false;
        // Each reload is skipped while its fragment isn't attached.
        reloadFavorites();
        reloadHistory();
    }

    // the chosen sort orders of History and Favourites are kept for the next start
    @Override
    protected void onStop() {
        super.onStop();
        dbHelper.saveSortPreferences(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the definition fragment
        // handles it only once its searchInput exists, and otherwise nothing more happens here.
        setIntent(intent);
        if (definitionFragment.searchInput != null) {
            definitionFragment.handleIntent(intent);
        }
    }

    public String getCurrentFolder() {
        return favoritesFragment.getCurrentPath();
    }

    public void reloadFavorites() {
        // Loading waits until the fragment is attached to this activity.
        if (favoritesFragment.isAdded()) {
            favoritesFragment.loadFolder(favoritesFragment.getCurrentPath());
        }
    }

    public void reloadHistory() {
        if (historyFragment.isAdded()) {
            historyFragment.loadHistory();
        }
    }

    public void selectTab(int tab) {
        pager.setCurrentItem(tab);
    }

    public void showWord(String word, WordEntry entry) {
        definitionFragment.setSearchText(word);
        definitionFragment.searchWord(word, entry);
    }

    // the title shows the favourites folder that is open
    public void updateHeader() {
        // Example: the path "\123\456\" splits on single backslashes into "", "123" and "456", so
        // the name of folder 456 is shown. The root "\" splits into no parts at all, which is why
        // isRoot must be tested first.
        String folder = getCurrentFolder();
        String[] parts = folder.split("\\\\");
        // the path's last part is the open folder's FECHA_REGISTRO
        setTitle(FavoritesFragment.isRoot(folder) ? getString(StringRes.app_name)
                : getString(StringRes.app_name) + " " + dbHelper.getItem(Long.parseLong(parts[parts.length - 1]), EntryType.CARPETA.toString()).word);
    }

    public int getContentHeight() {
        // Returns the y offset of the window's content frame within its parent, that is, the room
        // taken above the content, not the content's own height.
        return getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    // Stand-in for the interstitial ad (ads are not part of this build): it only logs.
    public void showInterstitial() {
        Log.i("MainActivity", "interstitial ad " + interstitialAdUnitId + " (stand-in, not shown)");
    }
}
