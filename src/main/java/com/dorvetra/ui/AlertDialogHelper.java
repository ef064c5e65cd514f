/*
 * Draws a two-button dialog on the root's shared overlay. obtain reuses the overlay already
 * attached to that root, and showDialog builds a white box with a title, a message and a row of
 * buttons, replacing whatever the overlay was showing. A null title, message or button text leaves
 * that part out. With dismissOnClick, a button hides the overlay before calling its listener. With
 * cancelable, a tap on the dimmed area closes the dialog. Plain messages go to a short toast
 * instead.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.*;
import android.widget.*;

public class AlertDialogHelper
{
	private OverlayHelper overlay;

	public static AlertDialogHelper obtain(ViewGroup root, Activity activity)
	{
		AlertDialogHelper helper = new AlertDialogHelper();
		helper.overlay = OverlayHelper.obtain(root, activity);
		return helper;
	}
	public void showDialog(String title, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, boolean cancelable, boolean dismissOnClick, int titleColor, int leftColor, int rightColor)
	{
		LinearLayout box = new LinearLayout(overlay.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		LinearLayout buttons = new LinearLayout(box.getContext());
		addText(box, title, titleColor, null, false);
		addText(box, message, 0xff333333, null, false);
		addText(buttons, leftText, leftColor, leftListener, dismissOnClick);
		addText(buttons, rightText, rightColor, rightListener, dismissOnClick);
		box.addView(buttons);
		overlay.show(box, cancelable);
	}
	public void showMessage(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	// a null text is left out
	private void addText(LinearLayout parent, String text, int color, View.OnClickListener listener, boolean dismissOnClick)
	{
		if(text != null)
		{
			TextView view = new TextView(parent.getContext());
			view.setText(text);
			view.setTextColor(color);
			view.setGravity(Gravity.CENTER);
			view.setPadding(24, 24, 24, 24);
			view.setOnClickListener(v -> {
				if(dismissOnClick)
				{
					overlay.hide();
				}
				if(listener != null)
				{
					listener.onClick(v);
				}
			});
			// In the horizontal button row, equal weights give the two buttons equal widths.
			parent.addView(view, new LinearLayout.LayoutParams(-1, -2, 1));
		}
	}
}
