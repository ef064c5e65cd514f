package com.dorvetra.group.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.common.LocalUser;
import com.dorvetra.common.ScreenUtil;
import com.dorvetra.common.ThreadPool;
import com.dorvetra.group.helper.GroupMemberHelper;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.group.util.UserSession;
import com.dorvetra.store.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import forumserver.ForumServer;

// the screen as Robolectric starts it, against the forum stand-in started once from the seed and reset for every test
@RunWith(RobolectricTestRunner.class)
public class GroupTopicDetailTest
{
	static final File SEED = new File("stubs/forum-seed.json");
	static ForumServer server;
	ActivityController<GroupTopicDetail> controller;
	GroupTopicDetail activity;

	@Before
	public void resetServer() throws Exception
	{
		if(server == null)
		{
			server = ForumServer.start(SEED, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.forum_server)).getPort());
		}
		server.load(SEED);
		GroupMemberHelper.setJoined(7, false);
	}
	// user 0 is nobody signed in; a null topic leaves the extra out
	void open(long user, String topicId) throws Exception
	{
		ScreenUtil.currentUser = user == 0 ? null : new LocalUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTopicDetail.class);
		if(topicId != null)
		{
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topicId);
		}
		controller = Robolectric.buildActivity(GroupTopicDetail.class, intent).setup();
		activity = controller.get();
		settle();
	}
	// runs the main looper until the pool and the looper have nothing left
	static void settle() throws Exception
	{
		for(int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if(ThreadPool.instance.getActiveCount() == 0 && ThreadPool.instance.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle())
			{
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the background work did not finish");
	}
	// taps the shown view with this text, or the view around it that takes the tap
	void tap(String text) throws Exception
	{
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		while(!view.hasOnClickListeners())
		{
			view = (View)view.getParent();
		}
		view.performClick();
		settle();
	}
	static View find(View view, String text)
	{
		if(view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		if(view instanceof TextView && ((TextView)view).getText().toString().equals(text))
		{
			return view;
		}
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			View found = find(((ViewGroup)view).getChildAt(i), text);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}
	boolean shows(String text)
	{
		return find(activity.getWindow().getDecorView(), text) != null;
	}
	// a reply row as the list's adapter makes it
	ViewGroup row(int index)
	{
		return (ViewGroup)activity.adapter.getView(index + 1, null, activity.listView.getRefreshableView());
	}
	String rowText(int index)
	{
		return ((TextView)row(index).getChildAt(1)).getText().toString();
	}
	void send(String text) throws Exception
	{
		((EditText)activity.findViewById(R.id.group_topic_detail_reply_input)).setText(text);
		tap("发送");
	}
	ForumServer.Reply lastReply()
	{
		return server.replies.lastEntry().getValue();
	}
	void forgetAll() throws Exception
	{
		File empty = File.createTempFile("seed", ".json");
		Files.write(empty.toPath(), "{\"users\": {}, \"groups\": [], \"topics\": []}".getBytes());
		server.load(empty);
	}
	void post(String text) throws Exception
	{
		ScreenUtil.currentUser = new LocalUser(3);
		UserSession.post(RuntimeEnvironment.getApplication(), "reply", "topic", "1", "text", text, "target", "", "images", "");
	}
	// the list tells the pull-to-refresh view that its last row shows and the scroll stopped
	void scrollToEnd() throws Exception
	{
		int count = activity.adapter.getCount();
		activity.listView.onScroll(activity.listView.getRefreshableView(), 0, count, count);
		activity.listView.onScrollStateChanged(activity.listView.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}
	void back()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// opening
	@Test
	public void openingShowsTheTopicAndItsFirstReplies() throws Exception
	{
		open(3, "1");
		assertEquals("周末环湖骑行，有人一起吗？", activity.topicNameView.getText().toString());
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), Arrays.asList(activity.recommendIcon.getVisibility(), activity.qualityIcon.getVisibility(), activity.hotIcon.getVisibility(), activity.newIcon.getVisibility()));
		assertEquals("收藏 1", activity.collectView.getText().toString());
		assertSame(activity.collectSelectedIcon, activity.collectView.getCompoundDrawables()[0]);
		assertEquals("赞 2", activity.likeView.getText().toString());
		assertSame(activity.likeSelectedIcon, activity.likeView.getCompoundDrawables()[0]);
		assertEquals("回复 5", activity.postNumView.getText().toString());
		assertFalse(shows("公开回复"));
		assertEquals(View.GONE, activity.deleteView.getVisibility());
		assertEquals(6, activity.adapter.getCount());
		assertEquals("算我一个", rowText(0));
		assertEquals("记得带头盔", rowText(4));
	}

	@Test
	public void anUnknownTopicShowsTheServersMessageAndATapLoadsAgain() throws Exception
	{
		forgetAll();
		open(3, "1");
		assertTrue(shows("话题不存在或已被删除"));
		server.load(SEED);
		tap("话题不存在或已被删除");
		assertEquals(View.GONE, activity.failedView.getVisibility());
		assertEquals("周末环湖骑行，有人一起吗？", activity.topicNameView.getText().toString());
	}

	@Test
	public void withoutATopicIdTheScreenFinishes() throws Exception
	{
		open(3, null);
		assertTrue(activity.isFinishing());
	}

	// reading replies
	@Test
	public void sortTabsLoadAFreshFirstPageInTheirOrder() throws Exception
	{
		open(3, "1");
		tap("最新");
		assertEquals("记得带头盔", rowText(0));
		assertEquals(6, activity.adapter.getCount());
		tap("只看楼主");
		assertEquals(3, activity.adapter.getCount());
		assertEquals("早上八点，湖边集合", rowText(0));
		// a tap on another tab while that load runs is refused
		activity.sortAllView.performClick();
		activity.sortNewView.performClick();
		assertEquals("数据加载中，请稍等", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(activity.sortAllView.isSelected() && !activity.sortNewView.isSelected());
		assertEquals("算我一个", rowText(0));
	}

	@Test
	public void aFailedSortSwitchRollsBack() throws Exception
	{
		open(3, "1");
		forgetAll();
		tap("最新");
		assertEquals("话题不存在或已被删除", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.sortAllView.isSelected() && !activity.sortNewView.isSelected());
		assertEquals(0, activity.replyLoader.sortType);
		assertEquals("算我一个", rowText(0));
	}

	@Test
	public void theLastRowLoadsTheNextPageUntilTheEnd() throws Exception
	{
		for(int i = 0; i < 25; i++)
		{
			post("第" + i + "条");
		}
		open(3, "1");
		assertEquals(21, activity.adapter.getCount());
		scrollToEnd();
		assertEquals(31, activity.adapter.getCount());
		assertEquals("第24条", rowText(29));
		scrollToEnd();
		assertEquals(31, activity.adapter.getCount());
	}

	@Test
	public void pullingDownReloadsTheTopicAndFirstPage() throws Exception
	{
		open(3, "1");
		post("刚到");
		long time = SystemClock.uptimeMillis();
		for(int y = 100; y <= 900; y += 50)
		{
			activity.listView.dispatchTouchEvent(MotionEvent.obtain(time, time, y == 100 ? MotionEvent.ACTION_DOWN : y == 900 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		settle();
		assertEquals("回复 6", activity.postNumView.getText().toString());
		assertEquals("刚到", rowText(5));
		assertFalse(activity.listView.isRefreshing());
	}
}
