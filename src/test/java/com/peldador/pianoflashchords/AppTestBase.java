package com.peldador.pianoflashchords;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Starts each test as a new install: the app keeps its options and keys in static fields, which a
 * new process starts afresh, while Robolectric clears the saved preferences between tests.
 */
public abstract class AppTestBase
{
	@Before public void newProcess()
	{
		// These are the values a fresh process begins with. The restart test calls this mid-test,
		// so it must not touch the saved preferences.
		MainActivity.bFirstTimeIn = true;
		MainActivity.bReloadWebview = false;
		// Without this, the next call would return the instance holding a preferences object from
		// an earlier test.
		ComplexPreferences.complexPreferences = null;
		// As after Reset options, a null here makes the next main screen load the saved options or
		// the defaults.
		Key.up = null;
		Key.bCyclingThroughInversions = false;
	}

	static MainActivity startMain()
	{
		// setup runs create, start and resume, so the screen has loaded its page and options.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Runs the main looper's work due in the next seconds, such as the chord loop's.
	static void idle(int seconds)
	{
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String lastUrl(MainActivity main)
	{
		return Shadows.shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id)
	{
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// Checks a loaded key's box, chords (1 to 7) and inversion box, as Select keys saves them.
	static void select(String keyName, boolean inversion, int... chords)
	{
		// The key must be among the loaded ones: a minor key while only major keys are loaded
		// gives null here, and the next line throws.
		Key key = Key.refreshKeysMap.get(keyName);
		key.cbKeySelected = true;
		key.cbInvSelected = inversion;
		for (int chord : chords)
		{
			// The |= only ever turns boxes on, so earlier calls keep their chords; numbers outside
			// 1 to 7 set nothing.
			key.cb1Selected |= chord == 1;
			key.cb2Selected |= chord == 2;
			key.cb3Selected |= chord == 3;
			key.cb4Selected |= chord == 4;
			key.cb5Selected |= chord == 5;
			key.cb6Selected |= chord == 6;
			key.cb7Selected |= chord == 7;
		}
		// Builds the selection from the boxes just set, then saves it so a restart finds it.
		Key.getDiatonicPreferences(null);
		Key.saveOptions();
	}

	// A quick straight swipe across the view, as a finger makes it.
	static void fling(View view, float x1, float y1, float x2, float y2)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The move in between spreads the swipe over 20 ms, e.g. 250 px in 20 ms, which the
		// gesture detector reads as a fast fling.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	// Clicks the view showing the label, as a button without an id.
	static void clickText(View root, String label)
	{
		// Recurses through every child, so each view with this label is clicked, not just the
		// first.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label))
			root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				clickText(((ViewGroup) root).getChildAt(i), label);
	}
}
