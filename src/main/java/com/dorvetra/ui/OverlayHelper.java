package com.dorvetra.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayHelper
{
	private final FrameLayout layer;

	private OverlayHelper(Activity activity)
	{
		layer = new FrameLayout(activity);
		layer.setBackgroundColor(0x88000000);
		layer.setVisibility(View.GONE);
	}
	public static OverlayHelper obtain(ViewGroup root, Activity activity)
	{
		if(!(root.getTag() instanceof OverlayHelper))
		{
			OverlayHelper helper = new OverlayHelper(activity);
			root.addView(helper.layer, new ViewGroup.LayoutParams(-1, -1));
			root.setTag(helper);
		}
		return (OverlayHelper)root.getTag();
	}
	public void show(View content, boolean cancelable)
	{
		layer.removeAllViews();
		layer.addView(content, new FrameLayout.LayoutParams(layer.getResources().getDisplayMetrics().widthPixels * 4 / 5, -2, Gravity.CENTER));
		layer.setOnClickListener(cancelable ? view -> hide() : null);
		layer.setClickable(true);
		layer.setVisibility(View.VISIBLE);
		layer.bringToFront();
	}
	public boolean hide()
	{
		boolean showing = layer.getVisibility() == View.VISIBLE;
		layer.setVisibility(View.GONE);
		return showing;
	}
}
