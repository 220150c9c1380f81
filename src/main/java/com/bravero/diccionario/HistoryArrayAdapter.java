/*
 * Binds history entries into the same row layout and ItemViewHolder that the favourites adapter
 * uses. Each bind hides the colour mark. Folder rows get the add icon, and other rows get a round
 * letter icon coloured from the shared palette. The date follows the search logic's showDate flag
 * and a timestamp cutoff. The remove button deletes the entry with store.removeHistoryItem and
 * then refreshes the list.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.dictionary.model.EntryType;
import app.dictionary.model.WordEntry;
import com.bravero.utilidades.ColorPalette;
import com.bravero.utilidades.TextUtils;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.List;

public class HistoryArrayAdapter extends ArrayAdapter<WordEntry> {
	private LayoutInflater inflater = null;
	/**
	 * ArrayAdapter's own array gets no items from the constructor; row count and row content come
	 * only from this field.
	 */
	private List<WordEntry> items;
	DictionaryListManager store;
	
	app.theme.TextDrawable.Builder iconFactory = app.theme.TextDrawable.builder().beginConfig().endConfig().round();
	DisplayConfig colorSettings;
	BLogicaBuscar searchLogic;

	/**
	 * Same two-letter, upper-cased palette key as in HistoryAdapter, so a word gets the same icon
	 * colour in both lists.
	 */
	String abbreviate(String word) {
	return word.length() > 1 ? word.substring(0, 2).toUpperCase() : word;
	}

	public HistoryArrayAdapter(Context context,
			List<WordEntry> items,BLogicaBuscar bLogicaBuscar, DictionaryListManager store, DisplayConfig colorSettings) {
		// Only the layout id goes to the superclass; the list is kept separately below.
		super(context, LayoutRes.custom_hitorial);
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.store = store;
		this.colorSettings = colorSettings;
		this.searchLogic=bLogicaBuscar;
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View  view, ViewGroup parent) {
		ItemViewHolder holder;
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
		// This adapter never shows the colour mark, so it is hidden on every bind, including
		// recycled rows.
		holder.colorView.setVisibility(View.GONE);
		holder.titleView.setText(entry.word);
		holder.noteView.setText(entry.note);
		
		if ( searchLogic.showDate)
			holder.dateView.setVisibility(View.VISIBLE);
		else
			holder.dateView.setVisibility(View.GONE);
		
		// Color.parseColor throws on an invalid colour string, and this call has no catch.
		holder.separatorView.setBackgroundColor(Color.parseColor(colorSettings.hintGrayColor));

		app.theme.ColorSet palette = ColorPalette.colorPalette;

		if ( searchLogic.showDate && entry.timestamp > 1516463587) { 
			//1516463587 = 2018-01-20 15:53:07 UTC
			holder.dateView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
					holder.dateView.setText(TextUtils.formatTimestamp(
					this.getContext(), entry.timestamp));
		}else{
			holder.dateView.setText("");
		}

		// Folder rows show the add icon as their background, and their image is cleared so a
		// recycled letter icon does not cover it.
		if (EntryType.CARPETA
				.toString().equals(entry.type)) {
			holder.iconView
					.setBackgroundResource(DrawableIds.ic_action_add);
			holder.iconView.setImageDrawable(null);
			
		}else{
			// Icon colour keyed by the first two letters and text from the first letter, so the
			// word must not be empty.
			final int idColor = palette.getColor(abbreviate(entry.word));
		app.theme.TextDrawable iconDrawable = iconFactory.build(
				entry.word.substring(0, 1)
						.toUpperCase(),
				idColor);
		holder.iconView.setImageDrawable(iconDrawable);
		holder.iconView.setBackgroundColor(Color.TRANSPARENT);
		}
		try{
		holder.titleView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
		holder.noteView.setTextColor(Color.parseColor(colorSettings.textGrayColor));
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position was captured at bind time; if the list has since shrunk below it,
				// the removal is skipped but the list is still refreshed.
				if (position < items.size()){
					store.removeHistoryItem(entry);	
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
