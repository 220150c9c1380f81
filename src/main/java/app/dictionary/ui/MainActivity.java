package app.dictionary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.dictionary.model.WordEntry;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.bravero.diccionario.BLogicaBuscar;
import com.bravero.diccionario.DictionaryListManager;
import com.bravero.diccionario.DisplayConfig;
import com.bravero.diccionario.FavoritesFragment;
import com.bravero.diccionario.FragmentListAdapter;
import com.bravero.diccionario.HistoryFragment;

/**
 * The main screen: a pager with the definition, history and favourites tabs.
 */
public class MainActivity extends FragmentActivity {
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
        instance = this;
        config = new DisplayConfig();
        searchLogic = new BLogicaBuscar(this, false);
        dbHelper = new DictionaryListManager(this);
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
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (definitionFragment.searchInput != null) {
            definitionFragment.handleIntent(intent);
        }
    }

    public String getCurrentFolder() {
        return favoritesFragment.getCurrentPath();
    }

    public void reloadFavorites() {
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
        String folder = getCurrentFolder();
        setTitle(FavoritesFragment.isRoot(folder) ? getString(StringRes.app_name) : getString(StringRes.app_name) + " " + folder);
    }

    public int getContentHeight() {
        return getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    // Stand-in for the interstitial ad (ads are not part of this build): it only logs.
    public void showInterstitial() {
        Log.i("MainActivity", "interstitial ad " + interstitialAdUnitId + " (stand-in, not shown)");
    }
}
