package com.peldador.pianoflashchords;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts each test as a new install: the app keeps its options and keys in static fields.
 */
public abstract class AppTestBase
{
	@Before public void newInstall()
	{
		MainActivity.bFirstTimeIn = true;
		MainActivity.bReloadWebview = false;
		ComplexPreferences.complexPreferences = null;
		Key.up = null;
		Key.bCyclingThroughInversions = false;
		Key.iInversionCycleNbr = 0;
	}

	static MainActivity startMain()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static <T extends android.app.Activity> ActivityController<T> start(Class<T> activityClass)
	{
		return Robolectric.buildActivity(activityClass).setup();
	}

	static String lastUrl(MainActivity main)
	{
		return Shadows.shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	static String text(android.app.Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(android.app.Activity activity, int id)
	{
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// Clicks the view of the given text among the content's children, as a button without an id.
	static void clickText(View root, String label)
	{
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label))
			root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				clickText(((ViewGroup) root).getChildAt(i), label);
	}
}
