package com.peldador.pianoflashchords;

import java.util.ArrayList;

public final class UserPreferences
{
	boolean bMajorOption;				// Whether to use the Major keys
	boolean bNaturalMinorOption;		// Whether to use the Minor keys
	boolean bInKey;
	boolean bInC;
    boolean bSimplifyAccidentals;		// For renaming flat notes to sharp notes or vice-versa
	boolean bAutomated;					// Whether to automatically cycle through the keys and chords
	boolean bManual;
	boolean b3NoteChord;				// True  = use triads
										// False = not using
	boolean b4NoteChord7;				// True  = use the Dominant 7th
										// False = not using
	boolean b4NoteChordMaj7;			// True  = use the Major 7th
										// False = not using
	int iThreadDelay = 2;					// Controls the time between keys/chords shown in automated mode
	boolean bCheckBoxHeading;			// Whether to include the Key/Chord heading
	boolean bCycleThroughInversions;	// Whether to cycle through the inversions in Automated or Manual mode
	boolean bFormalInversionNotation;	// Whether to display formal inversion notation
											// A1, B1, C2, D1, etc.
	boolean bInformalInversionNotation;	// Whether to display informal inversion notation
											// A 1st inv., B 1st inv. etc
	ArrayList<Key> loadedKeys = new ArrayList<>();

	String    sVersionName;  // Project's version name

	/**
	 * Replaces the list rather than clearing it, so an earlier reference still holds the old keys.
	 * Marking the data changed makes MainActivity reload the diatonic preferences on its next
	 * create.
	 */
	void loadSelectedKeys()
	{
		Key.bDataChanged = true;
		loadedKeys = new ArrayList<>();
		if (bMajorOption)
			loadedKeys.addAll(Key.majorKeyList);
		if (bNaturalMinorOption)
			loadedKeys.addAll(Key.minorKeyList);

		// Create a list with all of the chord types to display
		createSelectedChordTypes();
	}
	static Key oldKey,newKey;
	// Replace each loaded key with its refreshed instance, keeping the selections.
	void refreshLoadedKeys()
	{
		for (int i=0; i<loadedKeys.size(); i++)
		{
			oldKey = loadedKeys.get(i);

			// Each loaded key name must be in the refresh map; a missing name gives null and the
			// next line throws.
			newKey = Key.refreshKeysMap.get(oldKey.sKeyName);
			
			// Copies every selection flag so a refresh never loses the user's choices; a new flag
			// must be added here too.
			newKey.cb1Selected = oldKey.cb1Selected;
			newKey.cb2Selected = oldKey.cb2Selected;
			newKey.cb3Selected = oldKey.cb3Selected;
			newKey.cb4Selected = oldKey.cb4Selected;
			newKey.cb5Selected = oldKey.cb5Selected;
			newKey.cb6Selected = oldKey.cb6Selected;
			newKey.cb7Selected = oldKey.cb7Selected;
			newKey.cbInvSelected = oldKey.cbInvSelected;
			newKey.cbKeySelected = oldKey.cbKeySelected;
		
			loadedKeys.set(i, newKey);
		}
		
		// Create a list with all of the chord types to display
		createSelectedChordTypes();
	}

	void createSelectedChordTypes()
	{
		// Cleared first so that turning a chord type off removes it. The order is triads, dominant
		// 7th, then major 7th.
		Key.chordTypes.clear();
		if (b3NoteChord)
			Key.chordTypes.add("triads");

		if (b4NoteChord7)
			Key.chordTypes.add("dominant7th");

		if (b4NoteChordMaj7)
			Key.chordTypes.add("major7th");
	}



}
