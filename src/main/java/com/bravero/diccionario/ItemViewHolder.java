/*
 * Holds the child views of one list row, so the adapters look them up once for each inflated view
 * and reuse them through the view tag.
 */
package com.bravero.diccionario;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder{
	TextView titleView;
	TextView dateView;
	TextView noteView;
	ImageView iconView;
	ImageView removeButton;
	ImageView colorView;
	View separatorView;
}
