package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.*;
import android.widget.*;

public class AlertDialogHelper
{
	private OverlayHelper overlay;
	private Activity activity;

	public static AlertDialogHelper obtain(ViewGroup root, Activity activity)
	{
		AlertDialogHelper helper = new AlertDialogHelper();
		helper.overlay = OverlayHelper.obtain(root, activity);
		helper.activity = activity;
		return helper;
	}
	public void showDialog(String title, String message, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener, boolean cancelable, boolean dismissOnClick, int titleColor, int leftColor, int rightColor)
	{
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		box.addView(createText(title, titleColor));
		box.addView(createText(message, 0xff333333));
		LinearLayout buttons = new LinearLayout(activity);
		addButton(buttons, leftText, leftListener, leftColor, dismissOnClick);
		addButton(buttons, rightText, rightListener, rightColor, dismissOnClick);
		box.addView(buttons);
		overlay.show(box, cancelable);
	}
	public void showMessage(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	private void addButton(LinearLayout buttons, String text, View.OnClickListener listener, int color, boolean dismissOnClick)
	{
		if(text != null)
		{
			TextView button = createText(text, color);
			button.setOnClickListener(view -> {
				if(dismissOnClick)
				{
					overlay.hide();
				}
				if(listener != null)
				{
					listener.onClick(view);
				}
			});
			buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
		}
	}
	private TextView createText(String text, int color)
	{
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		view.setPadding(24, 24, 24, 24);
		return view;
	}
}
