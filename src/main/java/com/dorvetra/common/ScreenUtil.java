/*
 * Screen helpers plus the app-wide current user, where null means nobody is signed in. getScale
 * compares screen width to a 720-pixel baseline, so a 1080-pixel-wide screen gives 1.5.
 */
package com.dorvetra.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.*;

public class ScreenUtil
{
	public static LocalUser currentUser;

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	public static float getScale(Context context)
	{
		return getScreenWidth(context) / 720f;
	}
	public static Bitmap decodeBitmap(Resources resources, int id)
	{
		return BitmapFactory.decodeResource(resources, id);
	}
}
