package app.dictionary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of an icon and its label, for the choice dialogs.
 */
public class ImageListAdapter extends ArrayAdapter<String> {
    private final Integer[] icons;

    public ImageListAdapter(Activity activity, String[] labels, Integer[] icons) {
        // Labels and icons pair by position; icons needs at least as many entries as labels, or
        // getView throws.
        super(activity, android.R.layout.select_dialog_item, android.R.id.text1, labels);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the row takes the colours of the dialog's theme, not the activity's
        View view = super.getView(position, convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.select_dialog_item, parent, false), parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // The icon is drawn left of the text at its intrinsic size; 0 means no drawable.
        text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        return view;
    }
}
