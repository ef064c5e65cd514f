/*
 * Robolectric tests that drive the topic detail screen end to end. Each test reloads the server's
 * seed data, opens the activity as a given user, taps views found by their exact text, and then
 * checks the screen, toasts, started intents and the replies stored on the server. settle()
 * controls the ordering: it runs the main looper in small steps until both the shared thread pool
 * and the looper are idle, so a request started by a tap has returned before the next assertion.
 * The nested Start class opens one screen, prints its visible texts and saves a picture of it.
 */
package com.dorvetra.group.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.dorvetra.common.*;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.store.R;

import org.junit.*;
import org.json.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import forumserver.ForumServer;

// the screen against the forum stand-in, reset for every test
@RunWith(RobolectricTestRunner.class)
public class GroupTopicDetailTest
{
	/**
	 * This seed is read when the server starts and again before every test, so each test begins
	 * with the same users, groups, topics and replies.
	 */
	static final File SEED = new File("stubs/forum-seed.json");
	static final String TITLE = "周末环湖骑行，有人一起吗？";
	static final String GONE_TOPIC = "话题不存在或已被删除";
	/**
	 * Static, so one HTTP server serves every test in the JVM, including the Start subclass; only
	 * its data is reset between tests.
	 */
	static ForumServer server;
	ActivityController<GroupTopicDetail> controller;
	GroupTopicDetail activity;

	@Before
	public void resetServer() throws Exception
	{
		if(server == null)
		{
			// The port comes from the app's forum_server string, so requests from UserSession.post
			// reach this server.
			server = ForumServer.start(SEED, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.forum_server)).getPort());
		}
		server.load(SEED);
	}
	// user 0: nobody signed in
	void open(long user, String topicId) throws Exception
	{
		// currentUser must be set before setup, because every request the screen sends reads it in
		// UserSession.post.
		ScreenUtil.currentUser = user == 0 ? null : new LocalUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTopicDetail.class);
		// A null topic leaves the extra out, which the unknown-topic test expects to finish the
		// screen at once.
		if(topicId != null)
		{
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topicId);
		}
		// setup runs the activity through create, start and resume, so the screen is resumed when
		// this returns.
		controller = Robolectric.buildActivity(GroupTopicDetail.class, intent).setup();
		activity = controller.get();
		settle();
	}
	static void settle() throws Exception
	{
		do
		{
			// Advances the looper clock by 20 ms, then sleeps 10 ms so pool threads can post their
			// results back. The loop ends only when no pool task is running or queued and the
			// looper has nothing due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		while(ThreadPool.instance.getActiveCount() > 0 || !ThreadPool.instance.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
	}
	View find(String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches case-insensitive substrings, so only exact matches are kept; a
		// reply text that merely contains "回复 5" must not count.
		found.removeIf(view -> !((TextView)view).getText().toString().equals(text));
		return found.isEmpty() ? null : found.get(0);
	}
	boolean shows(String text)
	{
		return find(text) != null;
	}
	void tap(String text) throws Exception
	{
		View view = find(text);
		// Climbs to the nearest ancestor with a click listener, because some texts are clickable
		// only through their parent row.
		while(!view.hasOnClickListeners())
		{
			view = (View)view.getParent();
		}
		view.performClick();
		settle();
	}
	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}
	// author, text, likes, delete
	ViewGroup row(int index)
	{
		// index + 1 skips the header at adapter position 0. Each call builds a new row, but its
		// listeners still act on the same reply.
		return (ViewGroup)activity.adapter.getView(index + 1, null, activity.listView.getRefreshableView());
	}
	String rowText(int index, int part)
	{
		return ((TextView)row(index).getChildAt(part)).getText().toString();
	}
	EditText input()
	{
		return (EditText)activity.findViewById(R.id.group_topic_detail_reply_input);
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
	static void deleteTopic() throws Exception
	{
		// Deletes topic 1 on the server directly as user 1, so later loads get GONE_TOPIC.
		server.call("delete", new JSONObject().put("user", 1).put("topic", "1"));
	}
	static void post(String text) throws Exception
	{
		// Adds a reply as user 3 directly on the server without going through the screen, so it
		// appears only after a reload or on a later page.
		server.call("reply", new JSONObject().put("user", 3).put("topic", "1").put("text", text).put("images", new JSONArray()));
	}
	void scrolled(int state) throws Exception
	{
		int count = activity.adapter.getCount();
		// Reports the list as scrolled to its end, with the first visible item at 0 and all items
		// visible, and then reports the given scroll state.
		activity.listView.onScroll(activity.listView.getRefreshableView(), 0, count, count);
		activity.listView.onScrollStateChanged(activity.listView.getRefreshableView(), state);
		settle();
	}
	void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void openingShowsTheTopicAndItsFirstReplies() throws Exception
	{
		open(3, "1");
		assertTrue(shows(TITLE) && shows("收藏 1") && shows("赞 2") && shows("回复 5"));
		assertTrue(activity.recommendIcon.isShown() && activity.hotIcon.isShown() && !activity.qualityIcon.isShown() && !activity.newIcon.isShown());
		assertSame(activity.collectSelectedIcon, activity.collectView.getCompoundDrawables()[0]);
		assertSame(activity.likeSelectedIcon, activity.likeView.getCompoundDrawables()[0]);
		// Six items are the header plus the five seeded replies, matching "回复 5".
		assertEquals(6, activity.adapter.getCount());
		assertEquals("记得带头盔", rowText(4, 1));
	}

	@Test
	public void anUnknownTopicShowsTheServersMessageAndATapLoadsAgainAndNoTopicFinishes() throws Exception
	{
		open(3, null);
		assertTrue(activity.isFinishing());
		deleteTopic();
		open(3, "1");
		assertTrue(shows(GONE_TOPIC));
		// Restoring the seed before the tap shows that tapping the failure text loads the topic
		// again.
		server.load(SEED);
		tap(GONE_TOPIC);
		assertTrue(shows(TITLE) && !activity.failedView.isShown());
	}

	@Test
	public void sortTabsLoadAFreshFirstPageInTheirOrder() throws Exception
	{
		open(3, "1");
		tap("最新");
		// 最新 sorts newest first, so the last seeded reply is now row 0.
		assertEquals("记得带头盔", rowText(0, 1));
		tap("只看楼主");
		// 只看楼主 keeps only the owner's replies: two here, plus the header.
		assertEquals(3, activity.adapter.getCount());
		// another tab while that load runs is refused
		activity.sortAllView.performClick();
		activity.sortNewView.performClick();
		assertEquals("数据加载中，请稍等", toast());
		settle();
		// Only the first of the two taps took effect, so all five replies are listed again.
		assertEquals(6, activity.adapter.getCount());
		// a switch that fails rolls back
		deleteTopic();
		tap("最新");
		assertEquals(GONE_TOPIC, toast());
		assertTrue(activity.sortAllView.isSelected() && !activity.sortNewView.isSelected());
	}

	@Test
	public void theLastRowLoadsTheNextPageUntilTheEnd() throws Exception
	{
		for(int i = 0; i < 25; i++)
		{
			post("第" + i + "条");
		}
		open(3, "1");
		// The 25 posted replies make 30 in total; the first page holds 20, which is 21 items with
		// the header.
		assertEquals(21, activity.adapter.getCount());
		scrolled(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page brings the remaining 10, so row 29 is the last one posted.
		assertEquals("第24条", rowText(29, 1));
		scrolled(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A third load finds nothing more, and the count stays at 31.
		assertEquals(31, activity.adapter.getCount());
	}

	@Test
	public void pullingDownReloadsTheTopicAndFirstPage() throws Exception
	{
		open(3, "1");
		post("刚到");
		for(int y = 100; y <= 900; y += 50)
		{
			// A down, move and up gesture from y 100 to y 900 in 50-pixel steps pulls the list far
			// enough to refresh.
			activity.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? MotionEvent.ACTION_DOWN : y == 900 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		settle();
		// The reply posted after opening now shows in the count and as the sixth row, so both the
		// topic and its first page were reloaded.
		assertTrue(shows("回复 6") && !activity.listView.isRefreshing());
		assertEquals("刚到", rowText(5, 1));
	}

	@Test
	public void collectAndLikeSetTheOppositeStateAndCollectNeedsALogin() throws Exception
	{
		open(1, "1");
		tap("收藏 1");
		tap("赞 2");
		// Each tap sends the opposite of the state shown, so for user 1, who had set neither, both
		// counts go up by one.
		assertTrue(shows("收藏 2") && shows("赞 3"));
		assertSame(activity.likeSelectedIcon, activity.likeView.getCompoundDrawables()[0]);
		open(0, "1");
		long requests = ThreadPool.instance.getTaskCount();
		tap("收藏 2");
		assertEquals("您还没有登录！", toast());
		// The unchanged task count shows that the signed-out tap sent no request at all.
		assertEquals(requests, ThreadPool.instance.getTaskCount());
	}

	@Test
	public void theOwnerSetsTheLimitThatOthersMustKeepAndAManagerDeletesTheTopic() throws Exception
	{
		open(1, "1");
		tap("公开回复");
		// The owner opens the limit bar from the current limit text and picks the closed setting.
		tap("禁止回复");
		assertTrue(shows("禁止回复"));
		open(3, "1");
		tap("禁止回复");
		// For user 3, the limit text opens no bar, so the other options never appear.
		assertFalse(shows("公开回复"));
		send("还能回复吗");
		// The server's refusal text is shown as a toast.
		assertEquals("该话题禁止回复", toast());
		open(2, "1");
		activity.deleteView.performClick();
		// User 2 may delete the topic. Cancelling leaves the screen open, confirming closes it,
		// and reopening gets the not-found text.
		tap("取消删除");
		assertFalse(activity.isFinishing());
		activity.deleteView.performClick();
		tap("确定删除");
		assertTrue(activity.isFinishing());
		open(2, "1");
		assertTrue(shows(GONE_TOPIC));
	}

	@Test
	public void theTitleBarSharesTheTitleAndGoesBack() throws Exception
	{
		open(3, "1");
		tap("分享");
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// Sharing starts an ACTION_SEND intent that carries the topic title as its text.
		assertEquals(TITLE, shared.getStringExtra(Intent.EXTRA_TEXT));
		tap("返回");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSentReplyToARowIsStoredAndShownAndNeedsALoginAndMembership() throws Exception
	{
		open(3, "1");
		row(0).performClick();
		// Tapping row 0 makes it the reply target and names its author in the hint.
		assertEquals("回复周舟", input().getHint().toString());
		send("我也去");
		// The stored reply points at reply id 1. After sending, the text is cleared and the
		// default hint returns.
		assertEquals("1", lastReply().target);
		assertEquals("我也去", rowText(5, 1));
		assertEquals("", input().getText().toString());
		assertEquals("说点什么吧", input().getHint().toString());
		open(0, "1");
		send("匿名");
		// Sending while signed out is refused before any request is made.
		assertEquals("您还没有登录！", toast());
		open(4, "1");
		// User 4 is not a group member, so the first send fails and offers joining; after 立即加入,
		// the same text is stored.
		send("新人报到");
		tap("立即加入");
		send("新人报到");
		assertEquals("新人报到", lastReply().text);
	}

	@Test
	public void photosFromTheCameraAndTheGalleryGoWithTheReply() throws Exception
	{
		open(3, "1");
		tap("图片");
		tap("拍照");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing two bytes to the requested output file plays the camera's part before the OK
		// result is delivered.
		Files.write(new File(photo.getPath()).toPath(), new byte[] {1, 2});
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		tap("图片");
		tap("从相册选择");
		// The gallery result returns the same file's uri, so the second photo has the same bytes.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		send("照片");
		assertEquals(2, lastReply().images.size());
		// Both photos travel with the reply, and the second one arrives with the bytes written
		// above.
		assertArrayEquals(new byte[] {1, 2}, lastReply().images.get(1));
		// a camera result without its file
		activity.showPhotoPopup();
		tap("拍照");
		// Nothing is written to the file this time, so the screen reports that the photo was not
		// saved.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(shows("拍照出错，照片文件没能成功保存"));
	}

	@Test
	public void rowsLikeAndDeleteWhereAllowed() throws Exception
	{
		open(3, "1");
		// Row 0 has only an author, a text and a like text, because user 3 may not delete it.
		assertEquals(3, row(0).getChildCount());
		row(0).getChildAt(2).performClick();
		settle();
		assertEquals("已赞 1", rowText(0, 2));
		// The fourth child of row 1 is its delete text. Confirming removes reply 2 on the server
		// and from the list, so the next reply moves up.
		row(1).getChildAt(3).performClick();
		tap("确定删除");
		assertEquals("早上八点，湖边集合", rowText(1, 1));
		assertFalse(server.replies.containsKey(2L));
	}

	@Test
	public void backClosesPopupThenDialogThenLimitBarThenTheScreen() throws Exception
	{
		// Opened as the owner so the limit bar can be shown. The layers open in the order bar,
		// dialog, popup, and each back press closes the newest one.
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
		String url = "http://example.com/a";
		Intent link = new Intent(XbResOutlinkReceiver.ACTION).putExtra(XbResOutlinkReceiver.EXTRA_LINK, url);
		activity.sendBroadcast(link);
		settle();
		// While the screen is resumed, the broadcast link starts an activity with that link as its
		// data.
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
		controller.pause();
		activity.sendBroadcast(link);
		settle();
		// After pause, the same broadcast starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scrollingResetsTheInputAndTheKeyboardHidesThePanels() throws Exception
	{
		open(3, "1");
		row(0).performClick();
		// A touch scroll drops the reply target and puts the default hint back.
		scrolled(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals("说点什么吧", input().getHint().toString());
		tap("表情");
		activity.replyLayout.addImage("a.jpg");
		View content = activity.findViewById(R.id.group_topic_detail_content);
		content.layout(0, 0, content.getWidth(), content.getHeight() / 2);
		// Halving the content's height and firing a global layout imitates the keyboard opening;
		// the emoji panel and the photo marker must both be hidden afterwards.
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		assertFalse(shows("😀 👍 🌹") || shows("[图片] "));
	}

	// the start (see README), not part of the test run
	public static class Start extends GroupTopicDetailTest
	{
		@Test
		@GraphicsMode(GraphicsMode.Mode.NATIVE)
		public void start() throws Exception
		{
			// The user and topic come from system properties, defaulting to user 3 and topic 1.
			open(Long.getLong("start.user", 3), System.getProperty("start.topic", "1"));
			View screen = activity.getWindow().getDecorView();
			// Prints the visible non-empty texts depth first, marking selected ones with "* ".
			print(screen);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The whole decor view, drawn with native graphics, is saved as target/screen.png.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		}
		static void print(View view)
		{
			if(view.isShown() && view instanceof TextView && ((TextView)view).length() > 0)
			{
				System.out.println((view.isSelected() ? "* " : "") + ((TextView)view).getText());
			}
			for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
			{
				print(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
