package com.dorvetra.group.util;

import android.os.Environment;

import java.io.File;

public class AppPaths
{
	// where camera photos and copies of picked images are kept
	public static final File photoDir = new File(Environment.getExternalStorageDirectory(), "dorvetra/photo");

	static
	{
		photoDir.mkdirs();
	}
}
