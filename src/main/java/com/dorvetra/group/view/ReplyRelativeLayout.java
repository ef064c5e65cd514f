/*
 * Reply input bar inflated from XML. onFinishInflate looks up the input, the emoji panel and the
 * photo panel by id and wires up the photo and emoji buttons, so none of these fields exist before
 * inflation ends. The bar keeps the list of chosen image paths and adds one "[图片] " marker per
 * image to the photo panel; clear() resets the text, the list and the markers together.
 * postEnabled is only a flag stored for callers. setCallback must be called before the photo
 * button is tapped, because the tap calls the callback directly.
 */
package com.dorvetra.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.dorvetra.store.R;

import java.util.ArrayList;

public class ReplyRelativeLayout extends RelativeLayout
{
	private EditText input;
	private View emojiPanel;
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
		emojiPanel = findViewById(R.id.group_topic_detail_reply_emojis);
		photoPanel = (TextView)findViewById(R.id.group_topic_detail_reply_photos);
		findViewById(R.id.group_topic_detail_reply_photo).setOnClickListener(view -> callback.showPhotoPopup());
		findViewById(R.id.group_topic_detail_reply_emoji).setOnClickListener(view -> {
			hideSoftInput();
			emojiPanel.setVisibility(VISIBLE);
		});
		// Sets the default hint at start; a null hint passed to setHint always means the default.
		setHint(null);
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
		return images;
	}
	public void addImage(String path)
	{
		images.add(path);
		photoPanel.append("[图片] ");
		photoPanel.setVisibility(VISIBLE);
	}
	public void clear()
	{
		input.setText("");
		images.clear();
		// The photo panel stays visible after clear; only hidePhotoPanel hides it.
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
		inputMethods().showSoftInput(input, 0);
	}
	public void hideSoftInput()
	{
		// Uses the input's window token, so this has an effect only while the input is attached to
		// a window.
		inputMethods().hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
	private InputMethodManager inputMethods()
	{
		return (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
