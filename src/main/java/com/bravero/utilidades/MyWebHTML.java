/*
 * Renders HTML text and adds two things: mapping a touch point to a character offset, and telling
 * an optional listener when a selection appears or clears. getOffsetForPosition turns y into a
 * line and x into an offset on that line through the layout, after clamping both into the padded
 * content area and adding the scroll.
 */
package com.bravero.utilidades;

import android.content.Context;
import android.util.AttributeSet;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyWebHTML extends HtmlTextView {

	public MyWebHTML(Context context, AttributeSet attribs) {
		super(context, attribs);
	}

	/////////////////////////////////////////////////////////////////
	// encontrar la palabra debajo del touch
	/////////////////////////////////////////////////////////////////
	@Override
	public int getOffsetForPosition(float x, float y){
		// Before layout there are no lines to query, so -1 means no offset.
		if (getLayout()==null) return -1;
		final int line = getLineForY(y);
		final int offset = getOffsetForLineAndX(line, x);
		return offset;
	
	}

	float toContentX(float x)
	{
		// Keeps x inside the content area before adding scroll; e.g. left and right padding of 10
		// with width 200 turn x=5 into 0 and x=250 into 179.
		x = Math.max(0, x - getTotalPaddingLeft());
		x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
		x += getScrollX();
		return x;
	}

	int getLineForY(float y)
	{
		y = Math.max(0, y - getTotalPaddingTop());
		y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
		y += getScrollY();
		return getLayout().getLineForVertical((int)y);
	}

	int getOffsetForLineAndX(int line, float x)
	{
		x = toContentX(x);
		int offset = getLayout().getOffsetForHorizontal(line, x);
		return offset;
	}
	/////////////////////////////////////////////////////////////////
	// detectar cambios de seleccion
	/////////////////////////////////////////////////////////////////
	private SelectionChangeListener mSelectionListener;

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// Each change is reported as started or cleared, depending only on whether a selection
		// remains afterwards.
		super.onSelectionChanged(selStart, selEnd);
		if (mSelectionListener != null) {
			if (hasSelection()) {
				mSelectionListener.onSelectionStarted();
			} else {
				mSelectionListener.onSelectionCleared();
			}
		}
	}

	public void setSelectionChangeListener(SelectionChangeListener listener) {
		mSelectionListener = listener;
	}

	// Interfaz de devolucion de llamadas
	public interface SelectionChangeListener {
		void onSelectionStarted();

		void onSelectionCleared();
	}

}
