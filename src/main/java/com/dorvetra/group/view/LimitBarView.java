/*
 * Reply-limit picker that lists the texts for limits 0, 1 and 2 in that order, so a tapped index
 * equals the limit value. show(limit) records the current limit. Picking that same limit again
 * only hides the picker; any other choice is sent to the listener.
 */
package com.dorvetra.group.view;

import android.content.Context;

import com.dorvetra.group.model.TopicInfo;

public class LimitBarView extends TopicPopupView
{
	private final TopicActionListener listener;
	private int limit;

	public LimitBarView(Context context, float factor, TopicActionListener listener)
	{
		super(context, TopicInfo.getLimitText(0), TopicInfo.getLimitText(1), TopicInfo.getLimitText(2));
		this.listener = listener;
	}
	@Override
	void choose(int option)
	{
		hide();
		if(option != limit)
		{
			listener.setLimit(option);
		}
	}
	public void show(int limit)
	{
		this.limit = limit;
		show();
	}
}
