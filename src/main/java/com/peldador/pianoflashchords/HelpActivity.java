package com.peldador.pianoflashchords;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the overview, the help or the change log, as chosen by the menu item in the "ItemId" extra.
 */
public class HelpActivity extends AppCompatActivity
{
	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);

		TextView helpText = (TextView) findViewById(R.id.helpText);
		// A missing extra falls back to the overview, the same as any id not listed.
		switch (getIntent().getIntExtra("ItemId", R.id.menu_overview))
		{
			case R.id.menu_help:
				helpText.setText(R.string.help_text);
				break;
			case R.id.menu_changelog:
				helpText.setText(R.string.changelog_text);
				break;
			default:
				helpText.setText(R.string.overview_text);
		}
	}
}
