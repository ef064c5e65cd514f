package com.dorvetra.group.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.*;

public class TopicPopupView extends LinearLayout
{
	private PopupListener listener;

	public TopicPopupView(Context context)
	{
		this(context, "拍照", "从相册选择");
	}
	TopicPopupView(Context context, String... options)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		setBackgroundColor(0x88000000);
		for(int i = 0; i < options.length; i++)
		{
			int option = i;
			TextView view = new TextView(context);
			view.setText(options[i]);
			view.setBackgroundColor(0xffffffff);
			view.setPadding(32, 32, 32, 32);
			view.setOnClickListener(v -> choose(option));
			addView(view, new LayoutParams(-1, -2));
		}
		setOnClickListener(view -> hide());
		setVisibility(GONE);
	}
	void choose(int option)
	{
		listener.onPhotoSourceChosen(option + 2);
	}
	public void setListener(PopupListener listener)
	{
		this.listener = listener;
	}
	public void show()
	{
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
