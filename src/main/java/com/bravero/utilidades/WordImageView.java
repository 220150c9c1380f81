/*
 * Image view that also draws its content description centred over its image, in 11sp black text,
 * and widens itself when the text needs more room than the image.
 */
package com.bravero.utilidades;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button that also writes its word (its content description) over its image,
 * so that a button is known by what it does, not by its picture alone.
 */
public class WordImageView extends ImageView {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setColor(Color.BLACK);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    private String word() {
        // A missing description draws and measures as an empty word.
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text width, plus one text size of margin and the horizontal padding; for example, 60 px
        // of text, a 22 px size and 8 + 8 padding need 98 px, capped by the spec.
        int wordWidth = (int) (wordPaint.measureText(word()) + wordPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), wordWidth), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Because ascent is negative, (height − ascent − descent) / 2 centres the text vertically;
        // for example, 100, −20 and 5 give a baseline at 57.5.
        canvas.drawText(word(), getWidth() / 2f, (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
    }
}
