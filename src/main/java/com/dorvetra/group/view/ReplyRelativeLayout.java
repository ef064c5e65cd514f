package com.dorvetra.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.store.R;

import java.util.ArrayList;

/**
 * The reply bar: the text input, an emoji panel, and the images added to the reply. Its photo
 * button hands over to the callback.
 */
public class ReplyRelativeLayout extends android.widget.RelativeLayout implements View.OnClickListener
{
	private static final String[] EMOJIS = {"😀", "😂", "👍", "🌹", "🎉"};
	private EditText input;
	private ViewGroup emojiPanel;
	private TextView photoPanel;
	private ReplyCallback callback;
	private boolean postEnabled = true;
	private final ArrayList<String> images = new ArrayList<String>();

	public ReplyRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		input = (EditText)findViewById(R.id.group_topic_detail_reply_input);
		emojiPanel = (ViewGroup)findViewById(R.id.group_topic_detail_reply_emojis);
		photoPanel = (TextView)findViewById(R.id.group_topic_detail_reply_photos);
		findViewById(R.id.group_topic_detail_reply_photo).setOnClickListener(this);
		findViewById(R.id.group_topic_detail_reply_emoji).setOnClickListener(this);
		for(String emoji : EMOJIS)
		{
			TextView view = new TextView(getContext());
			view.setText(emoji);
			view.setPadding(16, 16, 16, 16);
			view.setOnClickListener(this);
			emojiPanel.addView(view);
		}
		setHint(null);
	}
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.group_topic_detail_reply_photo)
		{
			callback.hidePopup();
		}
		else if(view.getId() == R.id.group_topic_detail_reply_emoji)
		{
			hideSoftInput();
			emojiPanel.setVisibility(VISIBLE);
		}
		else
		{
			input.append(((TextView)view).getText());
		}
	}
	public void setCallback(ReplyCallback callback)
	{
		this.callback = callback;
	}
	public int getMinHeight()
	{
		return getMinimumHeight();
	}
	public String getText()
	{
		return input.getText().toString();
	}
	public ArrayList<String> getImages()
	{
		return new ArrayList<String>(images);
	}
	public void addImage(String path)
	{
		images.add(path);
		photoPanel.append("[图片] ");
		photoPanel.setVisibility(VISIBLE);
	}
	// empties the input and drops the added images, after a reply was sent
	public void clear()
	{
		input.setText("");
		images.clear();
		photoPanel.setText("");
	}
	public void setHint(String hint)
	{
		input.setHint(hint == null ? "说点什么吧" : hint);
	}
	public boolean isPostEnabled()
	{
		return postEnabled;
	}
	public void setPostEnabled(boolean postEnabled)
	{
		this.postEnabled = postEnabled;
	}
	public void showSoftInput()
	{
		input.requestFocus();
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
	}
	public void hideSoftInput()
	{
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
	public void hideEmojiPanel()
	{
		emojiPanel.setVisibility(GONE);
	}
	public void hidePhotoPanel()
	{
		photoPanel.setVisibility(GONE);
	}
}
