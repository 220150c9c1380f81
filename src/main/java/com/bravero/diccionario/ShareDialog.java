/*
 * Dialog that previews the entry's share HTML in an HtmlTextView, sized for rendering as a bitmap.
 * Share renders that view as an image for sharing, reports true to the listener and closes. Cancel
 * reports false and closes. The context must be an Activity, because the constructor and the share
 * handler cast it to one.
 */
package com.bravero.diccionario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.dictionary.model.ResultCallback;
import app.dictionary.model.WordEntry;
import com.bravero.utilidades.AppUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

public class ShareDialog extends Dialog {

	Button shareButton, cancelButton;
	HtmlTextView htmlView;
	Context context;
	/**
	 * Null means no callback; both buttons check it before reporting.
	 */
	ResultCallback listener;
	WordEntry entry;

	public ShareDialog(final Context context, WordEntry wordEntry) {
		super(context);
		this.context = context;
		entry=wordEntry;
		setContentView(LayoutRes.ventanacompartirv2);

		htmlView =  findViewById(ViewIds.webShare);
		shareButton =  findViewById(ViewIds.button1);
		cancelButton =  findViewById(ViewIds.button2);

		// Fixed background, black text and 14sp size keep the shared image independent of the app
		// theme.
		htmlView.setBackgroundResource(DrawableIds.background);
		htmlView.setTextColor(context.getResources().getColor(ColorRes.negro));
		htmlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		// The view is laid out for bitmap capture before its content is set.
		AppUtils.layoutViewForBitmap(((Activity) context).getWindowManager(),
				getContext(), htmlView);

		htmlView.setHtml(entry
				.getShareHtml(), new org.sufficientlysecure.htmltextview.HtmlResImageGetter(htmlView));

		this.setTitle(context.getString(StringRes.txtWinComparte));

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Failures are logged and shown as a toast; the listener still receives true
					// and the dialog is dismissed either way.
					new AppUtils().shareTextViewAsImage(context, htmlView);
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToastOnUiThread(((Activity) context),
							"Error:" + e.getMessage());
				}
				if (listener != null)
					listener.onResult(true);
				ShareDialog.this.dismiss();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onResult(false);
				ShareDialog.this.dismiss();
			}
		});

	}

	/**
	 * Copies the current window attributes and applies them after show(), so the dialog is as wide
	 * as the screen and only as tall as its content.
	 */
	public void showFullWidth() {
		WindowManager.LayoutParams l = new WindowManager.LayoutParams();
		l.copyFrom(getWindow().getAttributes());
		l.width = WindowManager.LayoutParams.MATCH_PARENT;
		l.height = WindowManager.LayoutParams.WRAP_CONTENT;
		show();
		getWindow().setAttributes(l);
	}

}
