/*
 * The photo folder under external storage, created when the class is first used.
 */
package com.dorvetra.group.util;

import android.os.Environment;

import java.io.File;

public class AppPaths
{
	public static final File photoDir = new File(Environment.getExternalStorageDirectory(), "dorvetra/photo");

	static
	{
		photoDir.mkdirs();
	}
}
