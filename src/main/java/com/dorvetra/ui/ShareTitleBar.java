package com.dorvetra.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.*;

import com.dorvetra.common.ScreenUtil;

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
	private final TextView titleView;
	private final TextView rightView;

	public ShareTitleBar(Context context, Listener listener)
	{
		super(context);
		barHeight = (int)(88 * ScreenUtil.getScale(context));
		addText("返回", 0).setOnClickListener(view -> listener.onBack());
		titleView = addText(null, 1);
		rightView = addText(null, 0);
		rightView.setOnClickListener(view -> listener.onShare());
	}
	private TextView addText(String text, float weight)
	{
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xffffffff);
		view.setGravity(Gravity.CENTER);
		view.setPadding(24, 0, 24, 0);
		addView(view, new LayoutParams(weight == 0 ? -2 : 0, -1, weight));
		return view;
	}
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		titleView.setText(title);
		rightView.setText(rightText);
	}
}
