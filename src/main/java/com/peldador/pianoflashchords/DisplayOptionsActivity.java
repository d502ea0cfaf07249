package com.peldador.pianoflashchords;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

/**
 * Sets the seconds between chords in automated mode, from 1 to 30.
 */
public class DisplayOptionsActivity extends AppCompatActivity
{
	NumberPicker npThreadDelay;

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_options_layout);

		npThreadDelay = (NumberPicker) findViewById(R.id.threadDelay);
		npThreadDelay.setMinValue(1);
		npThreadDelay.setMaxValue(30);
		// Shows the saved whole-second delay, inside the picker's 1 to 30 range.
		npThreadDelay.setValue(Key.up.iThreadDelay);

		Button returnOnly = (Button) findViewById(R.id.returnonly);
		returnOnly.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// Exit this activity, changing nothing
				finish();
			}
		});

		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				processSaveButtonClick();
			}
		});
	}

	void processSaveButtonClick()
	{
		// Only Save reaches Key.up and the saved options; Return finishes with both left as they
		// were.
		Key.up.iThreadDelay = npThreadDelay.getValue();
		// The running chord loop reads this at its next repost, and swipes change the delay from here.
		MainActivity.dThreadDelaySeconds = Key.up.iThreadDelay;
		// 12 seconds gives 12000 ms; the largest, 30, gives 30000, far inside int range.
		MainActivity.iThreadDelayMSeconds = Key.up.iThreadDelay * 1000;
		// Written now so that a restart finds the new delay.
		Key.saveOptions();
		finish();
	}
}
