package com.dorvetra.group.activity;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// the start (see README)
public class Start extends GroupTopicDetailTest
{
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception
	{
		open(Long.parseLong(System.getProperty("start.user", "3")), System.getProperty("start.topic", "1"));
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
	static void print(View view)
	{
		if(view.isShown() && view instanceof TextView && ((TextView)view).length() > 0)
		{
			System.out.println((view.isSelected() ? "* " : "") + ((TextView)view).getText());
		}
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			print(((ViewGroup)view).getChildAt(i));
		}
	}
}
