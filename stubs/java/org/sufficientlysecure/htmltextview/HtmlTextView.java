/*
 * Stand-in for the html-textview library (org.sufficientlysecure.htmltextview), which no
 * registry here serves: a TextView that renders HTML into spannable, clickable text.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No library tag handler or trailing-whitespace trim here.
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null), BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
