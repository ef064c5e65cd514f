/*
 * Passes each broadcast with ACTION to the callback, along with the link extra, which is null when
 * absent. register and unregister must be paired on the same context, and unregistering a receiver
 * that was never registered throws IllegalArgumentException.
 */
package com.dorvetra.group.helper;

import android.content.*;

public class XbResOutlinkReceiver extends BroadcastReceiver
{
	public static final String ACTION = "com.dorvetra.action.OUTLINK";
	public static final String EXTRA_LINK = "link";

	public interface Callback
	{
		void onOutlink(String link);
	}

	private final Callback callback;

	public XbResOutlinkReceiver(Callback callback)
	{
		this.callback = callback;
	}
	public void register(Context context)
	{
		context.registerReceiver(this, new IntentFilter(ACTION));
	}
	public void unregister(Context context)
	{
		context.unregisterReceiver(this);
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		callback.onOutlink(intent.getStringExtra(EXTRA_LINK));
	}
}
