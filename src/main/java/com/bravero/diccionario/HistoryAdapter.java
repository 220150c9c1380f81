/*
 * Binds favourite and folder entries to recycled list rows, where each row shows a word, a folder,
 * or a row for going back a folder. getView inflates the row layout only for a new view and caches
 * its child views in an ItemViewHolder stored as the view's tag. On each bind it sets the icon,
 * colour mark, remove button and date from the entry type, the flags on the search logic and
 * DisplayConfig. The remove button deletes the entry through the shared DictionaryListManager. If
 * the list is empty afterwards, it deletes the cached favourites bitmap and refreshes the
 * favourites widgets.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.ColorPalette;
import com.bravero.utilidades.TextUtils;
import com.bravero.utilidades.WidgetUpdater;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.io.File;
import java.util.List;

public class HistoryAdapter extends  BaseAdapter {
	private LayoutInflater inflater = null;
	List<WordEntry> items;
	Resources resources;
	Context context;
	DictionaryListManager favoritesStore;
	DisplayConfig colorSettings;
	BLogicaBuscar searchLogic;
	

	/**
	 * One builder serves every row; it is configured once for round icons and then reused by each
	 * build call in getView.
	 */
	app.theme.TextDrawable.Builder iconFactory = app.theme.TextDrawable.builder().beginConfig().endConfig().round();

	private app.theme.ColorSet palette = ColorPalette.colorPalette;

	/**
	 * Palette key for a word: its first two characters upper-cased, e.g. "casa" gives "CA"; a word
	 * of one character or an empty string is returned unchanged.
	 */
	String abbreviate(String word) {
		return word.length() > 1 ? word.substring(0, 2).toUpperCase() : word;
	}

	/**
	 * The list is held by reference, not copied, so getCount and getView read whatever it contains
	 * at the time of each call.
	 */
	public HistoryAdapter(Context context, List<WordEntry> items, BLogicaBuscar bLogicaBuscar,
								 DictionaryListManager favoritesStore, DisplayConfig colorSettings) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.favoritesStore = favoritesStore;
		resources = context.getResources();
		this.colorSettings = colorSettings;
		this.searchLogic=bLogicaBuscar;

	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the adapter can be built before any data exists.
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the entry; callers that need the WordEntry must read it
		// from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View  view, ViewGroup parent) {
		ItemViewHolder holder;
		// Views are looked up only for a freshly inflated row; a recycled row keeps the values of
		// its previous entry, so every property below must be set again on each bind.
		if (view == null) {
			view = inflater.inflate(LayoutRes.custom_hitorial, null);
			holder = new ItemViewHolder();

		holder.titleView = view.findViewById(ViewIds.txt_nombre);
		holder.iconView = view.findViewById(ViewIds.imageView2);
		holder.colorView = view
				.findViewById(ViewIds.colorSubrayado);
		holder.dateView = view
				.findViewById(ViewIds.txt_fecha_consultado);
		holder.noteView = view.findViewById(ViewIds.txt_nota);
		holder.separatorView = view.findViewById(ViewIds.idseparador);
		holder.removeButton =  view.findViewById(ViewIds.remove);
		view.setTag(holder);
		
		} else {

			holder =  (ItemViewHolder) view.getTag();
		}

		final WordEntry entry = items.get(position);
		holder.titleView.setText(entry.word);
		holder.noteView.setText(entry.note);

		
		String strColor = items.get(position).color;
		// An entry without a colour string gets a fixed fallback, so the Color.parseColor call
		// below has a value to parse.
		if (!TextUtils.isNotEmpty(strColor))
			strColor = "#FF00FF00";

		
		app.theme.TextDrawable iconDrawable = null;

		// Text-free round drawable with a border width of 1, filled with the entry's colour; only
		// word rows display it, and only when highFavorites is on.
		final app.theme.TextDrawable oval = app.theme.TextDrawable
				.builder().beginConfig().withBorder(1).endConfig().buildRound("", Color.parseColor(strColor));
		
		
		// This sets the default visibility from the global flag; word rows then override it from
		// highFavorites, and folder rows clear the drawable and background.
		if(!DisplayConfig.showColorMark)
			holder.colorView.setVisibility(View.GONE);
		else
			holder.colorView.setVisibility(View.VISIBLE);

		 // Row for going back a folder: no letter icon and no colour mark, and the remove button
		 // is INVISIBLE, so it keeps its space in the layout.
		 if (EntryType.CARPETA_VOLVER.toString()
				.equals(entry.type)) {
			
			holder.iconView.setImageDrawable(null);
			
			if (TextUtils.isNotEmpty(entry.icon)){
				// getIdentifier returns 0 for a name with no matching drawable, and
				// setBackgroundResource(0) leaves the icon with no background.
				int id = resources.getIdentifier(entry.icon, "drawable", context.getPackageName());
				holder.iconView.setBackgroundResource(id);
			}else
			holder.iconView.setBackgroundResource(DrawableIds.ic_folder);
			holder.colorView.setImageDrawable(null);
			holder.colorView.setBackgroundColor(Color.TRANSPARENT);
			holder.removeButton.setVisibility(View.INVISIBLE);
		}else{
			if (EntryType.CARPETA.toString()
					.equals(entry.type)) {
				holder.iconView.setImageDrawable(null);
				if (TextUtils.isNotEmpty(entry.icon)){
					int id = resources.getIdentifier(entry.icon, "drawable", context.getPackageName());
					holder.iconView.setBackgroundResource(id);
				}else
				holder.iconView.setBackgroundResource(DrawableIds.ic_folder);
				
				holder.colorView.setImageDrawable(null);
				holder.colorView.setBackgroundColor(Color.TRANSPARENT);
				
			} else {
				// Words that share their first two letters get the same icon colour; the icon text
				// is the first letter upper-cased, so the word must not be empty here.
				int iconColor = palette.getColor(abbreviate(entry.word));
				iconDrawable = iconFactory.build(
						entry.word.substring(0, 1).toUpperCase(), iconColor);
				holder.iconView.setImageDrawable(iconDrawable);
				holder.iconView.setBackgroundColor(Color.TRANSPARENT);
			
				if (searchLogic.highFavorites) {
					holder.colorView.setImageDrawable(oval);
					holder.colorView.setBackgroundColor(Color.TRANSPARENT);
					holder.colorView.setVisibility(View.VISIBLE);
				} else
					holder.colorView.setVisibility(View.GONE);
			}
			// Shown again for folder and word rows because a recycled view may come from a
			// back-folder row, where it was hidden.
			holder.removeButton.setVisibility(View.VISIBLE);
		}
		// If the configured colour fails to parse, the error is logged and the row keeps its
		// previous text colours instead of failing the bind.
		try{
		holder.titleView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
		holder.noteView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
		}catch(Exception e){
			e.printStackTrace();
		}

		if ( searchLogic.showDate)
			holder.dateView.setVisibility(View.VISIBLE);
		else
			holder.dateView.setVisibility(View.GONE);

		holder.separatorView.setBackgroundColor(Color.parseColor(colorSettings.hintGrayColor));

		// Rows with hidden dates or timestamps at or below the cutoff get empty text, so a
		// recycled row never shows a stale date.
		if (searchLogic.showDate && entry.timestamp > 1516463587) {
			holder.dateView.setText(TextUtils.formatTimestamp(
					context, entry.timestamp));
			holder.dateView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
		} else
			holder.dateView.setText("");

		holder.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This fresh manager is used only for clearLastRandom; the removal itself goes
				// through the adapter's shared store.
				DictionaryListManager favoritesStore = new DictionaryListManager(
						context);

				// Folder rows are removed with removeItem; every other type is removed with
				// removeFavorite.
				if (EntryType.CARPETA.toString()
						.equals(entry.type))
					HistoryAdapter.this.favoritesStore
							.removeItem(entry);
				else
					HistoryAdapter.this.favoritesStore
							.removeFavorite(entry);

				notifyDataSetChanged();
				// The empty check reads the adapter's list after the removal and the refresh.
				if (items.isEmpty()) {

					String fichero = AppUtils
							.getFavBitmapCachePath(context);

					File f = new File(fichero);

					// The cleared "Fav" last-random value and the deleted bitmap go together, and
					// both happen only if the cached file exists.
					if (f.exists()) {
						favoritesStore.clearLastRandom(context, "Fav");
						f.delete();
					}
					// Widgets are refreshed only on API level 14 and above.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						new WidgetUpdater()
								.updateFavWidgets(context);
					}
				}

			}
		});

		return view;
	}

}
