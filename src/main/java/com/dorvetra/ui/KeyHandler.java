package com.dorvetra.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class KeyHandler
{
	private final OverlayHelper overlay;

	private KeyHandler(OverlayHelper overlay)
	{
		this.overlay = overlay;
	}
	public static KeyHandler obtain(ViewGroup root, Activity activity)
	{
		return new KeyHandler(OverlayHelper.obtain(root, activity));
	}
	// back closes a showing dialog and is consumed; anything else is left to the caller
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		return keycode == KeyEvent.KEYCODE_BACK && overlay.hide();
	}
}
