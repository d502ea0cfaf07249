package com.peldador.pianoflashchords;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here, Robolectric: launches MainActivity, prints what it shows and
 * saves the main window as target/main-screen.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase
{
	@Test public void start() throws Exception
	{
		MainActivity main = startMain();
		System.out.println("Heading: " + text(main, R.id.textView1));
		System.out.println("Button:  " + text(main, R.id.startstopnext));
		System.out.println("Button:  " + text(main, R.id.identify) + (shown(main, R.id.identify) ? "" : " (hidden)"));
		View window = main.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist.
		try (FileOutputStream png = new FileOutputStream("target/main-screen.png"))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Saved target/main-screen.png");
	}
}
