/*
 * Receives taps on reply rows and requests for more replies.
 */
package com.dorvetra.group.adapter;

import com.dorvetra.group.model.ReplyInfo;

public interface ReplyActionListener
{
	void handleReplyAction(ReplyInfo reply);
	void setReplyTarget(String replyId, String name);
	void loadMoreReplies();
}
