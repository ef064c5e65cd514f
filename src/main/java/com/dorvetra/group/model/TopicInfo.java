package com.dorvetra.group.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class TopicInfo
{
	public String title;
	public long groupId;
	public String groupName;
	public boolean recommend, quality, hot, isNew;
	public boolean collected;
	public boolean liked;
	public int collectCount, likeCount, replyCount;
	public ArrayList<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
	private String topicId;
	private long ownerId;
	private long[] managerIds;
	private int limit;

	// takes the topic as the server sends it; the replies are loaded on their own
	public void fill(JSONObject json)
	{
		topicId = json.optString("id");
		title = json.optString("title");
		groupId = json.optLong("group");
		groupName = json.optString("groupName");
		ownerId = json.optLong("owner");
		JSONArray managers = json.optJSONArray("managers");
		managerIds = new long[managers == null ? 0 : managers.length()];
		for(int i = 0; i < managerIds.length; i++)
		{
			managerIds[i] = managers.optLong(i);
		}
		recommend = json.optBoolean("recommend");
		quality = json.optBoolean("quality");
		hot = json.optBoolean("hot");
		isNew = json.optBoolean("new");
		collected = json.optBoolean("collected");
		liked = json.optBoolean("liked");
		collectCount = json.optInt("collectCount");
		likeCount = json.optInt("likeCount");
		replyCount = json.optInt("replyCount");
		limit = json.optInt("limit");
	}
	public String getTopicId()
	{
		return topicId;
	}
	public long getOwnerId()
	{
		return ownerId;
	}
	public long[] getManagerIds()
	{
		return managerIds;
	}
	// 0 open, 1 group members only, 2 closed
	public int getLimit()
	{
		return limit;
	}
	public static String getLimitText(int limit)
	{
		return limit == 1 ? "仅成员回复" : limit == 2 ? "禁止回复" : "公开回复";
	}
}
