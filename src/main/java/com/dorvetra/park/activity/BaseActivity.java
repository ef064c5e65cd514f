/*
 * Activity base whose page name defaults to the subclass's page title.
 */
package com.dorvetra.park.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity
{
	public abstract String getPageTitle();

	public String getPageName()
	{
		return getPageTitle();
	}
}
