/*
 * Topic state built from a server JSON object. fill keeps the whole object and copies four flags
 * and counts into fields, while the getters read everything else from the kept object on each
 * call. replyList is never touched by fill. Until fill runs, json is empty, so the getters give
 * "", 0 or a zero-length array.
 */
package com.dorvetra.group.model;

import org.json.*;

import java.util.ArrayList;

public class TopicInfo
{
	public boolean collected;
	public boolean liked;
	public long groupId;
	public int replyCount;
	public ArrayList<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
	public JSONObject json = new JSONObject();

	public void fill(JSONObject json)
	{
		this.json = json;
		collected = json.optBoolean("collected");
		liked = json.optBoolean("liked");
		groupId = json.optLong("group");
		replyCount = json.optInt("replyCount");
	}
	public String getTopicId()
	{
		return json.optString("id");
	}
	public long getOwnerId()
	{
		return json.optLong("owner");
	}
	public long[] getManagerIds()
	{
		JSONArray managers = json.optJSONArray("managers");
		// A missing managers key gives a zero-length array, never null.
		long[] ids = new long[managers == null ? 0 : managers.length()];
		for(int i = 0; i < ids.length; i++)
		{
			ids[i] = managers.optLong(i);
		}
		return ids;
	}
	// 0 open, 1 group members only, 2 closed
	public int getLimit()
	{
		return json.optInt("limit");
	}
	/**
	 * Any value other than 1 or 2, including unknown ones, maps to the open text.
	 */
	public static String getLimitText(int limit)
	{
		return limit == 1 ? "仅成员回复" : limit == 2 ? "禁止回复" : "公开回复";
	}
}
