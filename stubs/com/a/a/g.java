// Stand-in for the second analytics SDK's page tracker (com.a.a.g): it only logs the calls the app makes.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class g
{
	// page start
	public static void a(String page)
	{
		Log.d("g", "page start " + page);
	}
	// page end
	public static void b(String page)
	{
		Log.d("g", "page end " + page);
	}
	public static void b(Context context)
	{
		Log.d("g", "resume " + context.getClass().getSimpleName());
	}
	public static void a(Context context)
	{
		Log.d("g", "pause " + context.getClass().getSimpleName());
	}
}
