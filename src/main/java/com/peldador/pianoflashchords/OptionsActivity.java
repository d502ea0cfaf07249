/*
 * Acts as the options hub: each public method taking a View opens one sub-screen, returns to the
 * main screen, or resets all options. MainActivity's static flags decide what its next onCreate
 * does.
 */
package com.peldador.pianoflashchords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class OptionsActivity extends AppCompatActivity
{
	public Activity activity;

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_layout);
	}
	public void onMusicOptions(final View v)
	{
		Intent intent = new Intent(this, MusicOptionsActivity.class);
	    startActivity(intent);
	}
	public void processSelectKeysButtonClick(final View v)
    {
		Intent intent = new Intent(this, DiatonicOptionsActivity.class);
	    startActivity(intent);
    }
	public void onDisplayOptionsClicked(final View v)
	{
		Intent intent = new Intent(this, DisplayOptionsActivity.class);
	    startActivity(intent);
	}
	public void onReturnClicked(final View v)
	{
		// Set when Music Options switches to automated mode. Starting MainActivity again instead
		// of finishing makes its onCreate take the bReloadWebview branch.
		if (MainActivity.bReloadWebview)
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		else
		{
			finish();
		}
	}
	public void onResetOptionsClicked(final View v)
	{
		Key.cp.clear();
		Key.cp.commit();
		Key.up = null;
		// With this flag set, the next MainActivity.onCreate calls Key.createThyself and rereads
		// the delay.
		MainActivity.bFirstTimeIn = true;
		
		Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	}
}
