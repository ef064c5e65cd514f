/*
 * One reply read from a server JSON object. The opt getters turn a missing key into 0, false or an
 * empty string instead of throwing.
 */
package com.dorvetra.group.model;

import org.json.JSONObject;

public class ReplyInfo
{
	public long replyId;
	public long userId;
	public String userName;
	public String content;
	public int imageCount;
	public int likeCount;
	public boolean liked;

	public ReplyInfo(JSONObject json)
	{
		replyId = json.optLong("id");
		userId = json.optLong("user");
		userName = json.optString("name");
		content = json.optString("text");
		imageCount = json.optInt("images");
		likeCount = json.optInt("likes");
		liked = json.optBoolean("liked");
	}
}
