package com.peldador.pianoflashchords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase
{
	@Test public void newInstallOpensMainScreenWithDefaultsAndChordPage()
	{
		MainActivity main = startMain();

		assertEquals("Key and chord", text(main, R.id.textView1));
		assertTrue(shown(main, R.id.textView1));
		assertEquals("Start", text(main, R.id.startstopnext));
		assertFalse(shown(main, R.id.identify));
		assertEquals("file:///android_asset/html/index.html",
				Shadows.shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals(15, Key.up.loadedKeys.size());
		assertEquals(7000, MainActivity.iThreadDelayMSeconds);
	}
}
