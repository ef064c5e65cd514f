/*
 * The overlay is stored as the root's tag. obtain creates it and adds it at full size only when
 * the tag is not already an overlay, so any other tag on the root is replaced. show swaps in the
 * new content, and setClickable stops taps from reaching the views below even when the overlay is
 * not cancelable. hide reports whether the overlay was visible, so each back press closes one
 * layer.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.*;
import android.widget.FrameLayout;

// a dimmed layer over the root that shows one view in its middle; one per root
public class OverlayHelper extends FrameLayout
{
	protected OverlayHelper(Context context)
	{
		super(context);
		setBackgroundColor(0x88000000);
		setVisibility(GONE);
	}
	public static OverlayHelper obtain(ViewGroup root, Activity activity)
	{
		if(!(root.getTag() instanceof OverlayHelper))
		{
			root.setTag(new OverlayHelper(activity));
			root.addView((View)root.getTag(), -1, -1);
		}
		return (OverlayHelper)root.getTag();
	}
	public void show(View content, boolean cancelable)
	{
		removeAllViews();
		addView(content, new LayoutParams(-1, -2, Gravity.CENTER));
		setOnClickListener(cancelable ? view -> hide() : null);
		setClickable(true);
		setVisibility(VISIBLE);
		bringToFront();
	}
	public boolean hide()
	{
		boolean showing = getVisibility() == VISIBLE;
		setVisibility(GONE);
		return showing;
	}
}
