/*
 * Handles the back key: it is consumed only when it hides a visible overlay on the root; otherwise
 * false is returned so the caller can handle it.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.view.*;

public class KeyHandler
{
	private OverlayHelper overlay;

	public static KeyHandler obtain(ViewGroup root, Activity activity)
	{
		KeyHandler handler = new KeyHandler();
		handler.overlay = OverlayHelper.obtain(root, activity);
		return handler;
	}
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		return keycode == KeyEvent.KEYCODE_BACK && overlay.hide();
	}
}
