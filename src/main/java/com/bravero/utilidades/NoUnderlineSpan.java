/*
 * A clickable span that draws its text without an underline, and whose click handler does nothing.
 */
package com.bravero.utilidades;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineSpan extends ClickableSpan  {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
