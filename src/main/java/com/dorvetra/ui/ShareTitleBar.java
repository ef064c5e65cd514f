/*
 * Title bar made of three texts: back on the left, the title stretched across the middle with
 * weight 1, and a share text on the right, with taps going to the listener. barHeight is static
 * and is recomputed by each new bar as 88 scaled pixels, for example 132 on a 1080-pixel-wide
 * screen; the bar does not use it for its own size.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.*;

import com.dorvetra.common.ScreenUtil;

// title and rightText are read when the bar is attached
public class ShareTitleBar extends LinearLayout
{
	public interface Listener
	{
		void onBack();
		void onShare();
	}

	public static int barHeight;
	public String title;
	public String rightText;

	public ShareTitleBar(Context context, Listener listener)
	{
		super(context);
		barHeight = (int)(88 * ScreenUtil.getScale(context));
		for(int i = 0; i < 3; i++)
		{
			TextView view = new TextView(context);
			view.setTextColor(0xffffffff);
			view.setGravity(Gravity.CENTER);
			view.setPadding(24, 0, 24, 0);
			addView(view, new LayoutParams(i == 1 ? 0 : -2, -1, i == 1 ? 1 : 0));
		}
		((TextView)getChildAt(0)).setText("返回");
		getChildAt(0).setOnClickListener(view -> listener.onBack());
		getChildAt(2).setOnClickListener(view -> listener.onShare());
	}
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		((TextView)getChildAt(1)).setText(title);
		((TextView)getChildAt(2)).setText(rightText);
	}
}
