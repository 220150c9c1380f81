/*
 * AutoCompleteTextView subclass that adds only the constructor used when the view is inflated from
 * an XML layout.
 */
package com.bravero.diccionario;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class EditAutoComplete extends AutoCompleteTextView {

    public EditAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
