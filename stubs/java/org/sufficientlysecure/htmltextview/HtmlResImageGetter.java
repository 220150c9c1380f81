/*
 * Stand-in for the html-textview library's image getter: <img src="name"> is the app's
 * drawable of that name.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlResImageGetter implements Html.ImageGetter {
    private final TextView container;

    public HtmlResImageGetter(TextView container) {
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = container.getResources().getIdentifier(source, "drawable", container.getContext().getPackageName());
        // No fallback to platform drawables, unlike the library.
        if (id == 0) {
            return null;
        }
        Drawable d = container.getContext().getDrawable(id);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
