package com.dorvetra.group.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.group.model.TopicInfo;

// the reply limits to pick from, the current one marked; a pick other than the current goes to the listener
public class LimitBarView extends LinearLayout
{
	private final TopicActionListener listener;
	private int limit;

	public LimitBarView(Context context, float factor, TopicActionListener listener)
	{
		super(context);
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(0x88000000);
		for(int i = 0; i < 3; i++)
		{
			final int option = i;
			TextView view = new TextView(context);
			view.setText(TopicInfo.getLimitText(i));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * factor);
			view.setPadding((int)(30 * factor), (int)(25 * factor), 0, (int)(25 * factor));
			view.setBackgroundColor(0xffffffff);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					hide();
					if(option != limit)
					{
						LimitBarView.this.listener.loadRepliesFrom(option);
					}
				}
			});
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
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
	public void show(int limit)
	{
		this.limit = limit;
		for(int i = 0; i < 3; i++)
		{
			((TextView)getChildAt(i)).setTextColor(i == limit ? 0xff8fa1c7 : 0xff333333);
		}
		setVisibility(VISIBLE);
	}
	// true when the bar was showing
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
