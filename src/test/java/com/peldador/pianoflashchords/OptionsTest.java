/*
 * Covers the options screens: the options menu that opens each screen, music options, Select keys,
 * the diatonic chart and display options. Each test checks both the widgets and the stored
 * preferences. Save buttons are expected to store the object under "PianoFlashChords", which
 * saved() reads back, while Return buttons leave Key.up as it was. Screens are built directly with
 * Robolectric after startMain has loaded Key.up, which DisplayOptionsActivity reads in onCreate.
 */
package com.peldador.pianoflashchords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends AppTestBase
{
	private static <T extends Activity> T open(Class<T> screen)
	{
		// setup takes the screen through create, start and resume, so its widgets are filled
		// before the test clicks them.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static boolean checked(Activity activity, int id)
	{
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static void click(Activity activity, int... ids)
	{
		// Ids are clicked in the order given, which matters when one click changes what the next
		// one does.
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	private static UserPreferences saved()
	{
		// This reads the stored object rather than Key.up, so the asserts check what was actually
		// saved.
		return Key.cp.getObject("PianoFlashChords", UserPreferences.class);
	}

	@Test public void optionsScreenOpensEachScreenReturnsAndResets()
	{
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_options);
		Intent intent = shadowOf(main).getNextStartedActivity();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		View content = options.findViewById(android.R.id.content);
		String[] labels = {"Music options", "Select keys", "Display options"};
		Class<?>[] screens = {MusicOptionsActivity.class, DiatonicOptionsActivity.class, DisplayOptionsActivity.class};
		for (int i = 0; i < labels.length; i++)
		{
			// Each label opens its own screen, in the same order as the screens array.
			clickText(content, labels[i]);
			assertEquals(screens[i].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		}
		clickText(content, "Return");
		// Return finishes the options screen when nothing calls for restarting the main screen.
		assertTrue(options.isFinishing());

		Key.up.iThreadDelay = 12;
		select("C", false, 1);
		// Reset drops Key.up and starts the main screen again.
		clickText(content, "Reset options");
		assertNull(Key.up);
		assertEquals(MainActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		startMain();
		// The next start loads defaults again: a 7 second delay and no selected keys.
		assertEquals(7, Key.up.iThreadDelay);
		assertEquals(0, Key.selectedKeysList.size());
	}

	@Test public void returnAfterSwitchingToAutomatedStartsTheMainScreenAgain()
	{
		startMain();
		Key.up.bAutomated = false;
		Key.up.bManual = true;
		// The switch from manual to automated is saved before the options screen opens.
		click(open(MusicOptionsActivity.class), R.id.automated, R.id.save);
		OptionsActivity options = open(OptionsActivity.class);
		clickText(options.findViewById(android.R.id.content), "Return");
		// After that switch, Return restarts the main screen instead of just finishing.
		assertFalse(options.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		MainActivity main = startMain();
		assertFalse(MainActivity.bReloadWebview);
		assertEquals("Start", text(main, R.id.startstopnext));
	}

	@Test public void musicOptionsShowTheSavedOptionsSaveKeepsThemAndReturnLeavesThem()
	{
		MainActivity main = startMain();
		MusicOptionsActivity music = open(MusicOptionsActivity.class);
		for (int id : new int[] {R.id.checkBoxDiatonicMajor, R.id.radioInKey, R.id.checkBoxSimplifyAccidentals, R.id.automated,
				R.id.threenotechord, R.id.checkBoxKeyChordHeading, R.id.checkBoxCycleInversions, R.id.rbInformalInversionNotation})
			assertTrue(checked(music, id));
		for (int id : new int[] {R.id.checkBoxDiatonicMinor, R.id.radioInC, R.id.manual, R.id.fournotechord7,
				R.id.fournotechordmaj7, R.id.rbFormalInversionNotation})
			assertFalse(checked(music, id));
		click(music, R.id.checkBoxDiatonicMinor, R.id.manual, R.id.returnonly);
		assertTrue(music.isFinishing());
		// Return drops the clicks, so minor keys stay off and automated stays on.
		assertFalse(Key.up.bNaturalMinorOption);
		assertTrue(Key.up.bAutomated);

		music = open(MusicOptionsActivity.class);
		click(music, R.id.checkBoxDiatonicMinor, R.id.radioInC, R.id.manual, R.id.fournotechord7,
				R.id.rbFormalInversionNotation, R.id.save);
		assertTrue(music.isFinishing());
		// Major and minor together load 15 + 15 keys.
		assertEquals(30, Key.up.loadedKeys.size());
		// Triads stay on, and the 7th box adds dominant 7ths after them.
		assertEquals(Arrays.asList("triads", "dominant7th"), Key.chordTypes);
		// The main screen is still open and is relabeled at once for manual mode.
		assertEquals("Next", text(main, R.id.startstopnext));
		UserPreferences saved = saved();
		assertTrue(saved.bNaturalMinorOption && saved.bInC && saved.bManual && saved.b4NoteChord7 && saved.bFormalInversionNotation);
		assertFalse(saved.bInKey || saved.bAutomated || saved.bInformalInversionNotation);
	}

	@Test public void savingWithNeitherMajorNorMinorFallsBackToTheMajorKeys()
	{
		startMain();
		click(open(MusicOptionsActivity.class), R.id.checkBoxDiatonicMajor, R.id.checkBoxDiatonicMinor, R.id.save);
		// With major unchecked and minor checked, only the minor keys load, starting at Am.
		assertEquals("Am", Key.up.loadedKeys.get(0).sKeyName);

		MusicOptionsActivity music = open(MusicOptionsActivity.class);
		click(music, R.id.checkBoxDiatonicMinor, R.id.save);
		// Leaving neither box checked re-checks major and loads the 15 major keys again.
		assertTrue(checked(music, R.id.checkBoxDiatonicMajor));
		assertTrue(Key.up.bMajorOption);
		assertFalse(Key.up.bNaturalMinorOption);
		assertEquals(15, Key.up.loadedKeys.size());
		assertEquals("C", Key.up.loadedKeys.get(0).sKeyName);
		assertEquals("C", saved().loadedKeys.get(0).sKeyName);
	}

	@Test public void selectKeysSavesTheCheckedKeysAndChordsAndASwipeOpensTheChart()
	{
		startMain();
		DiatonicOptionsActivity keys = open(DiatonicOptionsActivity.class);
		// Row 1 is G, the second of the loaded keys after C.
		View row = ((ListView) keys.findViewById(R.id.listView1)).getChildAt(1);
		assertEquals("G", ((CheckBox) row.findViewById(R.id.checkBoxKey)).getText().toString());
		// This checks G's key box, its chord V and its inversion box.
		for (int id : new int[] {R.id.checkBoxKey, R.id.checkBox5, R.id.checkBoxInv})
			row.findViewById(id).performClick();
		click(keys, R.id.getchoices);
		assertTrue(keys.isFinishing());
		assertEquals(1, Key.selectedKeysList.size());
		Key g = Key.selectedKeysList.get(0);
		assertEquals("G", g.sKeyName);
		// Chord V of G is D, the only chord checked.
		assertEquals("D", g.selectedChordsList.get(0).chordName);
		assertEquals(1, g.selectedChordsList.size());
		assertTrue(g.cbInvSelected);
		// The saved keys keep their loaded order, so index 1 is G.
		assertTrue(saved().loadedKeys.get(1).cb5Selected);

		keys = open(DiatonicOptionsActivity.class);
		// A left-to-right swipe on the layout opens the chart with MajorOrMinor 1.
		fling(keys.findViewById(R.id.diatonic_chords_parent_layout), 2, 2, 200, 2);
		Intent chart = shadowOf(keys).getNextStartedActivity();
		assertEquals(DisplayDiatonicKeys.class.getName(), chart.getComponent().getClassName());
		assertEquals(1, chart.getIntExtra("MajorOrMinor", -1));
	}

	@Test public void columnBoxesSetCheckedKeysOnlyUncheckingAKeyClearsItsRowAndReturnRestores()
	{
		startMain();
		select("C", false, 1);
		DiatonicOptionsActivity keys = open(DiatonicOptionsActivity.class);
		ListView list = (ListView) keys.findViewById(R.id.listView1);
		// A column box sets its chord only on keys already checked: C gains chord 2, and unchecked
		// G does not.
		click(keys, R.id.checkBoxAll2);
		Key c = Key.up.loadedKeys.get(0);
		Key g = Key.up.loadedKeys.get(1);
		assertTrue(c.cb1Selected && c.cb2Selected);
		assertFalse(g.cb2Selected);
		list.getChildAt(1).findViewById(R.id.checkBoxKey).performClick();
		// The inversion column now covers C and the newly checked G, but not the unchecked key at
		// index 2.
		click(keys, R.id.checkBoxAllInv);
		assertTrue(c.cbInvSelected && g.cbKeySelected && g.cbInvSelected);
		assertFalse(g.cb2Selected || Key.up.loadedKeys.get(2).cbInvSelected);

		list.getChildAt(0).findViewById(R.id.checkBoxKey).performClick();
		// Unchecking a key clears every box in its row.
		assertFalse(c.cbKeySelected || c.cb1Selected || c.cb2Selected || c.cbInvSelected);
		// Clicking the All box twice leaves G unchecked, with its inversion box and the inversion
		// column box cleared.
		click(keys, R.id.checkBoxAll, R.id.checkBoxAll);
		assertFalse(g.cbKeySelected || g.cbInvSelected || checked(keys, R.id.checkBoxAllInv));

		// Return discards the screen's edits, so C is back to chord 1 only and G unchecked.
		click(keys, R.id.returnonly);
		c = Key.up.loadedKeys.get(0);
		assertTrue(c.cbKeySelected && c.cb1Selected);
		assertFalse(c.cb2Selected || c.cbInvSelected || Key.up.loadedKeys.get(1).cbKeySelected);
	}

	@Test public void chartShowsMajorOrMinorAndSwipesSwitchOrClose()
	{
		// MajorOrMinor 0 opens the major chart.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayDiatonicKeys.class).putExtra("MajorOrMinor", 0);
		DisplayDiatonicKeys chart = Robolectric.buildActivity(DisplayDiatonicKeys.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.diatonicmajorchords, shadowOf(image.getDrawable()).getCreatedFromResId());
		// A right-to-left swipe switches to the minor chart.
		fling(image, 300, 100, 20, 110);
		assertEquals(R.drawable.diatonicminorchords, shadowOf(image.getDrawable()).getCreatedFromResId());
		fling(image, 100, 300, 100, 20);
		// A vertical swipe neither switches charts nor closes the screen.
		assertFalse(chart.isFinishing());
		fling(image, 20, 100, 300, 110);
		assertEquals(R.drawable.diatonicmajorchords, shadowOf(image.getDrawable()).getCreatedFromResId());
		fling(image, 20, 100, 300, 110);
		// A left-to-right swipe goes from minor back to major, and a second one from major closes
		// the chart.
		assertTrue(chart.isFinishing());
	}

	@Test public void displayOptionsSaveTheDelayBetweenChordsAndReturnLeavesIt()
	{
		MainActivity main = startMain();
		DisplayOptionsActivity display = open(DisplayOptionsActivity.class);
		NumberPicker delay = (NumberPicker) display.findViewById(R.id.threadDelay);
		assertEquals(7, delay.getValue());
		assertEquals(1, delay.getMinValue());
		// The picker opens on the saved 7 seconds, within a range of 1 to 30.
		assertEquals(30, delay.getMaxValue());
		delay.setValue(12);
		click(display, R.id.returnonly);
		assertTrue(display.isFinishing());
		// Return leaves both the stored delay and the main screen's milliseconds as they were.
		assertEquals(7, Key.up.iThreadDelay);
		assertEquals(7000, MainActivity.iThreadDelayMSeconds);

		display = open(DisplayOptionsActivity.class);
		delay = (NumberPicker) display.findViewById(R.id.threadDelay);
		delay.setValue(12);
		click(display, R.id.save);
		assertTrue(display.isFinishing());
		assertEquals(12000, MainActivity.iThreadDelayMSeconds);
		assertEquals(12, saved().iThreadDelay);
		fling(main.findViewById(R.id.webView1), 100, 300, 100, 50);
		// The main screen steps from the saved 12 seconds, so one upward swipe gives 13.
		assertEquals("13 seconds between chords", ShadowToast.getTextOfLatestToast());
	}
}
