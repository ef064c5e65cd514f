package com.dorvetra.park.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity
{
	public abstract String getPageTitle();

	// the name the analytics calls report the page under
	public String getPageName()
	{
		return getPageTitle();
	}
}
