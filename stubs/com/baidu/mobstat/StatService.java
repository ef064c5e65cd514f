// Stand-in for the analytics SDK's StatService: it only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService
{
	public static void onResume(Context context)
	{
		// This stub only logs, whereas the real SDK records page visits for its statistics.
		Log.d("StatService", "onResume " + context);
	}
	public static void onPause(Context context)
	{
		Log.d("StatService", "onPause " + context);
	}
}
