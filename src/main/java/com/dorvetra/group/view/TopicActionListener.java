package com.dorvetra.group.view;

public interface TopicActionListener
{
	void loadRepliesFrom(int limit);
}
