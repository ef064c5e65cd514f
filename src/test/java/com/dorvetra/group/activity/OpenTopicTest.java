package com.dorvetra.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class OpenTopicTest extends ForumTestBase
{
	@Test
	public void openingShowsTheTopicAndItsReplies() throws Exception
	{
		open(3, "1");
		assertEquals("周末环湖骑行，有人一起吗？", activity.topicNameView.getText().toString());
		assertEquals(View.VISIBLE, activity.recommendIcon.getVisibility());
		assertEquals(View.VISIBLE, activity.hotIcon.getVisibility());
		assertEquals(View.GONE, activity.qualityIcon.getVisibility());
		assertEquals(View.GONE, activity.newIcon.getVisibility());
		assertEquals("收藏 1", activity.collectView.getText().toString());
		assertEquals(activity.collectSelectedIcon, activity.collectView.getCompoundDrawables()[0]);
		assertEquals("赞 2", activity.likeView.getText().toString());
		assertEquals(activity.likeSelectedIcon, activity.likeView.getCompoundDrawables()[0]);
		assertEquals("回复 5", activity.postNumView.getText().toString());
		assertEquals(6, activity.adapter.getCount());
		assertEquals("算我一个", rowText(0));
		assertEquals("记得带头盔", rowText(4));
		// a plain member sees neither the open limit nor delete
		assertEquals(View.GONE, activity.deleteView.getVisibility());
		assertEquals(null, find(activity.getWindow().getDecorView(), "公开回复"));
	}

	@Test
	public void theOwnerSeesLimitAndDelete() throws Exception
	{
		open(1, "1");
		assertEquals(View.VISIBLE, activity.deleteView.getVisibility());
		assertEquals(activity.collectIcon, activity.collectView.getCompoundDrawables()[0]);
		assertTrue(find(activity.getWindow().getDecorView(), "公开回复") != null);
	}

	@Test
	public void anUnknownTopicShowsTheServersMessageAndATapLoadsAgain() throws Exception
	{
		File empty = File.createTempFile("seed", ".json");
		Files.write(empty.toPath(), "{\"users\": {}, \"groups\": [], \"topics\": []}".getBytes("UTF-8"));
		server.load(empty);
		open(3, "1");
		assertEquals(View.VISIBLE, activity.failedView.getVisibility());
		assertEquals("话题不存在或已被删除", ((android.widget.TextView)activity.findViewById(com.dorvetra.store.R.id.group_topic_detail_tv_getfailed)).getText().toString());
		server.load(SEED);
		tap("话题不存在或已被删除");
		assertEquals(View.GONE, activity.failedView.getVisibility());
		assertEquals("周末环湖骑行，有人一起吗？", activity.topicNameView.getText().toString());
	}

	@Test
	public void withoutATopicIdTheScreenFinishes() throws Exception
	{
		assertTrue(open(3, null).isFinishing());
	}
}
