/*
 * Session helpers built on ScreenUtil.currentUser: the login state, copying picked content into a
 * new photo file, and the JSON POST that every server action goes through. post always adds the
 * user field, which is -1 when nobody is signed in, and reads the whole response as one JSON
 * object.
 */
package com.dorvetra.group.util;

import android.content.Context;
import android.net.Uri;

import com.dorvetra.common.ScreenUtil;
import com.dorvetra.store.R;

import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Scanner;

public class UserSession
{
	public static int getLoginState()
	{
		// 0 means signed in, 1 means signed out.
		return ScreenUtil.currentUser == null ? 1 : 0;
	}
	public static File getFileFromUri(Uri uri, Context context)
	{
		// The file is named after the current time in milliseconds. If the copy fails, the file is
		// deleted but the File object is still returned, so callers should check that it exists.
		File file = new File(AppPaths.photoDir, System.currentTimeMillis() + ".jpg");
		try
		{
			InputStream input = context.getContentResolver().openInputStream(uri);
			Files.copy(input, file.toPath());
			input.close();
		}
		catch(IOException e)
		{
			file.delete();
		}
		return file;
	}
	// params are name, value pairs; a refusal throws the server's message
	public static JSONObject post(Context context, String action, Object... params) throws Exception
	{
		JSONObject body = new JSONObject().put("user", ScreenUtil.currentUser == null ? -1 : ScreenUtil.currentUser.getUserId());
		for(int i = 0; i < params.length; i += 2)
		{
			body.put((String)params[i], params[i + 1]);
		}
		URLConnection connection = new URL(context.getString(R.string.forum_server) + "/" + action).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The \A delimiter makes next() return the entire stream as a single token.
		JSONObject result = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		if(result.has("error"))
		{
			throw new IOException(result.getString("error"));
		}
		return result;
	}
}
