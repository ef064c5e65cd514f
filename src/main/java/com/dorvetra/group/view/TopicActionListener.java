/*
 * Receives a newly chosen reply limit for the topic.
 */
package com.dorvetra.group.view;

public interface TopicActionListener
{
	void setLimit(int limit);
}
