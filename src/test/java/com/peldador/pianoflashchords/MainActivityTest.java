/*
 * Drives MainActivity in Robolectric as a user would: the timed chord loop's start and stop,
 * manual Next with Identify, swipes and taps on the web view, the menu items, and options kept
 * across a restart. The page is read through the WebView's last loaded URL and the heading through
 * textView1. Time is moved with idle, so the loop's delays can be checked to the second. Static
 * fields of MainActivity and Key carry state between screens, which is why the restart test calls
 * newProcess itself.
 */
package com.peldador.pianoflashchords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		// The chord page is the first URL loaded, before any chord is sent.
		assertEquals("file:///android_asset/html/index.html", lastUrl(main));
		// By default only the 15 major keys are loaded.
		assertEquals(15, Key.up.loadedKeys.size());
		// The default delay of 7 seconds is held in milliseconds.
		assertEquals(7000, MainActivity.iThreadDelayMSeconds);
	}

	@Test public void startShowsAnotherChordEveryDelayUntilStopOrTheScreenCloses()
	{
		// The controller is kept so the test can later take the screen through pause, stop and
		// destroy.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		select("C", false, 1);
		select("G", false, 1);
		View startStop = main.findViewById(R.id.startstopnext);

		startStop.performClick();
		idle(0);
		String first = lastUrl(main);
		assertTrue(first, first.equals("javascript:displayChord('C','(C/4.E/4.G/4)','(C/3.E/3.G/3)')")
				|| first.equals("javascript:displayChord('G','(G/4.B/4.D/5)','(G/2.B/2.D/3)')"));
		assertEquals(first.contains("'C'") ? "C   C" : "G   G", text(main, R.id.textView1));
		assertEquals("Stop", text(main, R.id.startstopnext));
		// After 6 of the 7 seconds, no new chord has been sent.
		idle(6);
		assertEquals(first, lastUrl(main));
		// At 7 seconds the loop sends the next chord.
		idle(1);
		// Two keys never give the same key twice running.
		String second = lastUrl(main);
		assertNotEquals(first, second);

		startStop.performClick();
		assertEquals("Start", text(main, R.id.startstopnext));
		// Once stopped, 30 seconds pass with no new chord.
		idle(30);
		assertEquals(second, lastUrl(main));

		startStop.performClick();
		idle(0);
		String last = lastUrl(main);
		controller.pause().stop().destroy();
		// A destroyed screen gets no more chords, even after a full delay.
		idle(7);
		assertEquals(last, lastUrl(main));
	}

	@Test public void startAndNextWithNothingSelectedAlert()
	{
		MainActivity main = startMain();
		main.findViewById(R.id.startstopnext).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Please select keys and chords to display.",
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Start", text(main, R.id.startstopnext));
		alert.dismiss();

		// With nothing selected, getNextChord opens no second alert and leaves the page unchanged.
		main.getNextChord();
		assertNotEquals(alert, ShadowDialog.getLatestDialog());
		assertEquals("file:///android_asset/html/index.html", lastUrl(main));
	}

	@Test public void manualNextHidesTheNameAndIdentifyShowsIt()
	{
		MainActivity main = startMain();
		select("F", false, 4);
		Key.up.bAutomated = false;
		Key.up.bManual = true;
		// Switching to manual and rebuilding the heading relabels Start as Next.
		main.checkKeyChordHeading();
		assertEquals("Next", text(main, R.id.startstopnext));

		main.findViewById(R.id.startstopnext).performClick();
		// Chord IV of F is Bb, whose notes are all in the key, so none carries a mark.
		assertEquals("javascript:displayChord('F','(B/4.D/5.F/5)','(B/2.D/3.F/3)')", lastUrl(main));
		// In manual mode the name stays hidden until Identify is pressed.
		assertFalse(shown(main, R.id.textView1));
		assertTrue(shown(main, R.id.identify));

		main.findViewById(R.id.identify).performClick();
		assertTrue(shown(main, R.id.textView1));
		assertEquals("F   Bb", text(main, R.id.textView1));
		assertFalse(shown(main, R.id.identify));
	}

	@Test public void swipesChangeTheDelayOrShowChartsOrTheNextChordAndTapShowsTheName()
	{
		MainActivity main = startMain();
		View web = main.findViewById(R.id.webView1);
		// An upward swipe (y from 300 to 50) adds one second to the delay.
		fling(web, 100, 300, 100, 50);
		assertEquals("8 seconds between chords", ShadowToast.getTextOfLatestToast());
		assertEquals(8000, MainActivity.iThreadDelayMSeconds);
		fling(web, 100, 50, 100, 300);
		// Each downward swipe takes one second off: 8, then 7, then 6.
		fling(web, 100, 50, 100, 300);
		assertEquals("6 seconds between chords", ShadowToast.getTextOfLatestToast());
		assertEquals(6000, MainActivity.iThreadDelayMSeconds);

		// A right-to-left swipe opens the chart with MajorOrMinor 0, and a left-to-right swipe
		// opens it with 1.
		fling(web, 300, 100, 20, 110);
		Intent chart = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayDiatonicKeys.class.getName(), chart.getComponent().getClassName());
		assertEquals(0, chart.getIntExtra("MajorOrMinor", -1));
		fling(web, 20, 100, 300, 100);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("MajorOrMinor", -1));

		select("C", false, 1);
		select("G", false, 1);
		main.findViewById(R.id.startstopnext).performClick();
		idle(0);
		String first = lastUrl(main);
		// Once chords are running, the same swipe shows the next chord instead of opening the
		// chart.
		fling(web, 300, 100, 20, 110);
		idle(0);
		assertNotEquals(first, lastUrl(main));
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		long t = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// A 50 ms touch that does not move counts as a tap. idle(1) lets any delayed tap handling
		// run before the toast is read.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		idle(1);
		assertEquals(text(main, R.id.textView1), ShadowToast.getTextOfLatestToast());
	}

	@Test public void swipedDelayStaysBetweenHalfASecondAndThirtySeconds()
	{
		MainActivity main = startMain();
		View web = main.findViewById(R.id.webView1);
		// Eight downward swipes from 7 seconds go past 1 second and stop at the half-second floor.
		for (int i = 0; i < 8; i++)
			fling(web, 100, 50, 100, 300);
		assertEquals("0.5 seconds between chords", ShadowToast.getTextOfLatestToast());
		assertEquals(500, MainActivity.iThreadDelayMSeconds);
		// 31 upward swipes from half a second would pass 30, so the delay is capped there.
		for (int i = 0; i < 31; i++)
			fling(web, 100, 300, 100, 50);
		assertEquals("30 seconds between chords", ShadowToast.getTextOfLatestToast());
		assertEquals(30000, MainActivity.iThreadDelayMSeconds);
	}

	@Test public void helpMenuItemsShowOverviewHelpAndChangeLog()
	{
		MainActivity main = startMain();
		int[] items = {R.id.menu_overview, R.id.menu_help, R.id.menu_changelog};
		// The two arrays run in parallel: each menu item with the text its screen should show.
		int[] texts = {R.string.overview_text, R.string.help_text, R.string.changelog_text};
		for (int i = 0; i < items.length; i++)
		{
			shadowOf(main).clickMenuItem(items[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The menu id travels in the "ItemId" extra, which HelpActivity switches on.
			assertEquals(items[i], intent.getIntExtra("ItemId", 0));
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			assertEquals(main.getString(texts[i]), text(help, R.id.helpText));
		}
	}

	@Test public void aboutMenuItemShowsVersionAndDevice()
	{
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Piano Flash Chords", shadowOf(about).getTitle().toString());
		String text = ((TextView) about.findViewById(R.id.aboutText)).getText().toString();
		// The text starts with the version and build type and ends with the Android release and
		// device.
		assertTrue(text, text.startsWith("Version 1.02 (3), release build\nInstalled "));
		assertTrue(text, text.endsWith("Android " + Build.VERSION.RELEASE + " on " + Build.MANUFACTURER + " " + Build.MODEL));
	}

	@Test public void optionsAndSelectionsAreKeptWhenTheAppStartsAgain()
	{
		startMain();
		// The delay is set before select, because select saves the options.
		Key.up.iThreadDelay = 12;
		select("Eb", true, 1, 5);

		// newProcess clears the static fields while the stored preferences stay, as they would on
		// a real restart.
		newProcess();
		startMain();
		assertEquals(12000, MainActivity.iThreadDelayMSeconds);
		assertEquals(1, Key.selectedKeysList.size());
		Key eb = Key.selectedKeysList.get(0);
		assertEquals("Eb", eb.sKeyName);
		assertTrue(eb.cbInvSelected);
		assertEquals("Eb", eb.selectedChordsList.get(0).chordName);
		assertEquals("Bb", eb.selectedChordsList.get(1).chordName);
	}

	@Test public void permissionResultOpensTheMailChooser()
	{
		MainActivity main = startMain();
		// Request code 1, even with empty permission and result arrays, still leads to the mail
		// chooser.
		main.onRequestPermissionsResult(1, new String[0], new int[0]);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail…", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
