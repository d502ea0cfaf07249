/*
 * Builds and holds a static model of keys and chords for a chord drill. Scales and chords are
 * built once into maps. Each call to createThyself then makes fresh Key objects whose chord lists
 * point at the shared Chord objects. getDiatonicPreferences filters the persisted keys into
 * selectedKeysList by their checkbox flags. getRandomDiatonicKey picks a key and chord, and
 * createFormattedChord spells the notes, may rotate them into an inversion, and leaves treble and
 * bass note strings and a display name in static fields. Nearly all state is static and shared, so
 * createThyself must run before anything reads up, and getDiatonicPreferences must run before
 * random selection.
 */
package com.peldador.pianoflashchords;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloneable lets cloneKey use Object.clone, which copies field references, so the clone shares its
 * chord lists with the original.
 */
public final class Key implements Cloneable {

	/**
	 * cp is the preferences store and up the user's options and saved keys; both are set by
	 * getUserPreferences and read by most methods below.
	 */
	static ComplexPreferences cp;
	static UserPreferences up;
	
	// Set whenever a Key is constructed.
	static boolean bDataChanged;
	static boolean bHoldMajorOption, bHoldNaturalMinorOption;

	public String sKeyName;//Used for identifying each Key.
	/**
	 * cb1Selected to cb7Selected choose entries 0 to 6 of diatonicChordsList in
	 * getDiatonicPreferences, and only when cbKeySelected is also true; cbInvSelected turns on
	 * inversions in createFormattedChord.
	 */
	boolean
			cbKeySelected = false
		, cb1Selected = false
		, cb2Selected = false
		, cb3Selected = false
		, cb4Selected = false
		, cb5Selected = false
		, cb6Selected = false
		, cb7Selected = false
		, cbInvSelected = false
		;
	ArrayList<Chord> diatonicChordsList;
	
	/**
	 * iRandomNbr carries the result of getRandomNumber back to its callers; the two
	 * previous-number fields are passed back in so a draw does not repeat the last one.
	 */
	static int
		iOffset
		, iNbrNotes
		, iRandomNbr = -1
		, iPreviousRandomKeyNbr = -1
		, iPreviousRandomChordNbr = -1
		, octaveTreble = 4
		, octaveBass = 3
		, iOffsetTreble
		, iOffsetBass
		, iNbrOfNotesToShift
		, iInversionCycleNbr
		;
	static SpannableString spannableKeyAndChordName;
	static StringBuilder sbChordTreble, sbChordBass;
	static boolean bInversionSelected, bCyclingThroughInversions;
	static String sSaveKeyName, sStaticKeyName, sHoldNote, sFirstNote, sTemp, octaveOffsets;
	static String[] sInversionNotationArray;
	static String[] sNotesArray;
	static String sChordName, sKeyAndChordName;
	static String sInversionNotation = "";
	static Chord selectedChord;
	static Key selectedKey;
	ArrayList<Chord> selectedChordsList = new ArrayList<Chord>();
	/**
	 * scalesMap is keyed by scale root plus "" or "m", and each minor root is also stored under
	 * root+"dim"; allChords is keyed by chord name; refreshKeysMap is keyed by key name, and each
	 * new createKeys pass replaces its entries.
	 */
	static Map<String, String[]> scalesMap = new HashMap<String, String[]>();
	static Map<String, Object> allChords = new HashMap<String, Object>();
	static Map<String, Key> refreshKeysMap = new HashMap<String, Key>();
	
	static List<Key> majorKeyList = new ArrayList<Key>();
	static List<Key> minorKeyList = new ArrayList<Key>();
	static ArrayList<Key> loadedKeys = new ArrayList<Key>();
	static ArrayList<Key> holdLoadedKeys = new ArrayList<Key>();
	
	//Keys that have at least one selected chord.
	static ArrayList<Key> selectedKeysList = new ArrayList<Key>();
	
	static ArrayList<String> chordTypes = new ArrayList<String>();

	public Key(String keyName) {
		this.sKeyName = keyName;
		bDataChanged = true; 
	}
	
	static void createThyself(Context context) {
		
		getUserPreferences(context);
		majorKeyList.clear();
		minorKeyList.clear();
		selectedKeysList.clear();

		//Scale and chord maps are built only once.
		if (allChords.size() == 0) {
			addDiatonicKeys(Constants.MAJOR_SCALES, "");
			addDiatonicKeys(Constants.MINOR_SCALES, "m");
			buildAllChords();
		}
		createKeys(Constants.MAJOR_DIATONIC_KEYS);
		createKeys(Constants.MINOR_DIATONIC_KEYS);
		
		// An empty saved list, or one whose first key has no name, goes through loadSelectedKeys;
		// otherwise the saved keys are refreshed. Nothing happens when up has no list at all.
		if (up.loadedKeys != null) {
			if ((up.loadedKeys.size() == 0) || (up.loadedKeys.get(0).sKeyName == null)) {
				up.loadSelectedKeys();
			} else {
				up.refreshLoadedKeys();
			}
		}
	} 	
	private static void createKeys(String[][] DIATONIC_KEYS) {
		for(int i=0; i<DIATONIC_KEYS.length; i++) {
			  createKey(DIATONIC_KEYS[i]);
		}		
	}
	/**
	 * Element 0 is the key name and element 1 a comma-separated list of chord names; any name
	 * containing a lowercase m is filed as minor.
	 */
	private static void createKey(String[] sKeyNameAndChords) {
		Key key = new Key(sKeyNameAndChords[0]);
		key.setDiatonicChordsList(sKeyNameAndChords[1]);
		if (sKeyNameAndChords[0].contains("m")) {
			minorKeyList.add(key);			
		} else {
			majorKeyList.add(key);			
		}
		refreshKeysMap.put(key.sKeyName, key);
	}
	/**
	 * Split "C,Dm,Em" gives three names looked up in allChords. A name that is not found is logged
	 * and added as null, so list positions still line up with the seven checkboxes.
	 */
	private void setDiatonicChordsList(String DiatonicChords) {
		diatonicChordsList = new ArrayList<Chord>();
		String sNameOfChord;
		List<String> diatonicChordsNamesList = Arrays.asList(DiatonicChords.split(","));
		for (int i=0; i<diatonicChordsNamesList.size(); i++) {
			sNameOfChord = diatonicChordsNamesList.get(i);
			//Logs chord names missing from allChords:
			if (allChords.get(sNameOfChord)==null) {Log.d("^^^^^^^^^^^", sNameOfChord);}			
			diatonicChordsList.add((Chord) allChords.get(sNameOfChord));
		}		
	}	
	/**
	 * A minor row whose root is A is stored as "Am" and as "Adim", both pointing to the same scale
	 * array.
	 */
	private static final void addDiatonicKeys(String[][] scales, String sType) {
		for(int i=0; i<scales.length; i++) {
			  scalesMap.put(scales[i][0]+sType, scales[i]);
			  if (sType.equals("m")) scalesMap.put(scales[i][0]+"dim", scales[i]);//Add m dim chord to new minor key
		}
	}
	/**
	 * Each major scale row gives degrees 1, 3, 5 and 7 (indices 0, 2, 4, 6). Major keeps them as
	 * they are, minor lowers the third, and diminished lowers the third and fifth; the fourth
	 * entry stays the major seventh, and dom7Note holds the lowered seventh. For a row C D E F G A
	 * B this gives "C" = {C,E,G,B} with "Bb", "Cm" = {C,Eb,G,B}, and "Cdim" = {C,Eb,Gb,B} with
	 * "Bbb".
	 */
	private static void buildAllChords() {
		allChords.clear();
		for (int r=0; r < Constants.MAJOR_SCALES.length; r++) {
			String[] majorTriadArray = {Constants.MAJOR_SCALES[r][0], Constants.MAJOR_SCALES[r][2], Constants.MAJOR_SCALES[r][4], Constants.MAJOR_SCALES[r][6]};
			String dom7Note = lowerNote(Constants.MAJOR_SCALES[r][6]);
			allChords.put(majorTriadArray[0], new Chord("major", majorTriadArray, dom7Note));
		}
		for (int r=0; r < Constants.MAJOR_SCALES.length; r++) {
			String[] minorTriadArray = {Constants.MAJOR_SCALES[r][0], lowerNote(Constants.MAJOR_SCALES[r][2]), Constants.MAJOR_SCALES[r][4], Constants.MAJOR_SCALES[r][6]};
			String dom7Note = lowerNote(Constants.MAJOR_SCALES[r][6]);
			allChords.put(minorTriadArray[0]+"m", new Chord("minor", minorTriadArray, dom7Note));
		}
		for (int r=0; r < Constants.MAJOR_SCALES.length; r++) {
			String[] diminishedTriadArray = {Constants.MAJOR_SCALES[r][0], lowerNote(Constants.MAJOR_SCALES[r][2]), lowerNote(Constants.MAJOR_SCALES[r][4]), Constants.MAJOR_SCALES[r][6]};
			String dom7Note = lowerNote(lowerNote(Constants.MAJOR_SCALES[r][6]));
			allChords.put(diminishedTriadArray[0]+"dim", new Chord("diminished", diminishedTriadArray, dom7Note));
		}
	}
	/**
	 * Lowers a note by a semitone through its spelling: "F##" becomes "F#", "F#" becomes "F", and
	 * anything else gets a "b" appended, so "E" becomes "Eb" and "Bb" becomes "Bbb".
	 */
	private static String lowerNote(String s) {
		if ((s.length()==3) && (s.substring(1,3).equals("##"))) {
			s = s.substring(0,2);			
		} else if ((s.length()==2) && (s.substring(1,2).equals("#"))) {
			s = s.substring(0,1);			
		} else {
			s = s + "b";			
		}
		return s;
	}

	/**
	 * On first run there is no stored object, so defaults are built in memory only; they are not
	 * persisted until saveOptions runs. If the package lookup fails, sVersionName is left unset.
	 */
	private static void getUserPreferences(Context context) {
		
		cp=ComplexPreferences.getComplexPreferences(context, "userpreferences", Context.MODE_PRIVATE);
		up=cp.getObject("PianoFlashChords", UserPreferences.class);//Retrieve up from Shared Preferences
		  
		if (up == null) {
			up = new UserPreferences();
			//Defaults for a new install:
			up.iThreadDelay = 7;
			up.bMajorOption = true;
			up.bNaturalMinorOption = false;
			up.bInKey = true;
			up.bInC = false;
			up.bSimplifyAccidentals = true;
			up.bAutomated = true;
			up.bManual = false;
			up.b3NoteChord = true;
			up.b4NoteChord7 = false;
			up.b4NoteChordMaj7 = false;
			up.bCheckBoxHeading = true;
			up.bCycleThroughInversions = true;
			up.bInformalInversionNotation = true;
			up.bFormalInversionNotation = false;
			try{
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				up.sVersionName = pInfo.versionName;
			}
			catch(Exception e){} 
		}
	}
	
	/**
	 * Writes up under the same key that getUserPreferences reads, then commits it to storage.
	 */
	static void saveOptions() {
		cp.putObject("PianoFlashChords", up);
		cp.commit();		
	}	
	public boolean isCbKeySelected() {
		return cbKeySelected;
	}
	public boolean isCb1Selected() {
		return cb1Selected;
	}
	public boolean isCb2Selected() {
		return cb2Selected;
	}
	public boolean isCb3Selected() {
		return cb3Selected;
	}
	public boolean isCb4Selected() {
		return cb4Selected;
	}
	public boolean isCb5Selected() {
		return cb5Selected;
	}
	public boolean isCb6Selected() {
		return cb6Selected;
	}
	public boolean isCb7Selected() {
		return cb7Selected;
	}
	public boolean isCbInvSelected() {
		return cbInvSelected;
	}
	public void setCbKeySelected(boolean x) {
		cbKeySelected = x;
	}
	public void setCb1Selected(boolean x) {
		cb1Selected = x;
	}
	public void setCb2Selected(boolean x) {
		cb2Selected = x;
	}
	public void setCb3Selected(boolean x) {
		cb3Selected = x;
	}
	public void setCb4Selected(boolean x) {
		cb4Selected = x;
	}
	public void setCb5Selected(boolean x) {
		cb5Selected = x;
	}
	public void setCb6Selected(boolean x) {
		cb6Selected = x;
	}
	public void setCb7Selected(boolean x) {
		cb7Selected = x;
	}
	public void setCbInvSelected(boolean cbInvSelected) {
		this.cbInvSelected = cbInvSelected;
	}
	/**
	 * selectedKeysList must not be empty, or get fails. With one key the key exclusion is dropped
	 * and the chord exclusion kept, so chords within that key don't repeat. With several keys the
	 * chord exclusion is dropped instead, because the chord list changes with the key.
	 */
	public static void getRandomDiatonicKey() {
		if (selectedKeysList.size()==1) {
			iPreviousRandomKeyNbr = -1;
		} else {
			iPreviousRandomChordNbr = -1;
		}
		getRandomNumber(selectedKeysList.size(), iPreviousRandomKeyNbr);
		iPreviousRandomKeyNbr = iRandomNbr;
		selectedKey = selectedKeysList.get(iRandomNbr);
		getRandomChordForSpecificKey(selectedKey);			
	}
	private static void getRandomChordForSpecificKey(Key selectedKey) {
		getRandomNumber(selectedKey.selectedChordsList.size(), iPreviousRandomChordNbr);
		iPreviousRandomChordNbr = iRandomNbr;//Needed to avoid repeat of same chord within a Key
		selectedChord = selectedKey.selectedChordsList.get(iRandomNbr);
		sChordName = selectedChord.chordName;
		createFormattedChord();
	}
	/**
	 * Gives a value from 0 to numberOfChords-1 and redraws while it equals the previous one,
	 * unless there is only one choice. With zero choices it returns 0. A previous value outside
	 * the range, such as -1 or 15, excludes nothing.
	 */
	public static void getRandomNumber(int numberOfChords, int iPreviousRandomNbr) {
		
		iRandomNbr = (int) (Math.random() * numberOfChords);//random int between 0 and numberOfChords
		while (iRandomNbr==iPreviousRandomNbr && numberOfChords != 1) {//see if random matches previous nbr
			iRandomNbr = (int) (Math.random() * numberOfChords);//random int between 0 and numberOfChords
		}
	}
	/**
	 * sChordName must be set fresh before each call, because the "7" or " maj7" suffix taken from
	 * Chord.sChordType is appended to it. When up.bInKey is false the key shown is "C".
	 */
	static void createFormattedChord() {
		
		octaveTreble = 4;
		octaveBass = 3;
		// Set before the notes are spelled, since simplifyAccidentals reads it.
		bInversionSelected = selectedKey.cbInvSelected;
		sNotesArray = selectedChord.getNotesArray(selectedKey.sKeyName);
		sStaticKeyName = up.bInKey?selectedKey.sKeyName: "C";
		sChordName = sChordName + (Chord.sChordType.equals("dominant7th")? 
				"7" : Chord.sChordType.equals("major7th")? " maj7" : "");
		sKeyAndChordName = sStaticKeyName+"   "+sChordName;
		iNbrNotes = sNotesArray.length; 
		octaveOffsets = selectedChord.getOffsets();
		bCyclingThroughInversions = false;
		if (selectedKey.cbInvSelected) {
			iInversionCycleNbr = 0;
			createInversion();
		} else {
			buildChordDisplayString();
		}
	}
	/**
	 * With cycling on, the first call leaves the notes in place (shift 0). Each later call while
	 * bCyclingThroughInversions is true rotates one more note, because sNotesArray keeps the
	 * previous rotation. For a triad, the second call gives first inversion, and the third reaches
	 * cycle 2 = length-1, gives second inversion and ends the cycle. Without cycling, a random
	 * shift from 0 to iNbrNotes-1 is drawn.
	 */
	static void createInversion() {
		
		//Cycle through inversions:
		if (bCyclingThroughInversions) {
			iNbrOfNotesToShift = 1;
			if (++iInversionCycleNbr == sNotesArray.length-1) {
				bCyclingThroughInversions = false;
				spannableKeyAndChordName = null;
			}
		} else {
			if (up.bCycleThroughInversions) {
				bCyclingThroughInversions = true;
				iNbrOfNotesToShift = 0;//Start with 0, increases to 1 later
			} else {//Select random inversions:
				getRandomNumber(iNbrNotes, 15);// numberOfChords, previousRandomNbr
				iNbrOfNotesToShift = iRandomNbr;
			}	
		}
		// Each pass moves the first note to the end, so {C,E,G} shifted once becomes {E,G,C};
		// offsets are then recomputed for the new order.
		for(int x=0; x<iNbrOfNotesToShift; x++) {
			sHoldNote = sNotesArray[0];
			for (int y=0; y<iNbrNotes-1; y++) {
				sNotesArray[y] = sNotesArray[y+1];
			}
			sNotesArray[iNbrNotes-1] = sHoldNote;
		}
		
		octaveOffsets = Chord.computeOffsets(sNotesArray);
		buildChordDisplayString();
		buildKeyAndChordDisplayName();
	}
	/**
	 * Produces strings like "(E/4.G/4.C/5)": each note, a slash, then its base octave plus the
	 * single offset digit at the same position. octaveOffsets must have a digit for every note.
	 * The bass drops to octave 2 unless the lowest note's letter is C or D, and both staves drop
	 * one octave when the first offset is above 0. For example, {E,G,C} with offsets "001" gives
	 * bass "(E/2.G/2.C/3)".
	 */
	static void buildChordDisplayString() {
		
		sbChordTreble = new StringBuilder("(");
		sbChordBass = new StringBuilder("(");
		octaveTreble = 4;
		octaveBass = 3;
		iOffsetTreble = 0;
		iOffsetBass = 0;		
		sFirstNote = sNotesArray[0].substring(0,1);
		if ((sFirstNote.compareTo ("C") != 0) && (sFirstNote.compareTo ("D") != 0)) {
			  octaveBass = octaveBass - 1;
		}
		if (octaveOffsets.substring(0,1).compareTo ("0") > 0) {
			  octaveBass = octaveBass - 1;
			  octaveTreble = octaveTreble - 1;
		}
		for (int i = 0; i < iNbrNotes; i++) {
			  sbChordTreble.append(sNotesArray[i]);
			  sbChordBass.append(sNotesArray[i]);
			  sbChordTreble.append("/");
			  sbChordBass.append("/");
			  iOffset = octaveOffsets.charAt(i) - '0';
			  iOffsetTreble = iOffset + octaveTreble;
			  iOffsetBass = iOffset + octaveBass;
			  sbChordTreble.append(iOffsetTreble);
			  sbChordBass.append(iOffsetBass);
			  if (i != iNbrNotes - 1) {
			  	sbChordTreble.append(".");
			  	sbChordBass.append(".");
			  }
		}
		sbChordTreble.append(")");
		sbChordBass.append(")");					
	}	
	static void buildKeyAndChordDisplayName() {
		// While cycling, the notation follows the cycle count; otherwise it follows the shift
		// count, both indexing sInversionNotationArray.
		sInversionNotation = iInversionCycleNbr > 0 ? sInversionNotationArray[iInversionCycleNbr] : sInversionNotationArray[iNbrOfNotesToShift];
	
		// Root position (shift 0) builds no new label; otherwise the inversion notation is
		// appended and drawn at half size.
		if (iNbrOfNotesToShift > 0) {
			sTemp = sKeyAndChordName+" "+sInversionNotation;
			spannableKeyAndChordName = new SpannableString(sTemp);
			spannableKeyAndChordName.setSpan(new RelativeSizeSpan(.5f), sTemp.indexOf(sInversionNotation), 
					sTemp.length(), 0 /* flags */);//Format: set notation text to smaller font	
		}
	}			

	/**
	 * loadedKeys becomes the same list object as up.loadedKeys, and each key's selectedChordsList
	 * is rebuilt from its flags. A key that is unchecked, or has no chord boxes checked, ends with
	 * an empty list and is left out of selectedKeysList. selectedKey is left pointing at the last
	 * loaded key.
	 */
	static void getDiatonicPreferences(Context context) {
		
		selectedKeysList.clear();
		loadedKeys = up.loadedKeys;
		for (int i = 0; i < loadedKeys.size(); i++) {
			selectedKey = loadedKeys.get(i);
			selectedKey.selectedChordsList.clear();
			if (selectedKey.cbKeySelected) {
				if (selectedKey.cb1Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(0));
				}
				if (selectedKey.cb2Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(1));
				}
				if (selectedKey.cb3Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(2));
				}
				if (selectedKey.cb4Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(3));
				}
				if (selectedKey.cb5Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(4));
				}
				if (selectedKey.cb6Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(5));
				}
				if (selectedKey.cb7Selected) {
					selectedKey.selectedChordsList.add(selectedKey.diatonicChordsList.get(6));
				}
			}

			if (selectedKey.selectedChordsList.size() != 0){
				selectedKeysList.add(loadedKeys.get(i));
			}
		}
	}
	/**
	 * Gives a new list holding the same Chord objects and copies every flag, but
	 * selectedChordsList starts empty; the constructor also sets bDataChanged.
	 */
	public static Key copyKey(Key oldKey) {
		Key newKey = new Key(oldKey.sKeyName);
		newKey.diatonicChordsList = (ArrayList<Chord>) oldKey.diatonicChordsList.clone();
		newKey.cb1Selected = oldKey.cb1Selected; 
		newKey.cb2Selected = oldKey.cb2Selected; 
		newKey.cb3Selected = oldKey.cb3Selected; 
		newKey.cb4Selected = oldKey.cb4Selected; 
		newKey.cb5Selected = oldKey.cb5Selected; 
		newKey.cb6Selected = oldKey.cb6Selected; 
		newKey.cb7Selected = oldKey.cb7Selected;
		newKey.cbKeySelected = oldKey.cbKeySelected;
		newKey.cbInvSelected = oldKey.cbInvSelected;
		return newKey;
	}
	/**
	 * Object.clone skips the constructor, so bDataChanged is not set, and selectedChordsList and
	 * diatonicChordsList are shared with the original. If clone throws, null is returned.
	 */
	static Key cloneKey(Key keyToClone) {
		Key newKey = null;
		try {
			newKey = (Key)keyToClone.clone();
		} catch(Exception e) {
			
		}
		return newKey;
	}
}
