/*
 * Shows one forum topic with its replies and lets the user reply, like, collect, sort, moderate
 * and delete. Every server call is a ServerTask subclass run on ThreadPool. Each task posts itself
 * back to ReplyHandler on the main looper with its what code, negated when the request threw. The
 * handler then updates the shared TopicInfo and redraws the header and the adapter. Reply loads
 * share replyLoader and the loading flag, so only one runs at a time. Sort changes snapshot
 * replyLoader into tempLoader so that a failed clearing load can undo them.
 */
package com.dorvetra.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.*;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.common.ScreenUtil;
import com.dorvetra.common.ThreadPool;
import com.dorvetra.group.model.JoinableGroup;
import com.dorvetra.group.model.ReplyInfo;
import com.dorvetra.group.model.ReplyLoader;
import com.dorvetra.group.model.TopicInfo;
import com.dorvetra.group.adapter.ReplyActionListener;
import com.dorvetra.group.adapter.ReplyAdapter;
import com.dorvetra.group.adapter.ReplyDeleteListener;
import com.dorvetra.group.util.AppPaths;
import com.dorvetra.group.util.UserSession;
import com.dorvetra.group.helper.GroupMemberHelper;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.group.view.LimitBarView;
import com.dorvetra.group.view.PopupListener;
import com.dorvetra.group.view.ReplyCallback;
import com.dorvetra.group.view.ReplyRelativeLayout;
import com.dorvetra.group.view.TopicActionListener;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.store.R;
import com.dorvetra.ui.AlertDialogHelper;
import com.dorvetra.ui.KeyHandler;
import com.dorvetra.ui.OverlayHelper;
import com.dorvetra.ui.ShareTitleBar;

import org.json.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class GroupTopicDetail extends BaseActivity implements View.OnClickListener, ReplyActionListener, ReplyDeleteListener, PopupListener, ReplyCallback, TopicActionListener
{
	/**
	 * Displays topic.replyList; ReplyHandler passes it the list again at the end of every redraw.
	 */
	ReplyAdapter adapter;
	ArrayList<ReplyInfo> replies;
	ReplyLoader replyLoader;
	/**
	 * Holds replyLoader's state from before a sort-tab change. updateSortTabs copies it back when
	 * the clearing load fails, so the selected tab and sortType agree again.
	 */
	ReplyLoader tempLoader;

	AlertDialogHelper dialog;
	/**
	 * Set true only inside the synchronized load methods and set false on the main thread when a
	 * load task reports back. It blocks overlapping reply loads and makes the sort tabs refuse
	 * taps while a load runs.
	 */
	boolean loading = false;
	/**
	 * Bound to the main looper, so pool threads can deliver results that touch views.
	 */
	ReplyHandler replyHandler = new ReplyHandler(this);
	ImageView recommendIcon;
	ImageView qualityIcon;
	ImageView hotIcon;
	ImageView newIcon;
	TextView topicNameView;
	TextView collectView;
	TextView likeView;
	TextView postNumView;
	private LimitBarView limitBar;
	TopicInfo topic;
	private RelativeLayout rootLayout;
	private String photoFileName;
	PullToRefreshListView listView;
	private ProgressDialog progressDialog;
	KeyHandler keyHandler;
	OverlayHelper overlay;

	View failedView;
	private TextView failedText;
	private TextView limitView;
	private Drawable limitOpenIcon;
	private Drawable limitClosedIcon;
	private Drawable limitOnlyIcon;
	TextView deleteView;

	Drawable collectIcon;
	Drawable collectSelectedIcon;
	Drawable likeIcon;
	Drawable likeSelectedIcon;

	XbResOutlinkReceiver outlinkReceiver;

	/**
	 * Comment id sent as "target" by SendReplyTask; null means the reply goes to the topic itself.
	 * setReplyTarget sets it and resetReplyInput clears it.
	 */
	String replyTargetId;
	ReplyRelativeLayout replyLayout;
	TopicPopupView popupView;
	TextView sortAllView, sortOwnerView, sortNewView;

	String topicId;
	/**
	 * Queues a load of replies only. clearRequest true makes the success case (13) replace the
	 * list instead of appending to it. Returns without doing anything while another load runs.
	 */
	private synchronized void loadReplies(boolean clearRequest)
	{
		if(!loading)
		{
			loading = true;
			replyHandler.sendEmptyMessage(12);
			ThreadPool.instance.execute(new LoadRepliesTask(this, clearRequest));
		}
	}
	/**
	 * confirm is the state requested from the server, the inverse of topic.liked. The response
	 * refills the topic through what 4.
	 */
	private void toggleLike(boolean confirm)
	{
		showProgress("请稍等···", false);
		ThreadPool.instance.execute(new LikeTask(this, confirm));
	}
	/**
	 * Message 1 is queued before the task starts, so the failed view is hidden before any result
	 * message can arrive. delay is the sleep, in milliseconds, that the task takes before its
	 * request.
	 */
	private synchronized void loadRepliesPage(int delay)
	{
		if(!loading)
		{
			loading = true;
			replyHandler.sendEmptyMessage(1);
			ThreadPool.instance.execute(new LoadRepliesPageTask(this, delay));
		}
	}
	/**
	 * A single non-cancelable dialog is created lazily and reused. Calling this while it is
	 * showing only changes its text and mode.
	 */
	private void showProgress(String message, boolean indeterminate)
	{
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		if(!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
	/**
	 * ReplyHandler calls this for every message that carries a task, including tasks that never
	 * opened the dialog; the isShowing check turns those calls into no-ops.
	 */
	void dismissProgress()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	/**
	 * Used for a failed page load (-2). Tapping failedView retries with loadRepliesPage(0).
	 */
	private void showFailedMessage(String message)
	{
		failedText.setText(message);
		failedView.setVisibility(View.VISIBLE);
	}
	/**
	 * Login state 1 stops here with a message. Otherwise the server is asked for the state
	 * confirm, and the response refreshes the header through what 4.
	 */
	private void toggleCollect(boolean confirm)
	{
		if(UserSession.getLoginState() == 1)
		{
			dialog.showMessage(this, "您还没有登录！");
		}
		else
		{
			showProgress("请稍等···", false);
			ThreadPool.instance.execute(new CollectTask(this, confirm));
		}
	}
	/**
	 * The confirm listener is itself the delete request; its ServerTask.onClick shows progress and
	 * runs it. Success (6) closes the activity.
	 */
	private void confirmDeleteTopic(String topicId)
	{
		dialog.showDialog("删除", "确定删除该话题？", "确定删除", "取消删除", new DeleteTopicConfirmListener(this, topicId), null, true, true, 0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
	}
	/**
	 * Three gates in order: login state, then membership of the topic's group, then either the
	 * send or a join prompt. Membership comes from GroupMemberHelper, which is updated by a page
	 * load (2) and by a successful join (8).
	 */
	private void sendReply()
	{
		if(UserSession.getLoginState() == 1)
		{
			dialog.showMessage(this, "您还没有登录！");
		}
		else
		{
			if(GroupMemberHelper.isJoined(topic.groupId))
			{
				showProgress("提交回复", false);
				ThreadPool.instance.execute(new SendReplyTask(this));
			}
			else
			{
				dialog.showDialog("温馨提示", "加入圈子后才能发帖哦~", "暂不加入", "立即加入", null, new JoinGroupPromptListener(this), true, true, 0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
			}
		}
	}
	/**
	 * Called when a clearing load fails (-13): replyLoader gets tempLoader's state back, and the
	 * tab matching the restored sortType 0, 1 or 2 is reselected.
	 */
	void updateSortTabs()
	{
		replyLoader.copyFrom(tempLoader);
		if(replyLoader.sortType == 0)
		{
			sortAllView.setSelected(true);
			sortOwnerView.setSelected(false);
			sortNewView.setSelected(false);
		}
		else if(replyLoader.sortType == 1)
		{
			sortAllView.setSelected(false);
			sortOwnerView.setSelected(true);
			sortNewView.setSelected(false);
		}
		else if(replyLoader.sortType == 2)
		{
			sortAllView.setSelected(false);
			sortOwnerView.setSelected(false);
			sortNewView.setSelected(true);
		}
	}
	/**
	 * Collapses keyboard, emoji and photo panels, and drops a pending reply target so the next
	 * send answers the topic.
	 */
	void resetReplyInput()
	{
		replyLayout.hideSoftInput();
		replyLayout.hideEmojiPanel();
		replyLayout.hidePhotoPanel();
		if(replyTargetId != null)
		{
			replyTargetId = null;
			replyLayout.setHint(null);
		}
	}
	/**
	 * Builds the list header once. Design sizes are multiplied by the screen factor; with factor
	 * 1.5, padding is 25, title top padding 37, title text 60 px and counter text 42 px. The views
	 * and icons stored here are what ReplyHandler redraws.
	 */
	private ViewGroup createHeaderView()
	{
		ViewGroup header = (ViewGroup)View.inflate(this, R.layout.group_topic_detail_header, null);
		float factor = ScreenUtil.getScale(this);
		int padding = (int)(17 * factor);
		int topicNamePadding = (int)(25 * factor);
		header.findViewById(R.id.group_topic_detail_header_ll_title).setPadding(padding, topicNamePadding, padding, padding);
		recommendIcon = (ImageView)header.findViewById(R.id.group_topic_detail_header_recommend);
		qualityIcon = (ImageView)header.findViewById(R.id.group_topic_detail_header_quality);
		hotIcon = (ImageView)header.findViewById(R.id.group_topic_detail_header_hot);
		newIcon = (ImageView)header.findViewById(R.id.group_topic_detail_header_new);

		int margin = (int)(7 * factor);
		Resources resources = getResources();
		hotIcon.setPadding(margin, padding / 2, 0, 0);
		hotIcon.setImageBitmap(ScreenUtil.decodeBitmap(resources, R.drawable.group_detail_hot));
		newIcon.setPadding(margin, padding / 2, 0, 0);
		newIcon.setImageBitmap(ScreenUtil.decodeBitmap(resources, R.drawable.group_detail_new));
		qualityIcon.setPadding(margin, padding / 2, 0, 0);
		qualityIcon.setImageBitmap(ScreenUtil.decodeBitmap(resources, R.drawable.group_detail_quality));
		recommendIcon.setPadding(margin, padding / 2, 0, 0);
		recommendIcon.setImageBitmap(ScreenUtil.decodeBitmap(resources, R.drawable.group_detail_commend));

		topicNameView = (TextView)header.findViewById(R.id.group_topic_detail_header_topicname);
		// Sizes are already scaled, so they are applied in raw pixels.
		topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * factor);
		topicNameView.setTextColor(0xff333333);

		float textSize = 28 * factor;
		margin = (int)(7 * factor);
		collectView = (TextView)header.findViewById(R.id.group_topic_detail_header_collect);
		collectView.setPadding(padding / 2, padding, padding / 2, padding);
		collectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		collectView.setCompoundDrawablePadding(margin);
		collectView.setTextColor(0xff999999);
		collectView.setOnClickListener(this);

		likeView = (TextView)header.findViewById(R.id.group_topic_detail_header_like);
		likeView.setPadding(padding / 2, padding, padding / 2, padding);
		likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		likeView.setCompoundDrawablePadding(margin);
		likeView.setTextColor(0xff999999);
		likeView.setOnClickListener(this);

		postNumView = (TextView)header.findViewById(R.id.group_topic_detail_header_postnum);
		postNumView.setPadding(padding / 2, padding, padding / 2, padding);
		postNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		postNumView.setTextColor(0xff999999);
		postNumView.setCompoundDrawablePadding(margin);
		
		limitView = (TextView)header.findViewById(R.id.group_topic_detail_header_limit);
		limitView.setPadding(padding / 2, padding, padding / 2, padding);
		limitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		limitView.setTextColor(0xff999999);
		limitView.setCompoundDrawablePadding(margin);
		limitView.setOnClickListener(this);

		deleteView = (TextView)header.findViewById(R.id.group_topic_detail_header_del);
		deleteView.setPadding(padding / 2, padding, padding / 2, padding);
		deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		deleteView.setTextColor(0xff999999);
		deleteView.setCompoundDrawablePadding(margin);
		deleteView.setOnClickListener(this);
		
		
		// The two divider lines are as tall as the counter text beside them.
		header.findViewById(R.id.group_topic_detail_header_line1).getLayoutParams().height = (int)textSize;
		header.findViewById(R.id.group_topic_detail_header_line2).getLayoutParams().height = (int)textSize;

		header.findViewById(R.id.group_topic_detail_header_line1).setBackgroundColor(0xff999999);
		header.findViewById(R.id.group_topic_detail_header_line2).setBackgroundColor(0xff999999);

		// setCompoundDrawables draws with the drawable's own bounds, so each icon gets bounds
		// equal to its bitmap size; without them it would have empty bounds and not appear.
		Bitmap bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_topic_like);
		likeIcon = new BitmapDrawable(getResources(), bitmap);
		likeIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_topic_lick_selected);
		likeSelectedIcon = new BitmapDrawable(getResources(), bitmap);
		likeSelectedIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_topic_collect);
		collectIcon = new BitmapDrawable(getResources(), bitmap);
		collectIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_topic_collect_selected);
		collectSelectedIcon = new BitmapDrawable(getResources(), bitmap);
		collectSelectedIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_limit_only);
		limitOnlyIcon = new BitmapDrawable(getResources(), bitmap);
		limitOnlyIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_limit_open);
		limitOpenIcon = new BitmapDrawable(getResources(), bitmap);
		limitOpenIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_limit_closepost);
		limitClosedIcon = new BitmapDrawable(getResources(), bitmap);
		limitClosedIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_topic_icon_del);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		deleteView.setCompoundDrawables(drawable, null, null, null);
		bitmap = ScreenUtil.decodeBitmap(getResources(), R.drawable.group_post_icon_invalid);
		drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		postNumView.setCompoundDrawables(drawable, null, null, null);
		return header;
	}
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		Bundle bundle = this.getIntent().getExtras();
		// The topic id arrives as an intent extra; without it the activity finishes.
		if(bundle != null && bundle.containsKey("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID"))
		{
			topicId = bundle.getString("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID");
		}
		else
		{
			finish();
		}
		rootLayout = (RelativeLayout)View.inflate(this, R.layout.group_layout_topic_detail, null);
		setContentView(rootLayout);

		topic = new TopicInfo();
		// Both loaders target the same topic with a page size of 20, so copyFrom can move state
		// between them.
		replyLoader = new ReplyLoader(topicId, 20);
		tempLoader = new ReplyLoader(topicId, 20);
		ShareTitleBar titleBar = new ShareTitleBar(this, new ShareListener(this));
		titleBar.title = "";
		titleBar.rightText = "分享";
		titleBar.setBackgroundColor(0xff8fa1c7);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ShareTitleBar.barHeight);
		titleBar.setLayoutParams(titleBarParams);
		((RelativeLayout)findViewById(R.id.group_topic_detail_title)).addView(titleBar);
		
		RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.group_topic_detail_content);
		popupView = new TopicPopupView(this);
		popupView.setListener(this);
		popupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Watches content height so that the emoji and photo panels close when the content
		// shrinks.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, contentLayout));
		contentLayout.addView(popupView);

		replyLayout = (ReplyRelativeLayout)findViewById(R.id.group_topic_detail_reply);
		replyLayout.setCallback(this);
		findViewById(R.id.group_topic_detail_reply_send).setOnClickListener(this);
		failedView = findViewById(R.id.group_topic_detail_ll_getfailed);
		failedText = (TextView)findViewById(R.id.group_topic_detail_tv_getfailed);
		failedView.setOnClickListener(this);
		// Keeps a spacer at the reply bar's minimum height.
		findViewById(R.id.group_topic_detail_reply_copy).getLayoutParams().height = replyLayout.getMinHeight();
		replies = new ArrayList<ReplyInfo>(20);
		listView = (PullToRefreshListView)findViewById(R.id.group_topic_detail_lv);
		listView.setOnRefreshListener(new RefreshListener(this));
		// The header is built here, so every header field exists before the first ReplyHandler
		// redraw.
		adapter = new ReplyAdapter(this, this, createHeaderView(), this);
		listView.setAdapter(adapter);
		listView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
		listView.setOnScrollListener(new ScrollListener(this));

		float factor = ScreenUtil.getScale(this);
		int textSize = (int)(30 * factor);
		int padding = (int)(30 * factor);
		int padding2 = (int)(10 * factor);
		// Keeps the sort bar drawn above the list inside their shared layout.
		findViewById(R.id.group_topic_detail_ll_od).bringToFront();
		sortAllView = (TextView)findViewById(R.id.group_topic_detail_tv_odall);
		sortAllView.setOnClickListener(this);
		sortAllView.setSelected(true);

		sortAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sortAllView.setPadding(padding, padding2, padding, padding2);

		sortOwnerView = (TextView)findViewById(R.id.group_topic_detail_tv_odowner);
		sortOwnerView.setOnClickListener(this);
		sortOwnerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sortOwnerView.setPadding(padding, padding2, padding, padding2);

		sortNewView = (TextView)findViewById(R.id.group_topic_detail_tv_odnew);
		sortNewView.setOnClickListener(this);
		sortNewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sortNewView.setPadding(padding, padding2, padding, padding2);
		
		// The data area stays hidden until a page load succeeds (case 2).
		findViewById(R.id.group_topic_detail_data).setVisibility(View.GONE);
		
		// The limit bar covers the content below the title bar; its choice comes back through
		// setLimit.
		limitBar = new LimitBarView(this.getApplicationContext(), factor, this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = ShareTitleBar.barHeight;
		limitBar.setLayoutParams(layoutParams);
		rootLayout.addView(limitBar);

		overlay = OverlayHelper.obtain(rootLayout, this);
		// The first load waits 150 ms before requesting.
		loadRepliesPage(150);
	}
	@Override
	protected void onResume()
	{
		// The helpers are obtained again on every resume. dialog is first assigned here, so code
		// that uses dialog depends on onResume having run.
		overlay = OverlayHelper.obtain(rootLayout, this);
		keyHandler = KeyHandler.obtain(rootLayout, this);
		dialog = AlertDialogHelper.obtain(rootLayout, this);
		// Registered here and unregistered in onPause, so links are handled only while the
		// activity is in front.
		registerOutlinkReceiver();
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause()
	{
		unregisterOutlinkReceiver();
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View view)
	{
		// Send first collapses all input panels. It is refused with a toast when the reply bar has
		// posting disabled, which updateLimitView does for limit 2.
		if(view.getId() == R.id.group_topic_detail_reply_send)
		{
			replyLayout.hideSoftInput();
			replyLayout.hideEmojiPanel();
			replyLayout.hidePhotoPanel();
			if(!replyLayout.isPostEnabled())
			{
				Toast.makeText(this, "该话题禁止回复", Toast.LENGTH_LONG).show();
			}
			else
			{
				sendReply();
			}
		}
		else if(view.getId() == R.id.group_topic_detail_header_collect)
		{
			// The inverse of the current flag is sent; the server's answer, not this value, sets
			// the new state.
			toggleCollect(!topic.collected);
		}
		else if(view.getId() == R.id.group_topic_detail_header_like)
		{
			toggleLike(!topic.liked);
		}
		else if(view.getId() == R.id.group_topic_detail_header_limit)
		{
			// Only the owner or managers can open the limit bar; it starts from the current limit.
			if(isCurrentUserAdmin())
			{
				limitBar.show(topic.getLimit());
			}
		}
		else if(view.getId() == R.id.group_topic_detail_header_del)
		{
			confirmDeleteTopic(topic.getTopicId());
		}
		else if(view.getId() == R.id.group_topic_detail_tv_odall)
		{
			// Tapping the active tab does nothing. While a load runs, a toast asks the user to
			// wait.
			if(replyLoader.sortType == 0)
			{
				return;
			}
			if(loading)
			{
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			sortAllView.setSelected(true);
			sortOwnerView.setSelected(false);
			sortNewView.setSelected(false);
			// Snapshot before sortType changes, for the restore in updateSortTabs.
			tempLoader.copyFrom(replyLoader);
			replyLoader.sortType = 0;
			// When the page itself failed, the topic was never loaded, so the whole page is
			// fetched instead of replies only.
			if(failedView.getVisibility() == View.VISIBLE)
			{
				loadRepliesPage(0);
			}
			else
			{
				// Restarts paging at start id 0. loadReplies(true) then replaces the list on
				// success.
				if(topic.replyList.size() > 0)
				{
					replyLoader.setStartId(0);
				}
				loadReplies(true);
			}
		}
		else if(view.getId() == R.id.group_topic_detail_tv_odowner)
		{
			if(replyLoader.sortType == 1)
			{
				return;
			}
			if(loading)
			{
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			sortOwnerView.setSelected(true);
			sortAllView.setSelected(false);
			sortNewView.setSelected(false);

			tempLoader.copyFrom(replyLoader);
			// Same sequence as the "all" tab, with sortType 1 and no failed-view branch.
			replyLoader.sortType = 1;
			if(topic.replyList.size() > 0)
			{
				replyLoader.setStartId(0);
			}
			loadReplies(true);
		}
		else if(view.getId() == R.id.group_topic_detail_tv_odnew)
		{
			if(replyLoader.sortType == 2)
			{
				return;
			}
			if(loading)
			{
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			sortNewView.setSelected(true);
			sortAllView.setSelected(false);
			sortOwnerView.setSelected(false);

			tempLoader.copyFrom(replyLoader);
			// sortType 2 also makes a newly sent reply go to the top of the list (case 9).
			replyLoader.sortType = 2;
			if(topic.replyList.size() > 0)
			{
				replyLoader.setStartId(0);
			}
			loadReplies(true);
		}
		else if(view.getId() == R.id.group_topic_detail_ll_getfailed)
		{
			loadRepliesPage(0);
		}
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// Back closes, in order, the photo popup, whatever keyHandler handles, and the limit bar.
		// The first one that reacts consumes the key; otherwise the default handling runs.
		if(keycode == KeyEvent.KEYCODE_BACK)
		{
			if(popupView.hide())
			{
				return true;
			}
			if(keyHandler.onKeyDown(keycode, event))
			{
				return true;
			}
			if(limitBar.hide())
			{
				return true;
			}
		}
		return super.onKeyDown(keycode, event);
	}
	/**
	 * Toggles the like on one reply; the server's copy of the reply replaces it in place (case
	 * 11).
	 */
	@Override
	public void handleReplyAction(ReplyInfo reply)
	{
		showProgress("请稍等···", false);
		ThreadPool.instance.execute(new ReplyActionTask(this, reply));
	}
	@Override
	public void confirmDeleteReply(String replyId)
	{
		dialog.showDialog("删除", "确定删除该回复？", "确定删除", "取消删除", new DeleteReplyConfirmListener(this, replyId), null, true, true, 0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
	}
	/**
	 * The progress text goes through message 7 so that the dialog is shown by the main looper. The
	 * join result comes back as 8 or -8.
	 */
	public void joinGroup(JoinableGroup group)
	{
		String message = "正在加入:" + group.name;
		replyHandler.obtainMessage(7, message).sendToTarget();
		ThreadPool.instance.execute(new JoinGroupTask(this, group));
	}
	@Override
	public void showPhotoPopup()
	{
		popupView.show();
	}
	/**
	 * The receiver is created once and registered again on each resume.
	 */
	public void registerOutlinkReceiver()
	{
		if(outlinkReceiver == null)
		{
			outlinkReceiver = new XbResOutlinkReceiver(new OutlinkCallback(this));
		}
		outlinkReceiver.register(this);
	}
	public void unregisterOutlinkReceiver()
	{
		outlinkReceiver.unregister(this);
	}
	@Override
	public void onPhotoSourceChosen(int source)
	{
		popupView.hide();
		switch(source)
		{
		// Source 2 is the camera and source 3 the gallery; other values only close the popup.
		case 2:
			// take a new photo with the camera
			photoFileName = System.currentTimeMillis() + ".jpg";
			// The file name comes from the current time. Any file already there is deleted, so
			// that the existence check in onActivityResult only sees a fresh capture.
			File photoFile = new File(AppPaths.photoDir, photoFileName);
			if(photoFile.exists())
			{
				photoFile.delete();
			}
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// Request codes are 1902 for the camera and 1901 for the gallery; onActivityResult
			// matches on them.
			startActivityForResult(takePhotoIntent, 1902);
			break;
		case 3:
			// pick an existing image from the gallery
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(galleryIntent, 1901);
			break;
		}
	}
	@Override
	protected void onActivityResult(int request, int result, Intent data)
	{
		super.onActivityResult(request, result, data);
		if(result == Activity.RESULT_OK)
		{
			// The camera returns no path, so success is judged by whether the named file exists;
			// otherwise an error dialog is shown if dialog is set.
			if(request == 1902)
			{
				if(photoFileName != null)
				{
					File file = new File(AppPaths.photoDir, photoFileName);
					if(file.exists())
					{
						replyLayout.addImage(file.getAbsolutePath());
						return;
					}
				}
				if(dialog != null)
				{
					dialog.showDialog("出错提示", "拍照出错，照片文件没能成功保存", null, "我知道了", null, null, true, true, 0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
				}
			}
			else if(request == 1901)
			{
				if(data != null)
				{
					// The picked content Uri is turned into a file through
					// UserSession.getFileFromUri, and its path is added to the reply.
					replyLayout.addImage(UserSession.getFileFromUri(data.getData(),this).getAbsolutePath());
				}
			}
		}
	}
	@Override
	public void setReplyTarget(String commentid, String name)
	{
		// The hint changes only when the target changes; the keyboard opens every time.
		if(!commentid.equals(replyTargetId))
		{
			replyTargetId = commentid;
			replyLayout.setHint("回复"+name);
		}
		replyLayout.showSoftInput();
	}
	@Override
	public boolean isPrivilegedUser(long userId)
	{
		boolean isAdmin = false;
		long localUserId = ScreenUtil.currentUser != null ? ScreenUtil.currentUser.getUserId() : -1;
		if(localUserId != -1)
		{
			if(localUserId == topic.getOwnerId())
			{
				isAdmin = true;
			}
			else
			{
				long[] users = topic.getManagerIds();
				if(users != null && users.length > 0)
				{
					for(long user : users)
					{
						if(localUserId == user)
						{
							return true;
						}
					}
				}
			}
		}
		return isAdmin;
	}
	@Override
	public boolean isManagerUser(long userId)
	{
		boolean isAdmin = false;
		long localUserId = ScreenUtil.currentUser != null ? ScreenUtil.currentUser.getUserId() : -1;
		if(localUserId != -1)
		{
			if(localUserId == topic.getOwnerId())
			{
				isAdmin = true;
			}
			else
			{
				long[] users = topic.getManagerIds();
				if(users != null && users.length > 0)
				{
					for(long user : users)
					{
						if(localUserId == user)
						{
							return true;
						}
					}
				}
			}
		}
		return isAdmin;
	}

	@Override
	public void setLimit(int limit)
	{
		showProgress("请稍等···", false);
		ThreadPool.instance.execute(new LimitTask(this, limit));
	}
	@Override
	public void loadMoreReplies()
	{
		if(topic.replyList.size() > 0)
		{
			replyLoader.setStartId(topic.replyList.get(topic.replyList.size() - 1).replyId);
		}
		loadReplies(false);
	}
	// true when the logged-in user is the topic owner or one of its managers
	public boolean isCurrentUserAdmin()
	{
		// -1 marks "nobody signed in", so manager ids are checked only for a signed-in user.
		boolean isAdmin = false;
		long localUserId = ScreenUtil.currentUser != null ? ScreenUtil.currentUser.getUserId() : -1;
		if(localUserId != -1)
		{
			if(localUserId == topic.getOwnerId())
			{
				isAdmin = true;
			}
			else
			{
				long[] users = topic.getManagerIds();
				if(users != null && users.length > 0)
				{
					for(long user : users)
					{
						if(localUserId == user)
						{
							return true;
						}
					}
				}
			}
		}
		return isAdmin;
	}
	/**
	 * Same rule again; ReplyHandler uses it to show or hide the delete button.
	 */
	public boolean isCurrentUserManager()
	{
		boolean isAdmin = false;
		long localUserId = ScreenUtil.currentUser != null ? ScreenUtil.currentUser.getUserId() : -1;
		if(localUserId != -1)
		{
			if(localUserId == topic.getOwnerId())
			{
				isAdmin = true;
			}
			else
			{
				long[] users = topic.getManagerIds();
				if(users != null && users.length > 0)
				{
					for(long user : users)
					{
						if(localUserId == user)
						{
							return true;
						}
					}
				}
			}
		}
		return isAdmin;
	}
	public void updateLimitView()
	{
		// Owners and managers always see the limit control, and their posting state is left as it
		// is. Others see it only for limit 2, which also disables posting; for any other limit it
		// is hidden and posting is enabled.
		if(isCurrentUserAdmin())
		{
			limitView.setVisibility(View.VISIBLE);
		}
		else if(topic.getLimit() == 2)
		{
			limitView.setVisibility(View.VISIBLE);
			replyLayout.setPostEnabled(false);
		}
		else
		{
			limitView.setVisibility(View.GONE);
			replyLayout.setPostEnabled(true);
		}
		// Icon and text follow limits 0, 1 and 2; any other value leaves the previous ones.
		if(topic.getLimit() == 1)
		{
			limitView.setCompoundDrawables(limitOnlyIcon, null, null, null);
			limitView.setText(TopicInfo.getLimitText(1));
		}
		else if(topic.getLimit() == 0)
		{
			limitView.setCompoundDrawables(limitOpenIcon, null, null, null);
			limitView.setText(TopicInfo.getLimitText(0));
		}
		else if(topic.getLimit() == 2)
		{
			limitView.setCompoundDrawables(limitClosedIcon, null, null, null);
			limitView.setText(TopicInfo.getLimitText(2));
		}
	}
	@Override
	public String getPageTitle()
	{
		return "圈子-话题详情";
	}

	// 1 and 12: a load starts; 7: a progress text; the others carry a ServerTask, negative when it failed
	static class ReplyHandler extends Handler
	{
		private final GroupTopicDetail activity;
		ReplyHandler(GroupTopicDetail activity)
		{
			// The main looper makes every message run on the UI thread, whichever pool thread sent
			// it.
			super(Looper.getMainLooper());
			this.activity = activity;
		}
		/**
		 * Only what 2, 4, 9, 10, 11 and 13 fall through to the full redraw below. The other cases
		 * return early, and negative codes other than -2 end in an error dialog.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			// Messages 1, 7 and 12 carry no task, so they leave the progress dialog alone.
			ServerTask task = msg.obj instanceof ServerTask ? (ServerTask)msg.obj : null;
			if(task != null)
			{
				activity.dismissProgress();
			}
			// Either load task ends the loading guard and stops the pull-to-refresh spinner,
			// whether it succeeded or failed.
			if(task instanceof LoadRepliesPageTask || task instanceof LoadRepliesTask)
			{
				activity.loading = false;
				activity.listView.onRefreshComplete();
			}
			switch(msg.what)
			{
			case 1:
				activity.failedView.setVisibility(View.GONE);
				return;
			case 7:
				activity.showProgress((String)msg.obj, false);
				return;
			// Case 2 stores the first page of replies and membership, shows the data area, then
			// deliberately falls through to fill the topic from the same JSON.
			case 2:
				activity.topic.replyList = task.replies;
				GroupMemberHelper.setJoined(task.result.optLong("group"), task.result.optBoolean("joined"));
				activity.findViewById(R.id.group_topic_detail_data).setVisibility(View.VISIBLE);
			// Case 4 is shared by like, collect and limit: the server's topic JSON refills the
			// model.
			case 4:
				activity.topic.fill(task.result);
				break;
			case -2:
				activity.showFailedMessage(task.error);
				return;
			case 6:
				activity.finish();
				return;
			// A successful join only updates membership; the user then has to send the reply
			// again.
			case 8:
				GroupMemberHelper.setJoined(((JoinGroupTask)task).group.id, true);
				return;
			// The new reply goes first under newest-first sorting (2) and last otherwise; for
			// example, with five replies and sortType 0 it is inserted at index 5.
			case 9:
				activity.resetReplyInput();
				activity.replyLayout.clear();
				activity.topic.replyList.add(activity.replyLoader.sortType == 2 ? 0 : activity.topic.replyList.size(), new ReplyInfo(task.result));
				activity.topic.replyCount++;
				break;
			// Matches replies by the string form of replyId. The count drops only when something
			// was actually removed, so deleting a reply that is not shown leaves it unchanged.
			case 10:
				if(activity.topic.replyList.removeIf(reply -> String.valueOf(reply.replyId).equals(((DeleteReplyConfirmListener)task).replyId)))
				{
					activity.topic.replyCount--;
				}
				break;
			// indexOf finds the reply object the task was built with; when the list was reloaded
			// in between, index is -1 and nothing is replaced.
			case 11:
				int index = activity.topic.replyList.indexOf(((ReplyActionTask)task).reply);
				if(index >= 0)
				{
					activity.topic.replyList.set(index, new ReplyInfo(task.result));
				}
				break;
			// A clearing load replaces the list; a paging load appends to it.
			case 13:
				if(((LoadRepliesTask)task).clearRequest)
				{
					activity.topic.replyList.clear();
				}
				activity.topic.replyList.addAll(task.replies);
				break;
			// A failed clearing load restores the previous sort state, then falls through so that
			// the default branch shows the error.
			case -13:
				if(((LoadRepliesTask)task).clearRequest)
				{
					activity.updateSortTabs();
				}
			// Reached by positive codes with nothing to redraw (such as 12) and by every negative
			// code except -2.
			default:
				if(msg.what < 0)
				{
					activity.dialog.showMessage(activity, task.error);
				}
				return;
			}
			// Redraws the header from the topic JSON and the model's flags: title, four badges,
			// collect and like counts and icons, reply count, delete button and limit state, then
			// hands the list to the adapter.
			JSONObject topic = activity.topic.json;
			activity.topicNameView.setText(topic.optString("title"));
			ImageView[] icons = {activity.recommendIcon, activity.qualityIcon, activity.hotIcon, activity.newIcon};
			String[] flags = {"recommend", "quality", "hot", "new"};
			for(int i = 0; i < 4; i++)
			{
				icons[i].setVisibility(topic.optBoolean(flags[i]) ? View.VISIBLE : View.GONE);
			}
			activity.collectView.setCompoundDrawables(activity.topic.collected ? activity.collectSelectedIcon : activity.collectIcon, null, null, null);
			activity.collectView.setText("收藏 " + topic.optInt("collectCount"));
			activity.likeView.setCompoundDrawables(activity.topic.liked ? activity.likeSelectedIcon : activity.likeIcon, null, null, null);
			activity.likeView.setText("赞 " + topic.optInt("likeCount"));
			activity.postNumView.setText("回复 " + activity.topic.replyCount);
			// The delete button is shown only to the owner or managers.
			activity.deleteView.setVisibility(activity.isCurrentUserManager() ? View.VISIBLE : View.GONE);
			activity.updateLimitView();
			activity.adapter.setReplies(activity.topic.replyList);
		}
	}

	// a request to the forum server; it hands itself to ReplyHandler with what, or -what
	static class ServerTask implements Runnable
	{
		final GroupTopicDetail activity;
		private final int what;
		private final String action;
		final Object[] params;
		JSONObject result;
		ArrayList<ReplyInfo> replies;
		String error;
		/**
		 * params are passed to UserSession.post as they are; every subclass here supplies them as
		 * alternating name and value pairs.
		 */
		ServerTask(GroupTopicDetail activity, int what, String action, Object... params)
		{
			this.activity = activity;
			this.what = what;
			this.action = action;
			this.params = params;
		}
		/**
		 * Runs on a pool thread. Subclasses override it to do extra work before or instead of the
		 * post.
		 */
		JSONObject request() throws Exception
		{
			return UserSession.post(activity, action, params);
		}
		@Override
		public void run()
		{
			try
			{
				result = request();
			}
			catch(Exception e)
			{
				// String.valueOf turns a null message into the text "null", so error is non-null
				// whenever the request threw, and the sign chosen below stays correct.
				error = String.valueOf(e.getMessage());
			}
			// The task itself is the message object, so the handler reads its result, replies and
			// error fields.
			activity.replyHandler.obtainMessage(error == null ? what : -what, this).sendToTarget();
		}
		/**
		 * Lets the dialog confirm listeners satisfy View.OnClickListener: a tap shows progress and
		 * queues the task.
		 */
		public void onClick(View view)
		{
			activity.showProgress("请稍等···", false);
			ThreadPool.instance.execute(this);
		}
	}

	static class LoadRepliesPageTask extends ServerTask
	{
		private final int delay;
		LoadRepliesPageTask(GroupTopicDetail activity, int delay)
		{
			// Posts action "topic" for this topic; success is what 2 and failure is -2.
			super(activity, 2, "topic", "topic", activity.topicId);
			this.delay = delay;
		}
		@Override
		JSONObject request() throws Exception
		{
			// delay in milliseconds lets an opening screen settle
			Thread.sleep(delay);
			// The topic is fetched first, then paging restarts at 0 and the first page of replies
			// is loaded. A failure in either step reports -2.
			JSONObject topic = super.request();
			activity.replyLoader.setStartId(0);
			replies = activity.replyLoader.load(activity);
			return topic;
		}
	}

	static class LoadRepliesTask extends ServerTask
	{
		final boolean clearRequest;
		LoadRepliesTask(GroupTopicDetail activity, boolean clearRequest)
		{
			// No action is given because request is overridden and never posts.
			super(activity, 13, null);
			this.clearRequest = clearRequest;
		}
		@Override
		JSONObject request() throws Exception
		{
			// The result stays null; case 13 reads only replies and clearRequest.
			replies = activity.replyLoader.load(activity);
			return null;
		}
	}

	static class LikeTask extends ServerTask
	{
		LikeTask(GroupTopicDetail activity, boolean confirm)
		{
			super(activity, 4, "like", "topic", activity.topicId, "on", confirm);
		}
	}

	static class CollectTask extends ServerTask
	{
		CollectTask(GroupTopicDetail activity, boolean confirm)
		{
			super(activity, 4, "collect", "topic", activity.topicId, "on", confirm);
		}
	}

	static class LimitTask extends ServerTask
	{
		LimitTask(GroupTopicDetail activity, int limit)
		{
			super(activity, 4, "limit", "topic", activity.topicId, "limit", limit);
		}
	}

	static class SendReplyTask extends ServerTask
	{
		SendReplyTask(GroupTopicDetail activity)
		{
			// Text, target and image paths are captured on the main thread when the task is built,
			// so later edits to the reply bar do not change this request.
			super(activity, 9, "reply", "topic", activity.topicId, "text", activity.replyLayout.getText(), "target", activity.replyTargetId, "images", new JSONArray(activity.replyLayout.getImages()));
		}
		// the image paths are read and sent as their bytes, here on the pool
		@Override
		JSONObject request() throws Exception
		{
			// The images array is the last param, and its entries start as file paths.
			JSONArray images = (JSONArray)params[params.length - 1];
			for(int i = 0; i < images.length(); i++)
			{
				// Each path is replaced in place by its file's bytes in Base64 without line
				// breaks, before the post sends the array.
				images.put(i, Base64.encodeToString(Files.readAllBytes(new File(images.getString(i)).toPath()), Base64.NO_WRAP));
			}
			return super.request();
		}
	}

	static class ReplyActionTask extends ServerTask
	{
		final ReplyInfo reply;
		ReplyActionTask(GroupTopicDetail activity, ReplyInfo reply)
		{
			// Asks for the reply's like state to be flipped; success (11) swaps in the server's
			// copy of the reply.
			super(activity, 11, "likereply", "reply", reply.replyId, "on", !reply.liked);
			this.reply = reply;
		}
	}

	static class JoinGroupTask extends ServerTask
	{
		final JoinableGroup group;
		JoinGroupTask(GroupTopicDetail activity, JoinableGroup group)
		{
			super(activity, 8, "join", "group", group.id);
			this.group = group;
		}
	}

	static class DeleteTopicConfirmListener extends ServerTask implements View.OnClickListener
	{
		DeleteTopicConfirmListener(GroupTopicDetail activity, String topicId)
		{
			// Success (6) closes the activity; the run starts from ServerTask.onClick when the
			// dialog is confirmed.
			super(activity, 6, "delete", "topic", topicId);
		}
	}

	static class DeleteReplyConfirmListener extends ServerTask implements View.OnClickListener
	{
		final String replyId;
		DeleteReplyConfirmListener(GroupTopicDetail activity, String replyId)
		{
			super(activity, 10, "delreply", "reply", replyId);
			// The id is kept so that case 10 can find the reply to remove.
			this.replyId = replyId;
		}
	}

	static class JoinGroupPromptListener implements View.OnClickListener
	{
		private final GroupTopicDetail activity;
		JoinGroupPromptListener(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onClick(View view)
		{
			// Builds the group to join from the topic's group id and the "groupName" field of its
			// JSON.
			activity.joinGroup(new JoinableGroup(activity.topic.groupId, activity.topic.json.optString("groupName")));
		}
	}

	static class ShareListener implements ShareTitleBar.Listener
	{
		private final GroupTopicDetail activity;
		ShareListener(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onBack()
		{
			activity.finish();
		}
		@Override
		public void onShare()
		{
			// Shares the topic title as plain text through the system chooser flow.
			activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, activity.topic.json.optString("title")));
		}
	}

	static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private final GroupTopicDetail activity;
		private final View content;
		private int fullHeight;
		GlobalLayoutListener(GroupTopicDetail activity, View content)
		{
			this.activity = activity;
			this.content = content;
		}
		@Override
		public void onGlobalLayout()
		{
			// Keeps the tallest height seen. With a tallest height of 1600, the threshold is 1200,
			// so a height of 900 closes the emoji and photo panels.
			fullHeight = Math.max(fullHeight, content.getHeight());
			if(content.getHeight() < fullHeight * 3 / 4)
			{
				activity.replyLayout.hideEmojiPanel();
				activity.replyLayout.hidePhotoPanel();
			}
		}
	}

	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
	{
		private final GroupTopicDetail activity;
		RefreshListener(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// A pull reloads the topic and the first page without delay.
			activity.loadRepliesPage(0);
		}
	}

	static class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener
	{
		private final GroupTopicDetail activity;
		LastItemVisibleListener(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onLastItemVisible()
		{
			// Reaching the list end asks for the next page; the loading guard drops repeated calls
			// during a load.
			activity.loadMoreReplies();
		}
	}

	static class ScrollListener implements AbsListView.OnScrollListener
	{
		private final GroupTopicDetail activity;
		ScrollListener(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int state)
		{
			// A drag by touch collapses the input panels and clears any reply target.
			if(state == SCROLL_STATE_TOUCH_SCROLL)
			{
				activity.resetReplyInput();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	}

	static class OutlinkCallback implements XbResOutlinkReceiver.Callback
	{
		private final GroupTopicDetail activity;
		OutlinkCallback(GroupTopicDetail activity)
		{
			this.activity = activity;
		}
		@Override
		public void onOutlink(String link)
		{
			// Opens the received link with whatever app handles ACTION_VIEW for it.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}
}
