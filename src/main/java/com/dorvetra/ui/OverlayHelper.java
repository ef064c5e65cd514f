package com.dorvetra.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed layer over the root that shows one view at a time in its middle. The layer is added to
 * the root once; later obtain calls on the same root get the same helper.
 */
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
		if(root.getTag() instanceof OverlayHelper)
		{
			return (OverlayHelper)root.getTag();
		}
		OverlayHelper helper = new OverlayHelper(activity);
		root.addView(helper.layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setTag(helper);
		return helper;
	}
	public void show(View content, boolean cancelable)
	{
		layer.removeAllViews();
		layer.addView(content, new FrameLayout.LayoutParams(layer.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// a tap on the dimmed part closes a cancelable content; otherwise the layer only swallows it
		layer.setOnClickListener(cancelable ? new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hide();
			}
		} : null);
		layer.setClickable(true);
		layer.setVisibility(View.VISIBLE);
		layer.bringToFront();
	}
	public boolean hide()
	{
		if(layer.getVisibility() != View.VISIBLE)
		{
			return false;
		}
		layer.setVisibility(View.GONE);
		layer.removeAllViews();
		return true;
	}
}
