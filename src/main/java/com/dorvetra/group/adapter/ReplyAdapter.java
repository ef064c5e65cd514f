/*
 * Adapter that shows a fixed header view at position 0 and one reply per row after it, so position
 * n shows replies[n-1]. Each row is built anew, with convertView ignored, as a vertical list of
 * author, text and like count. A delete text is added only for privileged users or the reply's own
 * author. Tapping the row makes that reply the reply target, tapping the like text passes the
 * whole reply on, and tapping delete asks the delete listener to confirm, passing the reply id as
 * a string.
 */
package com.dorvetra.group.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.dorvetra.common.ScreenUtil;
import com.dorvetra.group.model.ReplyInfo;

import java.util.*;

public class ReplyAdapter extends BaseAdapter
{
	private final ReplyActionListener actionListener;
	private final View header;
	private final ReplyDeleteListener deleteListener;
	private List<ReplyInfo> replies = new ArrayList<ReplyInfo>();

	public ReplyAdapter(Context context, ReplyActionListener actionListener, View header, ReplyDeleteListener deleteListener)
	{
		this.actionListener = actionListener;
		this.header = header;
		this.deleteListener = deleteListener;
	}
	public void setReplies(List<ReplyInfo> replies)
	{
		this.replies = replies;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		// The +1 counts the header, so an empty list still gives 1.
		return replies.size() + 1;
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(position == 0)
		{
			return header;
		}
		ReplyInfo reply = replies.get(position - 1);
		LinearLayout row = new LinearLayout(header.getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(24, 16, 24, 16);
		row.setOnClickListener(view -> actionListener.setReplyTarget(String.valueOf(reply.replyId), reply.userName));
		addText(row, reply.userName, 0xff8fa1c7);
		// For example, imageCount 2 appends " [图片2]", and 0 appends nothing.
		addText(row, reply.content + (reply.imageCount > 0 ? " [图片" + reply.imageCount + "]" : ""), 0xff333333);
		addText(row, (reply.liked ? "已赞 " : "赞 ") + reply.likeCount, 0xff999999).setOnClickListener(view -> actionListener.handleReplyAction(reply));
		// && binds tighter than ||, so either test alone shows delete; with nobody signed in, only
		// isPrivilegedUser decides.
		if(deleteListener.isPrivilegedUser(reply.userId) || ScreenUtil.currentUser != null && ScreenUtil.currentUser.getUserId() == reply.userId)
		{
			addText(row, "删除", 0xff999999).setOnClickListener(view -> deleteListener.confirmDeleteReply(String.valueOf(reply.replyId)));
		}
		return row;
	}
	private TextView addText(LinearLayout row, String text, int color)
	{
		TextView view = new TextView(row.getContext());
		view.setText(text);
		view.setTextColor(color);
		row.addView(view);
		return view;
	}
}
