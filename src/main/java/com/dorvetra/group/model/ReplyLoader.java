/*
 * Fetches one page of a topic's replies through UserSession.post and turns each JSON entry into a
 * ReplyInfo. The caller advances startId between pages. copyFrom takes the sort and start position
 * from another loader but keeps this loader's topic and page size.
 */
package com.dorvetra.group.model;

import android.content.Context;

import com.dorvetra.group.util.UserSession;

import org.json.JSONArray;

import java.util.ArrayList;

// sortType 0 oldest first, 1 the owner's replies only, 2 newest first; a page starts after startId, 0 for the first
public class ReplyLoader
{
	public int sortType;
	private final String topicId;
	private final int pageSize;
	private long startId;

	public ReplyLoader(String topicId, int pageSize)
	{
		this.topicId = topicId;
		this.pageSize = pageSize;
	}
	public void copyFrom(ReplyLoader other)
	{
		sortType = other.sortType;
		startId = other.startId;
	}
	public void setStartId(long startId)
	{
		this.startId = startId;
	}
	public ArrayList<ReplyInfo> load(Context context) throws Exception
	{
		// Network errors, server refusals and a missing replies key all propagate as exceptions,
		// and then no list is returned.
		JSONArray array = UserSession.post(context, "replies", "topic", topicId, "sort", sortType, "start", startId, "size", pageSize).getJSONArray("replies");
		ArrayList<ReplyInfo> replies = new ArrayList<ReplyInfo>();
		for(int i = 0; i < array.length(); i++)
		{
			replies.add(new ReplyInfo(array.getJSONObject(i)));
		}
		return replies;
	}
}
