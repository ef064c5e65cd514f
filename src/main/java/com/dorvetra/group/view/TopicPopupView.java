package com.dorvetra.group.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// the photo source choice over the screen's content
public class TopicPopupView extends LinearLayout
{
	private PopupListener listener;

	public TopicPopupView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		setBackgroundColor(0x88000000);
		addOption("拍照", 2);
		addOption("从相册选择", 3);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hide();
			}
		});
		setVisibility(GONE);
	}
	private void addOption(String text, final int source)
	{
		TextView option = new TextView(getContext());
		option.setText(text);
		option.setTextColor(0xff333333);
		option.setBackgroundColor(0xffffffff);
		option.setGravity(Gravity.CENTER);
		option.setPadding(0, 32, 0, 32);
		option.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onPhotoSourceChosen(source);
			}
		});
		addView(option, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
	// true when the popup was showing
	public boolean hide()
	{
		if(getVisibility() != VISIBLE)
		{
			return false;
		}
		setVisibility(GONE);
		return true;
	}
}
