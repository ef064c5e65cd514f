package com.dorvetra.group.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.group.model.TopicInfo;

// the reply limits to pick from, the current one marked; a pick other than the current goes to the listener
public class LimitBarView extends LinearLayout
{
	private int limit;

	public LimitBarView(Context context, float factor, TopicActionListener listener)
	{
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0x88000000);
		for(int i = 0; i < 3; i++)
		{
			int option = i;
			TextView view = new TextView(context);
			view.setText(TopicInfo.getLimitText(i));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * factor);
			view.setPadding((int)(30 * factor), (int)(25 * factor), 0, (int)(25 * factor));
			view.setBackgroundColor(0xffffffff);
			view.setOnClickListener(v -> {
				hide();
				if(option != limit)
				{
					listener.loadRepliesFrom(option);
				}
			});
			addView(view, new LayoutParams(-1, -2));
		}
		setOnClickListener(view -> hide());
		setVisibility(GONE);
	}
	public void show(int limit)
	{
		this.limit = limit;
		for(int i = 0; i < 3; i++)
		{
			((TextView)getChildAt(i)).setTextColor(i == limit ? 0xff8fa1c7 : 0xff333333);
		}
		setVisibility(VISIBLE);
	}
	public boolean hide()
	{
		boolean showing = getVisibility() == VISIBLE;
		setVisibility(GONE);
		return showing;
	}
}
