package com.dorvetra.group.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

// the photo source choice over the screen's content; a tap beside it closes it
public class TopicPopupView extends LinearLayout
{
	private PopupListener listener;

	public TopicPopupView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		setBackgroundColor(0x88000000);
		String[] options = {"拍照", "从相册选择"};
		for(int i = 0; i < 2; i++)
		{
			int source = i + 2;
			TextView option = new TextView(context);
			option.setText(options[i]);
			option.setBackgroundColor(0xffffffff);
			option.setGravity(Gravity.CENTER);
			option.setPadding(0, 32, 0, 32);
			option.setOnClickListener(view -> listener.onPhotoSourceChosen(source));
			addView(option, new LayoutParams(-1, -2));
		}
		setOnClickListener(view -> hide());
		setVisibility(GONE);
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
