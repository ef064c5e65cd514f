/*
 * Confirms reply deletion and answers the per-user permission checks for rows.
 */
package com.dorvetra.group.adapter;

public interface ReplyDeleteListener
{
	void confirmDeleteReply(String replyId);
	boolean isPrivilegedUser(long userId);
	boolean isManagerUser(long userId);
}
