/*
 * Puts one full-width white text per option into a list anchored to the bottom of the overlay;
 * tapping an option calls choose with its index. The photo popup's choose adds 2, so 拍照 reports 2
 * and 从相册选择 reports 3. Subclasses pass their own options through the package constructor and
 * override choose. show only brings the layer to the front and leaves its content unchanged.
 * setListener must be called before the first tap.
 */
package com.dorvetra.group.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.*;

import com.dorvetra.ui.OverlayHelper;

// options at the bottom of a dimmed layer, here the photo sources; a tap beside them closes it
public class TopicPopupView extends OverlayHelper
{
	private PopupListener listener;

	public TopicPopupView(Context context)
	{
		this(context, "拍照", "从相册选择");
	}
	TopicPopupView(Context context, String... options)
	{
		super(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for(int i = 0; i < options.length; i++)
		{
			// This per-iteration copy is needed because the lambda can only capture an effectively
			// final index.
			int option = i;
			TextView view = new TextView(context);
			view.setText(options[i]);
			view.setBackgroundColor(0xffffffff);
			view.setPadding(32, 32, 32, 32);
			view.setOnClickListener(v -> choose(option));
			list.addView(view, -1, -2);
		}
		addView(list, new LayoutParams(-1, -2, Gravity.BOTTOM));
		setOnClickListener(view -> hide());
	}
	void choose(int option)
	{
		listener.onPhotoSourceChosen(option + 2);
	}
	public void setListener(PopupListener listener)
	{
		this.listener = listener;
	}
	public void show()
	{
		setVisibility(VISIBLE);
		bringToFront();
	}
}
