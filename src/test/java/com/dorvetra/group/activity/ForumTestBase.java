package com.dorvetra.group.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.common.LocalUser;
import com.dorvetra.common.ScreenUtil;
import com.dorvetra.common.ThreadPool;
import com.dorvetra.group.helper.GroupMemberHelper;
import com.dorvetra.store.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import forumserver.ForumServer;

// starts the forum stand-in from the seed once and resets it for every test; opens the screen as a user
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase
{
	static final File SEED = new File("stubs/forum-seed.json");
	static ForumServer server;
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
	GroupTopicDetail open(long user, String topicId) throws Exception
	{
		ScreenUtil.currentUser = user == 0 ? null : new LocalUser(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTopicDetail.class);
		if(topicId != null)
		{
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topicId);
		}
		activity = Robolectric.buildActivity(GroupTopicDetail.class, intent).setup().get();
		settle();
		return activity;
	}
	// runs the main looper until the pool and the looper have nothing left
	static void settle() throws Exception
	{
		for(int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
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
	// the reply rows as the list's adapter makes them
	ViewGroup row(int index)
	{
		return (ViewGroup)activity.adapter.getView(index + 1, null, activity.listView.getRefreshableView());
	}
	String rowText(int index)
	{
		return ((TextView)row(index).getChildAt(1)).getText().toString();
	}
}
