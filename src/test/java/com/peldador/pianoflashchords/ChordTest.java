/*
 * Checks how a chord is spelled for the page: the treble and bass note strings, the heading, and
 * the inversion labels, under the in-key and in-C options. Most tests set Key's static selection
 * fields through spell, call createFormattedChord, and read the results back from Key's static
 * strings. The others run the chord loop through the Start button and the main looper. Each test
 * starts from the fresh state set by AppTestBase, so every test that spells a chord calls
 * startMain first to load the keys and default options that spell reads.
 */
package com.peldador.pianoflashchords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordTest extends AppTestBase
{
	// Shows one chord of one key as the random draw does, with only the given chord type.
	private static String spell(String keyName, String chordName, String chordType)
	{
		// Leaving a single entry in the list fixes the chord's form (triad, dominant 7th or major
		// 7th) for this call.
		Key.chordTypes.clear();
		Key.chordTypes.add(chordType);
		Key.selectedKey = Key.refreshKeysMap.get(keyName);
		Key.selectedChord = (Chord) Key.allChords.get(chordName);
		// This sets the same fields the random draw would set before formatting.
		Key.sChordName = Key.selectedChord.chordName;
		Key.createFormattedChord();
		// The key name, treble and bass are joined with spaces so one string compares all three,
		// e.g. "C (C/4.E/4.G/4) (C/3.E/3.G/3)" for the C triad in C.
		return Key.sStaticKeyName + " " + Key.sbChordTreble + " " + Key.sbChordBass;
	}

	@Test public void startSendsTheChordSpelledInItsKeyToThePage()
	{
		MainActivity main = startMain();
		// Only chord 1 of Eb is checked, so every draw gives Eb.
		select("Eb", false, 1);
		Key.up.b3NoteChord = false;
		Key.up.b4NoteChord7 = true;
		// With triads off and dominant 7ths on, the rebuilt type list holds only the 7th, so the
		// chord drawn is Eb7.
		Key.up.createSelectedChordTypes();

		main.findViewById(R.id.startstopnext).performClick();
		// idle(0) runs only the work the click has already posted, without moving the clock.
		idle(0);
		// Db is not in Eb major, whose seventh note is D, so it is written with its flat as '@'.
		// The in-key Eb, G and Bb need no mark.
		assertEquals("javascript:displayChord('Eb','(E/4.G/4.B/4.D@/5)','(E/2.G/2.B/2.D@/3)')", lastUrl(main));
		// The heading is the key, three spaces, then the chord name.
		assertEquals("Eb   Eb7", text(main, R.id.textView1));
	}

	@Test public void inKeyNotesTakeTheSignatureAndTheSeventhIsCheckedAgainstTheScale()
	{
		startMain();
		assertEquals("C (C/4.E/4.G/4) (C/3.E/3.G/3)", spell("C", "C", "triads"));
		assertEquals("Eb (E/4.G/4.B/4.D/5) (E/2.G/2.B/2.D/3)", spell("Eb", "Eb", "major7th"));
		// F natural against the key's F#, and Bb given by the key's signature.
		assertEquals("D (G/4.B/4.D/5.Fn/5) (G/2.B/2.D/3.Fn/3)", spell("D", "G", "dominant7th"));
		// C7 adds Bb, which the key of F already flattens, so it is written as a plain B.
		assertEquals("F (C/4.E/4.G/4.B/4) (C/3.E/3.G/3.B/3)", spell("F", "C", "dominant7th"));
		assertEquals("Am (D/4.F/4.A/4.C/5) (D/3.F/3.A/3.C/4)", spell("Am", "Dm", "dominant7th"));
		assertEquals("Am   Dm7", Key.sKeyAndChordName);
		assertEquals("Cb (C/4.E/4.G/4.B/4) (C/3.E/3.G/3.B/3)", spell("Cb", "Cb", "major7th"));
		assertEquals("Cb   Cb maj7", Key.sKeyAndChordName);
	}

	@Test public void inCNotesCarryAccidentalsAndDoubleAccidentalsAreSimplified()
	{
		startMain();
		Key.up.bInKey = false;
		// In C the key shown is C, and each note carries its own accidental.
		Key.up.bInC = true;
		assertEquals("C (E@/4.G/4.B@/4) (E@/2.G/2.B@/2)", spell("Eb", "Eb", "triads"));
		assertEquals("C   Eb", Key.sKeyAndChordName);
		// Bbb is A, written with a natural beside the chord's root C.
		assertEquals("C (C/4.E@/4.G@/4.An/4) (C/3.E@/3.G@/3.An/3)", spell("Db", "Cdim", "dominant7th"));
		// The Ebb of the diminished 7th on F is simplified to D.
		assertEquals("C (F/4.A@/4.C@/5.D/5) (F/2.A@/2.C@/3.D/3)", spell("Gb", "Fdim", "dominant7th"));
		// Cbb is Bb, as in the diminished 7th on Db.
		assertArrayEquals(new String[] {"Db", "Fb", "G", "Bb"},
				Chord.simplifyAccidentals(new String[] {"Db", "Fb", "Abb", "Cbb"}, (Chord) Key.allChords.get("Dbdim")));
		// A## is B, written with a natural beside the chord's root B#.
		assertEquals("C (B#/4.D#/5.F#/5.Bn/5) (B#/2.D#/3.F#/3.Bn/3)", spell("C#", "B#dim", "major7th"));
		// The F## of G# major 7th is simplified to G.
		assertEquals("C (G#/4.B#/4.D#/5.G/5) (G#/2.B#/2.D#/3.G/3)", spell("C#", "G#", "major7th"));

		Key.up.bSimplifyAccidentals = false;
		// With simplifying off, the Bbb stays a double flat, written B@@.
		assertEquals("C (C/4.E@/4.G@/4.B@@/4) (C/3.E@/3.G@/3.B@@/3)", spell("Db", "Cdim", "dominant7th"));
		Key.up.bSimplifyAccidentals = true;
		// With its inversion box, a key keeps its double sharps.
		Key.refreshKeysMap.get("C#").cbInvSelected = true;
		assertEquals("C (B#/4.D#/5.F#/5.A##/5) (B#/2.D#/3.F#/3.A##/3)", spell("C#", "B#dim", "major7th"));
	}

	@Test public void inversionsCycleThroughEachPositionWithInformalNotation()
	{
		MainActivity main = startMain();
		select("C", true, 1);
		main.findViewById(R.id.startstopnext).performClick();
		// Each step raises one more note by an octave. After a triad's 2nd inversion the cycle
		// wraps back to root position.
		String[] expected = {
				"javascript:displayChord('C','(C/4.E/4.G/4)','(C/3.E/3.G/3)')", "C   C",
				"javascript:displayChord('C','(E/4.G/4.C/5)','(E/2.G/2.C/3)')", "C   C 1st inv.",
				"javascript:displayChord('C','(G/4.C/5.E/5)','(G/2.C/3.E/3)')", "C   C 2nd inv.",
				"javascript:displayChord('C','(C/4.E/4.G/4)','(C/3.E/3.G/3)')", "C   C"};
		for (int i = 0; i < expected.length; i += 2)
		{
			// The first chord shows at once, then one every 7 seconds, the default delay.
			idle(i == 0 ? 0 : 7);
			assertEquals(expected[i], lastUrl(main));
			assertEquals(expected[i + 1], text(main, R.id.textView1));
		}
	}

	@Test public void randomInversionsNameTheirPositionInFormalNotation()
	{
		startMain();
		Key.up.bCycleThroughInversions = false;
		Key.up.bInformalInversionNotation = false;
		// Cycling is off, so each call picks the inversion at random and labels it with figured
		// bass.
		Key.up.bFormalInversionNotation = true;
		Key.refreshKeysMap.get("C").cbInvSelected = true;
		Map<String, String> seen = new HashMap<>();
		// 200 rounds make it very unlikely that any of the 3 triad positions or 4 seventh
		// positions is missed. The map keys each spelling to its label.
		for (int i = 0; i < 200; i++)
		{
			// Root position has no label, so only shifted chords read sInversionNotation.
			seen.put(spell("C", "C", "triads"), Key.iNbrOfNotesToShift == 0 ? "" : Key.sInversionNotation);
			seen.put(spell("C", "G", "dominant7th"), Key.iNbrOfNotesToShift == 0 ? "" : Key.sInversionNotation);
		}
		assertEquals(7, seen.size());
		assertEquals("", seen.get("C (C/4.E/4.G/4) (C/3.E/3.G/3)"));
		assertEquals("6", seen.get("C (E/4.G/4.C/5) (E/2.G/2.C/3)"));
		assertEquals("6/4", seen.get("C (G/4.C/5.E/5) (G/2.C/3.E/3)"));
		assertEquals("", seen.get("C (G/4.B/4.D/5.F/5) (G/2.B/2.D/3.F/3)"));
		assertEquals("6/5", seen.get("C (B/4.D/5.F/5.G/5) (B/2.D/3.F/3.G/3)"));
		assertEquals("4/3", seen.get("C (D/4.F/4.G/4.B/4) (D/3.F/3.G/3.B/3)"));
		assertEquals("4/2", seen.get("C (F/4.G/4.B/4.D/5) (F/2.G/2.B/2.D/3)"));
	}

	@Test public void randomDrawNeverRepeatsThePreviousOneUnlessItIsTheOnlyOne()
	{
		for (int i = 0; i < 100; i++)
		{
			// Each draw is compared with the value the previous draw left.
			int previous = Key.iRandomNbr;
			Key.getRandomNumber(3, previous);
			assertNotEquals(previous, Key.iRandomNbr);
			// With a range of 3, the value must stay within 0 to 2.
			assertEquals(Key.iRandomNbr, Math.max(0, Math.min(2, Key.iRandomNbr)));
		}
		// With a range of 1, the only value, 0, must be allowed to repeat.
		Key.getRandomNumber(1, 0);
		assertEquals(0, Key.iRandomNbr);
	}
}
