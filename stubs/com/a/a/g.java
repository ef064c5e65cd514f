// Stand-in for the second analytics SDK's page tracker: it only logs.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class g
{
	public static void a(String page)
	{
		Log.d("g", "start " + page);
	}
	public static void b(String page)
	{
		Log.d("g", "end " + page);
	}
	public static void b(Context context)
	{
		Log.d("g", "resume " + context);
	}
	public static void a(Context context)
	{
		Log.d("g", "pause " + context);
	}
}
