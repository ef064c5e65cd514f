package com.dorvetra.group.view;

public interface TopicActionListener
{
	// the reply limit that was picked in LimitBarView
	void loadRepliesFrom(int limit);
}
