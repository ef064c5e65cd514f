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
		input().setText(text);
		tap("发送");
	}
	ForumServer.Reply lastReply()
	{
		return server.replies.lastEntry().getValue();
	}
	void forgetAll() throws Exception
	{
		File empty = File.createTempFile("seed", ".json");
		Files.write(empty.toPath(), "{\"users\": {}, \"groups\": {}, \"topics\": []}".getBytes());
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
	EditText input()
	{
		return (EditText)activity.findViewById(R.id.group_topic_detail_reply_input);
	}
	void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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

	// topic actions
	@Test
	public void collectSetsTheOppositeStateAndNeedsALogin() throws Exception
	{
		open(1, "1");
		tap("收藏 1");
		assertSame(activity.collectSelectedIcon, activity.collectView.getCompoundDrawables()[0]);
		open(0, "1");
		long requests = ThreadPool.instance.getTaskCount();
		tap("收藏 2");
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, ThreadPool.instance.getTaskCount());
	}

	@Test
	public void likeSetsTheOppositeState() throws Exception
	{
		open(3, "1");
		tap("赞 2");
		assertSame(activity.likeIcon, activity.likeView.getCompoundDrawables()[0]);
		assertTrue(shows("赞 1"));
	}

	@Test
	public void theOwnerSetsTheLimitThatOthersMustKeep() throws Exception
	{
		open(1, "1");
		tap("公开回复");
		back();
		assertFalse(activity.isFinishing() || shows("仅成员回复"));
		tap("公开回复");
		tap("禁止回复");
		assertTrue(shows("禁止回复"));
		open(3, "1");
		tap("禁止回复");
		assertFalse(shows("公开回复"));
		send("还能回复吗");
		assertEquals("该话题禁止回复", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingTheTopicAsksFirst() throws Exception
	{
		open(2, "1");
		activity.deleteView.performClick();
		tap("取消删除");
		assertFalse(activity.isFinishing());
		activity.deleteView.performClick();
		tap("确定删除");
		assertTrue(activity.isFinishing());
		open(2, "1");
		assertTrue(shows("话题不存在或已被删除"));
	}

	@Test
	public void theTitleBarSharesTheTitleAndGoesBack() throws Exception
	{
		open(3, "1");
		tap("分享");
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("周末环湖骑行，有人一起吗？", shared.getStringExtra(Intent.EXTRA_TEXT));
		tap("返回");
		assertTrue(activity.isFinishing());
	}

	// replying
	@Test
	public void aSentReplyIsStoredAndShownAndNeedsALogin() throws Exception
	{
		open(3, "1");
		send("我也去");
		assertEquals("我也去", lastReply().text);
		assertEquals("我也去", rowText(5));
		assertEquals("", input().getText().toString());
		open(0, "1");
		send("匿名");
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("我也去", lastReply().text);
	}

	@Test
	public void aNonMemberJoinsToReply() throws Exception
	{
		open(4, "1");
		send("新人报到");
		assertTrue(shows("加入圈子后才能发帖哦~"));
		tap("立即加入");
		send("新人报到");
		assertEquals(4, lastReply().user);
	}

	@Test
	public void tappingARowRepliesToIt() throws Exception
	{
		open(3, "1");
		row(0).performClick();
		assertEquals("回复周舟", input().getHint().toString());
		send("八点可以");
		assertEquals("1", lastReply().target);
		assertEquals("说点什么吧", input().getHint().toString());
	}

	@Test
	public void photosFromTheCameraAndTheGalleryGoWithTheReply() throws Exception
	{
		open(3, "1");
		tap("图片");
		tap("拍照");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri)camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1, 2});
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		tap("图片");
		tap("从相册选择");
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {3}));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		send("照片");
		assertArrayEquals(new byte[] {1, 2}, lastReply().images.get(0));
		assertArrayEquals(new byte[] {3}, lastReply().images.get(1));
		tap("图片");
		tap("拍照");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(shows("拍照出错，照片文件没能成功保存"));
	}

	@Test
	public void rowsLikeAndDeleteWhereAllowed() throws Exception
	{
		open(3, "1");
		assertEquals(3, row(0).getChildCount());
		row(0).getChildAt(2).performClick();
		settle();
		assertEquals("已赞 1", ((TextView)row(0).getChildAt(2)).getText().toString());
		row(1).getChildAt(3).performClick();
		tap("确定删除");
		assertEquals("早上八点，湖边集合", rowText(1));
		assertFalse(server.replies.containsKey(2L));
	}

	@Test
	public void backClosesPopupThenDialogThenLimitBarThenTheScreen() throws Exception
	{
		open(1, "1");
		tap("公开回复");
		activity.deleteView.performClick();
		tap("图片");
		back();
		assertTrue(!shows("拍照") && shows("确定删除"));
		back();
		assertTrue(!shows("确定删除") && shows("仅成员回复"));
		back();
		assertTrue(!shows("仅成员回复") && !activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anOutlinkOpensOnlyWhileResumed() throws Exception
	{
		open(3, "1");
		Intent link = new Intent(XbResOutlinkReceiver.ACTION).putExtra(XbResOutlinkReceiver.EXTRA_LINK, "http://example.com/a");
		activity.sendBroadcast(link);
		settle();
		assertEquals(Uri.parse("http://example.com/a"), shadowOf(activity).getNextStartedActivity().getData());
		controller.pause();
		activity.sendBroadcast(link);
		settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scrollingResetsTheInputAndTheKeyboardHidesThePanels() throws Exception
	{
		open(3, "1");
		row(0).performClick();
		activity.listView.onScrollStateChanged(activity.listView.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals("说点什么吧", input().getHint().toString());
		tap("表情");
		activity.replyLayout.addImage("a.jpg");
		assertTrue(shows("😀") && shows("[图片] "));
		View content = activity.findViewById(R.id.group_topic_detail_content);
		content.layout(0, 0, content.getWidth(), content.getHeight() / 2);
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		assertFalse(shows("😀") || shows("[图片] "));
	}
}
