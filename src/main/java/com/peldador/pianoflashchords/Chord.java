/*
 * Holds one chord spelled in C, as a major-7th array and a dominant-7th copy that differs only in
 * its fourth note, and returns a randomly typed version of it on each request. getNotesArray picks
 * a type from Key.chordTypes and takes the triad or a seventh array. It then simplifies double
 * accidentals or re-spells the notes for the chosen key, and finally turns each lowercase b into
 * @. getOffsets reads the static type set by that call, so it must come after it. The static work
 * fields are shared by every Chord instance.
 */
package com.peldador.pianoflashchords;

class Chord {
	String[] chordScale = new String[4];
	String[] arrayToReturn = new String[4];
	private String[] chordMajor7thInC = new String[4];
	private String[] chordDominant7thInC = new String[4];
	private String[] chordMajor7thInKey = new String[4];
	private String[] chordDominant7thInKey = new String[4];
	
	String sType;
	String chordName;
	private String octaveOffsets = "";
 	static String sChordType;
 	static String[] workArray;
 	static int iPos;
 	static String workOffsets;
 	static String sHoldPriorNote;
	static String sNoteToCheck = "";
	static String sChordNote;
	static int iRandomNbr;
	   
	/**
	 * chordName stays null for any type other than major, minor or diminished.
	 */
	public Chord(String sType, String[] chordMajor7th, String chordDominant7th ) {
		this.sType = sType;
		this.chordMajor7thInC = chordMajor7th;
		this.chordDominant7thInC = chordMajor7th.clone();
		this.chordDominant7thInC[3] = chordDominant7th;
		this.chordMajor7thInKey = chordMajor7thInC.clone();
		this.chordDominant7thInKey = chordDominant7thInC.clone();
		
		switch (sType) {
		case "major" :
			this.chordName = this.chordMajor7thInC[0];
			break;
		case "minor" :
			this.chordName = this.chordMajor7thInC[0] + "m";
			break;
		case "diminished" :
			this.chordName = this.chordMajor7thInC[0] + "dim";
			break;
	}
		octaveOffsets = computeOffsets(this.chordMajor7thInC);
	}
	
	public String[] getNotesArray(String keyName) {
		iRandomNbr = (int)(Math.random() * Key.chordTypes.size());
		sChordType= Key.chordTypes.get(iRandomNbr);
		
		// get the chord notes
		if(sChordType.equals("triads")) {
			// Triads take the first three notes, which are the same in both seventh arrays because
			// only index 3 differs.
			workArray = get3NoteChord();
			Key.sInversionNotationArray = 
					Key.up.bInformalInversionNotation ? Constants.INFORMALINVERSIONNOTATION : Constants.FORMAL3NOTEINVERIONNOTATION;
			// In C mode the notes are only simplified, which leaves triads unchanged; otherwise a
			// copy is re-spelled for keyName, so the stored arrays keep their spelling.
			return Key.up.bInC ? (
					Key.up.bSimplifyAccidentals ? replaceFlatSymbols(simplifyAccidentals(workArray, this))
							:  replaceFlatSymbols(workArray) )
					:  replaceFlatSymbols(removeAccidentals(keyName, workArray.clone()));
		} else {
			workArray = sChordType.equals("dominant7th")? chordDominant7thInC : chordMajor7thInC;
			//get the right inversion notation
			Key.sInversionNotationArray = 
						Key.up.bInformalInversionNotation ? Constants.INFORMALINVERSIONNOTATION : Constants.FORMAL4NOTEINVERIONNOTATION;
			return Key.up.bInC ? 
					( Key.up.bSimplifyAccidentals ? replaceFlatSymbols(simplifyAccidentals(workArray, this))
							:  replaceFlatSymbols(workArray) ) 
					: replaceFlatSymbols(removeAccidentals(keyName, workArray.clone()));
		} 
	}

	private String[] checkFor3NoteChord(String[] arrayToCheck) {
		this.arrayToReturn = arrayToCheck;
		if(Key.up.b3NoteChord) {
			arrayToReturn = new String[3];
			for(int i = 0; i < 3; i++ ) {
				arrayToReturn[i] = arrayToCheck[i];
			}
		}
		return arrayToReturn;
	}

	private String[] get3NoteChord() {
		this.arrayToReturn = new String[3];
		for(int i = 0; i < 3; i++) {
			arrayToReturn[i] = this.chordDominant7thInC[i] ;
		}
		return arrayToReturn;
	}
	private String[] removeAccidentals(String sKeyName, String[] array) {
		//convert array to more readable variable as it's getting parsed
		String[] workArray = array;
		//remove the accidentals on the first three notes
		for(int i = 0; i < 3; i++) {
			// Only the letter of each of the first three notes is kept, e.g. "F#" becomes "F"; the
			// seventh at index 3 is left for the scale check below.
			workArray[i] = workArray[i].substring(0, 1);
		}

		if(!sChordType.equals("triads")) {
			chordScale = Key.scalesMap.get(sKeyName);

			//search for the 7th note of the chord in the scale
			sNoteToCheck = workArray[3];
			for(int i = 0; i < chordScale.length ; i++) {
				if(chordScale[i].substring(0, 1).equals(sNoteToCheck.substring(0, 1))) {
					sChordNote = chordScale[i];
					break;
				}
			}
			// a plain 7th whose scale note has an accidental gets a natural sign;
			// an accidental already given by the scale note is dropped
			if(sNoteToCheck.length() == 1 && sChordNote.length() > 1) {
				// Example: with "Bb" in the key's scale, a 7th of "B" becomes "Bn", while a 7th of
				// "Bb" takes the next branch and becomes "B".
				sNoteToCheck = sNoteToCheck + "n";
			} else {
				if(sChordNote.contains(sNoteToCheck) && sNoteToCheck.length() > 1 ) {
					sNoteToCheck = sNoteToCheck.substring(0, sNoteToCheck.length()-1);
				}
			}
			workArray[3] = sNoteToCheck;
			return Key.up.bSimplifyAccidentals ? simplifyAccidentals(workArray, this) : workArray;
		}
		// For triads the input array was trimmed in place, and a copy of it is returned.
		return array.clone();
	}
	
	static String[] simplifyAccidentals(String[] array, Chord theChord) {
		int i;
		// triads are left unchanged
			if(array.length != 3) {
				String[] workArray = array.clone();
				for(i=0; i < array.length; i++) {
					// Only three-character spellings, the double flats and double sharps such as
					// "Bbb" or "C##", are changed.
					if(workArray[i].length() == 3) {
						// replace double flats with the plain note below
						if(workArray[i].contains("bb")) {
							switch (array[i].substring(0, 1)) {
							case "B" :
								// Bbb normally becomes A, but in Cdim it becomes An, with a
								// natural sign.
								workArray[i] = (theChord.chordName.equals("Cdim")? "An" : "A");
								break;
							case "A" :
								workArray[i] = "G";
								break;
							case "D" :
								workArray[i]  = "C";
								break;
							case "C" :
								workArray[i] = "Bb";
								break;
							case "G" :
								workArray[i] = "F";
								break;
							case "E" :
								workArray[i] = "D";
								break;
							}
						} else {
							// Double sharps keep their spelling while an inversion is selected.
							if(Key.bInversionSelected == false){
								if(workArray[i].contains("##")) {
									switch (array[i].substring(0, 1)) {
									case "A" :
										workArray[i] = (theChord.chordName.equals("B#dim")? "Bn" : "B");
										break;
									case "C" :
										workArray[i] = "D";
										break;
									case "D" :
										workArray[i] = "E";
										break;
									case "F" :
										workArray[i] = "G";
										break;
									case "G" :
										workArray[i] = "A";
										break;
									}
								}
							}
						}			
					}
				}
				array = workArray.clone();
		}

		return array;
	}
	
	public String getOffsets() {
		
		// sChordType is the static type chosen by the latest getNotesArray call on any Chord, so
		// triads get only the first three offset digits.
		if(sChordType.equals("triads")) {
			return this.octaveOffsets.substring(0, 3);
		}
		return this.octaveOffsets;
		
	}
	
	private static String[] replaceFlatSymbols(String[] array) {
		 String[] workArray = array.clone();	
		for(int i = 0; i < array.length; i++) {
		 // Every lowercase b, including both letters of a double flat, becomes @, e.g. "Bbb" turns
		 // into "B@@"; the uppercase note letter B is untouched.
		 workArray[i] = workArray[i].replace("b", "@");
		}
		return workArray;
	}

	public static String computeOffsets(String[] chordArray) {
		workOffsets = "0";
		iPos = "CDEFGABCDEFGAB".indexOf(chordArray[0].substring(0, 1));
		
		for(int i = 1; i < chordArray.length; i++) {
			// The search in the doubled letter row starts at the root's position, so a letter
			// found past index 6 lies in the next octave. Example: A, C, E, G gives a root index
			// of 5, then C at 7, E at 9 and G at 11, so "0111"; C, E, G, B gives "0000".
			workOffsets = workOffsets + ((("CDEFGABCDEFGAB").indexOf(chordArray[i].substring(0, 1), iPos)) > 6 ? "1" : "0");
		}
		return workOffsets;
	}
}
