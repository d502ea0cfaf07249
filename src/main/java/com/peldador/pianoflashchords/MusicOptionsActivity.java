/*
 * Lets the user edit the music options held in Key.up: onCreate copies each Key.up flag into its
 * check box or radio button, and the Save button copies them back through checkButtons, then
 * finishes. Return finishes without writing anything, so changes made on screen are dropped.
 * checkButtons depends on order: the flags are stored first, then the chord-type list is rebuilt,
 * the main screen's heading is refreshed and Key.saveOptions persists the result. The Major/Minor
 * key list is rebuilt only when that choice changes, and saving always leaves at least one of the
 * two on.
 */
package com.peldador.pianoflashchords;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class MusicOptionsActivity extends AppCompatActivity
{
   public Activity activity;
   CheckBox cbMajor;
   CheckBox cbNaturalMinor;
   
   RadioButton rbInKey;
   RadioButton rbInC;
   CheckBox cbSimplifyAccidentals;
   
   RadioButton rbAutomated;
   RadioButton rbManual;
   CheckBox cb3NoteChord;
   CheckBox cb4NoteChord7;
   CheckBox cb4NoteChordMaj7;
   CheckBox cbKeyChordHeading;
   CheckBox cbCycleInversions;
   
   RadioButton rbInformalInversionNotation;
   RadioButton rbFormalInversionNotation;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.music_options_layout);
       
       // Set up the click listener for the return button
   	   Button returnOnly = (Button) findViewById(R.id.returnonly);
   	   returnOnly.setOnClickListener(new View.OnClickListener() {
   		   @Override public void onClick(View v)
   		   {
   			   // Exit this activity
   			   finish();
   		   }
   	   });

   	// Set up the click listener for the save button
	   Button save = (Button) findViewById(R.id.save);
	   save.setOnClickListener(new View.OnClickListener() {
		   @Override public void onClick(View v)
		   {
			   // Save preferences and exit this activity
			   processSaveButtonClick();
		   }
	   });
   	   
   	   cbMajor = (CheckBox) findViewById(R.id.checkBoxDiatonicMajor);
   	   cbNaturalMinor = (CheckBox) findViewById(R.id.checkBoxDiatonicMinor);
   	   cbMajor.setChecked(Key.up.bMajorOption);
   	   cbNaturalMinor.setChecked(Key.up.bNaturalMinorOption);
   	   
   	   rbInKey = (RadioButton) findViewById(R.id.radioInKey);
   	   rbInKey.setChecked(Key.up.bInKey);
   	   
	   rbInC = (RadioButton) findViewById(R.id.radioInC);
   	   rbInC.setChecked(Key.up.bInC);
   	   
   	   cbSimplifyAccidentals = (CheckBox) findViewById(R.id.checkBoxSimplifyAccidentals);
   	   cbSimplifyAccidentals.setChecked(Key.up.bSimplifyAccidentals);
   	   
   	   rbAutomated = (RadioButton) findViewById(R.id.automated);
   	   rbAutomated.setChecked(Key.up.bAutomated);
   	   
   	   rbManual = (RadioButton) findViewById(R.id.manual);
   	   rbManual.setChecked(Key.up.bManual);
   	   
   	   cb3NoteChord = (CheckBox) findViewById(R.id.threenotechord);
   	   cb3NoteChord.setChecked(Key.up.b3NoteChord);
   	   
   	   cb4NoteChord7 = (CheckBox) findViewById(R.id.fournotechord7);
   	   cb4NoteChord7.setChecked(Key.up.b4NoteChord7);
   	   
   	   cb4NoteChordMaj7 = (CheckBox) findViewById(R.id.fournotechordmaj7);
   	   cb4NoteChordMaj7.setChecked(Key.up.b4NoteChordMaj7);
   	   
   	   cbKeyChordHeading = (CheckBox) findViewById(R.id.checkBoxKeyChordHeading);
   	   cbKeyChordHeading.setChecked(Key.up.bCheckBoxHeading);
   	   
   	   cbCycleInversions = (CheckBox) findViewById(R.id.checkBoxCycleInversions);
   	   cbCycleInversions.setChecked(Key.up.bCycleThroughInversions);
   	   
   	   rbInformalInversionNotation = (RadioButton) findViewById(R.id.rbInformalInversionNotation);
   	   rbInformalInversionNotation.setChecked(Key.up.bInformalInversionNotation);
   	   
   	   rbFormalInversionNotation = (RadioButton) findViewById(R.id.rbFormalInversionNotation);
   	   rbFormalInversionNotation.setChecked(Key.up.bFormalInversionNotation);
   	   
   	   checkButtonsForNoMajorMinor();	// Fall back to Major if the check boxes differ from the saved options.
   }
   
   /**
    * Saving happens only here, and finish comes after checkButtons, so the main screen's heading
    * and buttons are already updated when it shows again.
    */
   void processSaveButtonClick()
   {
	   // Save all the radio buttons to the preferences file
	   checkButtons();
	   // Exit this activity
	   finish();
   }
   
   private void checkButtonsForNoMajorMinor()
   {
	   // Fall back to Major if the check boxes differ from the saved options.
	   if ((Key.up.bMajorOption != cbMajor.isChecked()) || (Key.up.bNaturalMinorOption != cbNaturalMinor.isChecked()))
	   {
		   Key.up.bMajorOption = true;
		   cbMajor.setChecked(true);
		   Key.up.loadSelectedKeys();

		   // Update the preferences
		   Key.saveOptions();
	   }
   }
   
   private void setMajorMinorOption()
   {
	   
   }
   
   private void checkButtons()
   {
	   // Cleared so that the next MainActivity.displayChord draws a fresh random key through
	   // Key.getRandomDiatonicKey instead of continuing an inversion built under the old options.
	   Key.bCyclingThroughInversions = false;
	   
	   // Default to Major if neither Major nor Minor is selected.
	   if ((cbMajor.isChecked()) || (cbNaturalMinor.isChecked()))
	   {
		   // loadSelectedKeys replaces the loaded key list with a new one built from the master
		   // major and minor lists and sets Key.bDataChanged, so it runs only when the Major/Minor
		   // choice actually changed.
		   if ((Key.up.bMajorOption != cbMajor.isChecked()) || (Key.up.bNaturalMinorOption != cbNaturalMinor.isChecked()))
		   {
			   Key.up.bMajorOption = cbMajor.isChecked();
			   Key.up.bNaturalMinorOption = cbNaturalMinor.isChecked();
			   Key.up.loadSelectedKeys();
		   }
	   }
	   else
	   {
		   // Neither box is ticked, so fall back to Major only and tick its box so the screen
		   // matches. For example, both unchecked gives bMajorOption true and bNaturalMinorOption
		   // false.
		   Key.up.bMajorOption = true;
		   cbMajor.setChecked(true);
		   Key.up.bNaturalMinorOption = false;
		   Key.up.loadSelectedKeys();
	   }

	   Key.up.bInKey = rbInKey.isChecked();
	   Key.up.bInC = rbInC.isChecked();
	   
	   Key.up.bSimplifyAccidentals = cbSimplifyAccidentals.isChecked();
	   
	   // Check if the mode option changed to automated so webview needs to be reset so the chordsThread is stopped.
	   if ((Key.up.bAutomated == false) && (rbAutomated.isChecked() == true))
		   MainActivity.bReloadWebview = true;
	   
	   // MainActivity.checkKeyChordHeading and the main screen's swipe handlers branch on
	   // bAutomated, so this value decides whether the main button offers Start/Stop or Next.
	   Key.up.bAutomated = rbAutomated.isChecked();
	   Key.up.bManual = rbManual.isChecked();
	   
	   Key.up.b3NoteChord = cb3NoteChord.isChecked();
	   Key.up.b4NoteChord7 = cb4NoteChord7.isChecked();
	   Key.up.b4NoteChordMaj7 = cb4NoteChordMaj7.isChecked();
	   
	   Key.up.bCheckBoxHeading = cbKeyChordHeading.isChecked();
	   
	   Key.up.bCycleThroughInversions = cbCycleInversions.isChecked();
	   
	   Key.up.bFormalInversionNotation = rbFormalInversionNotation.isChecked();
	   Key.up.bInformalInversionNotation = rbInformalInversionNotation.isChecked();
	   
	   // Must follow the three chord flags above, because loadSelectedKeys may already have
	   // rebuilt Key.chordTypes from the old flags. For example, triads and Major 7th ticked gives
	   // the list triads, major7th.
	   Key.up.createSelectedChordTypes();
	   // Relies on the static MainActivity.mainActivity set in its onCreate. It runs after
	   // bAutomated and bCheckBoxHeading are stored, so the heading visibility and button text
	   // follow the new mode.
	   MainActivity.mainActivity.checkKeyChordHeading();
       
	   // Update the preferences
	   Key.saveOptions();
   }
}
