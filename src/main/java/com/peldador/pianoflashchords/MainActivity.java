package com.peldador.pianoflashchords;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;


public class MainActivity extends AppCompatActivity
{
	public static MainActivity mainActivity;

	private static SpannableStringBuilder biggerText;

	public static      int     iThreadDelayMSeconds;
	static             double  dThreadDelaySeconds;
	private            String  sScale = "";

	public static boolean bFirstTimeIn = true;
	public static boolean bReloadWebview = false;

	private Handler        mThreadHandler;

	private Button         btnStartStopNext;
	private Button         btnIdentify;
	private TextView       textView;
	private WebView        webView;

	private GestureDetector  gestureDetector;
	private View.OnTouchListener gestureListener;

	private SharedPreferences preferences;
	private ViewGroup toast;
	private Context context;

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = getApplicationContext();
		mainActivity = this;
		// Get a handle to the TextView with the key & chord.
		textView = (TextView) findViewById(R.id.textView1);
		textView.setText(R.string.keychord_text);

		// Create web view to display the chord.
		webView = (WebView) findViewById(R.id.webView1);
		// Enable Javascript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Load the webpage.
		webView.loadUrl("file:///android_asset/html/index.html");
		// The page reads the scale through this bridge under the name "Android", which must match
		// the page script.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		// Detect swipe gestures on the web view.
		gestureDetector = new GestureDetector(this, new SwipeGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(final View view, final MotionEvent event)
			{
				// Always returning true consumes every touch, so the web view itself never scrolls
				// or takes taps; only gestures are acted on.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		};
		webView.setOnTouchListener(gestureListener);

		// Set up the Start/Stop button.
		btnStartStopNext = (Button) findViewById(R.id.startstopnext);
		btnStartStopNext.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startStopNextButtonClicked();
			}
		});

		// Set up the Identify button.
		btnIdentify = (Button) findViewById(R.id.identify);
		btnIdentify.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				identifyButtonClicked();
			}
		});

		// Static flags survive the activity being recreated, so Key setup runs only on the first
		// launch or after options are reset; later launches either consume the reload flag or
		// refresh the loaded keys.
		if (bFirstTimeIn)
		{
			Key.createThyself(context);

			// Get the Delay option value.
			dThreadDelaySeconds = Key.up.iThreadDelay;
			// The cast truncates before scaling, so only whole seconds survive here: 2 gives 2000
			// ms, but 2.5 would give 2000 too.
			iThreadDelayMSeconds = ((int)dThreadDelaySeconds) * 1000;//1 sec. = 1000 mSec.

			bFirstTimeIn = false;
		}
		else if (bReloadWebview)
		{
			bReloadWebview = false;
		}
		else
		{
			Key.up.refreshLoadedKeys();
		}

		// Set the heading text
		checkKeyChordHeading();

		if (Key.bDataChanged)
		{
			Key.getDiatonicPreferences(context);
			Key.bDataChanged = false;
		}

		checkScreenSize();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		// A closed screen ends its chord loop, which would otherwise keep loading its web view.
		stopThread();
		super.onDestroy();
	}

	public final void startStopNextButtonClicked()
	{
		// Check the button's current text to determine if we're starting or stopping.
		switch (btnStartStopNext.getText().toString())
		{
			case "Start":
			{
				startThread();
				break;
			}
			case "Stop":
			{
				stopThread();
				break;
			}
			case "Next":
			{
		        textView.setVisibility(View.GONE);

				btnIdentify.setVisibility(View.VISIBLE);

				getNextChord();
				break;
			}
		}
	}

	private void startThread()
	{
		// Must select at least one key and chord to show.
		if (Key.selectedKeysList.size() == 0)
		{
			stopThread();
    		displayErrorMessage("Please select keys and chords to display.");
		}
		else
		{
    		// Posting only when no handler exists keeps a second tap from starting two chord
    		// loops.
    		if (mThreadHandler == null)
    		{
				mThreadHandler = new Handler();
				mThreadHandler.post(chordsThread);
				btnStartStopNext.setText(R.string.stop_text);
    		}
		}
	}

	private void stopThread()
	{
		btnStartStopNext.setText(R.string.start_text);
		if (mThreadHandler != null)
		{
			// Clearing the handler is what lets startThread and the swipe handlers tell the loop
			// has stopped.
			mThreadHandler.removeCallbacks(chordsThread);
			mThreadHandler = null;
		}
	}

	public final void identifyButtonClicked()
	{
		textView.setVisibility(View.VISIBLE);

		btnIdentify.setVisibility(View.GONE);
	}
	public final Runnable chordsThread = new Runnable()
	{
		// Display a random key and chord.
		@Override public void run()
		{
			// The delayed repost uses whatever delay is current at that moment, so swipe changes
			// apply from the next chord.
			displayChord();				// Always call this first so key/chord are correct.

			// Set the next delay.
			mThreadHandler.postDelayed(this, iThreadDelayMSeconds);
		}
	};

	private void checkScreenSize()
	{
		if (isTablet(context))
			sScale = "scale=2.00";
		else
			sScale = "scale=1.50";
	}

	@Override public final boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResource = true;

		// Stop the thread before changing options.
		if (mThreadHandler != null)
			stopThread();

		switch (item.getItemId())
		{
			// Handle item selection.
			case R.id.menu_options:		// Options menu
			{
				Intent optionsActivityIntent = new Intent(this, OptionsActivity.class);
				startActivity(optionsActivityIntent);
				break;
			}
			case R.id.menu_overview:
			case R.id.menu_help:
			case R.id.menu_changelog:
			{
				Intent helpIntent = new Intent(this, HelpActivity.class);
				helpIntent.putExtra("ItemId", item.getItemId());
				startActivity(helpIntent);
				break;
			}
			case R.id.menu_about:		// About menu
				AboutBox.Show(this);
				break;
			default:
				bResource = super.onOptionsItemSelected(item);
		}
		return bResource;
	}

	public final void sendMail(final String path)
	{
		// Launch a chooser to send an email.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		try
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "test");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
		}
		catch ( Exception e )
		{
		}
	}
	@Override public final void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
	{
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any permission result, granted or not, opens the mail chooser.
		sendMail("");

	}// ****************************** onRequestPermissionsResult ******************************

	public final void getNextChord()
	{
        // Next...Show random chord, clicking Next again will display a new chord...
		// Must select at least one key and chord to show.
		if (Key.selectedKeysList.size() == 0)
    		displayErrorMessage("Please select keys and chords to display.");
		else
			displayChord();
	}

	public final void displayChord()
	{
		// If user has selected an inversion then no need to generate a key & chord combination.
		Key.iNbrOfNotesToShift = 0;
		if (Key.bCyclingThroughInversions)
		{
			Key.createInversion();
		}
		else
		{
			// Get a random diatonic key & chord and also its inversion
			Key.getRandomDiatonicKey();
		}

		// Display the key & chord name in the text view.
		if (Key.iNbrOfNotesToShift > 0)
			textView.setText(Key.spannableKeyAndChordName);
		else
			textView.setText(Key.sKeyAndChordName);

		// Display the current key & chord music in the web view.
		webView.loadUrl("javascript:displayChord('" + Key.sStaticKeyName + "','" + Key.sbChordTreble.toString() + "','" + Key.sbChordBass.toString() + "')");
	}

	private void displayErrorMessage(String sMessage)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(sMessage);
    	builder.setCancelable(false);
    	builder.setNeutralButton("Ok",
            new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int id) {
            	dialog.cancel();
            }
	    });

    	AlertDialog alert = builder.create();
    	alert.show();
	}

	public final void checkKeyChordHeading()
	{
        if (Key.up.bAutomated)
        {
	        if (Key.up.bCheckBoxHeading)
	        {
	        	textView.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	textView.setVisibility(View.GONE);
	        }
	        btnIdentify.setVisibility(View.GONE);
	        btnStartStopNext.setText(R.string.start_text);
        }
        else
        {
			// Manual mode selected.
        	btnStartStopNext.setText(R.string.next_text);
        	btnIdentify.setVisibility(View.GONE);
        }
	}

    public final class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

		@JavascriptInterface
		public String getScale()
		{
			return sScale;
		}
    }

	// Extends GestureDetector to provide gesture recognition
	private final class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Angles are in degrees with y flipped, since screen y grows downward: 1 is up, 2 left, 3
		 * down, 4 right, and 0 for anything not matched, such as exactly -45.
		 */
		private int getSlope(final float x1, final float y1, final float x2, final float y2)
		{
		    final Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
		    // A swipe at exactly 135 degrees counts as up, because the first test wins.
		    return angle > 45 && angle <= 135 ? 1 // top
		            : angle >= 135 && angle <= 180 || angle < -135
		            && angle > -180 ? 2 // left
		            : angle < -45 && angle >= -135 ? 3 // down
		            : angle > -45 && angle <= 45 ? 4 // right
		            : 0;
		}
		@Override public final boolean onSingleTapConfirmed(final MotionEvent e)
		{
			if ((Key.up.bAutomated) && (Key.sKeyAndChordName != null))
			{
				// Display key & chord name
				if ((Key.iNbrOfNotesToShift > 0) && (Key.sInversionNotation.length() > 0))
				{
					// Make key & chord display bigger, leaving out the inversion notation
					biggerText = new SpannableStringBuilder(Key.spannableKeyAndChordName.toString());
					// The span covers the name but not the inversion notation at the end, so the
					// notation keeps its normal size; the notation must not be longer than the
					// name.
					biggerText.setSpan(new RelativeSizeSpan(2f), 0, biggerText.length() - Key.sInversionNotation.length(), 0); // set size
				}
				else
				{
					// Make key & chord display bigger
					biggerText = new SpannableStringBuilder(Key.sKeyAndChordName);
					biggerText.setSpan(new RelativeSizeSpan(2f), 0, biggerText.length(), 0); // set size
				}
				Toast.makeText(context, biggerText, Toast.LENGTH_SHORT).show();
			}
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
		{
			boolean result = false;
			final int slope = getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY());
			switch (slope)
			{
				case 1: // top
					setDelay(false);
					result = true;
					break;
				case 2: // left
				{
					// While running in automated mode, a sideways swipe drops the pending delay
					// and shows the next chord at once. Otherwise it opens the diatonic chart.
					if ((Key.up.bAutomated) && (mThreadHandler != null))
					{
						mThreadHandler.removeCallbacks(chordsThread);
						mThreadHandler.post(chordsThread);
					}
					else
					{
						displayDiatonicChart(0);// Display major diatonic keys
					}
					result = true;
					break;
				}
				case 3: // down
					setDelay(true);
					result = true;
					break;
				case 4: // right
				{
					if ((Key.up.bAutomated) && (mThreadHandler != null))
					{
						mThreadHandler.removeCallbacks(chordsThread);
						mThreadHandler.post(chordsThread);
					}
					else
					{
						displayDiatonicChart(1);// Display minor diatonic keys
					}
					result = true;
					break;
				}
			}
			return result;
		}
		private void displayDiatonicChart(int iWhichOne)
		{
			// display diatonic keys chart
			Intent intent = new Intent(getApplicationContext(), DisplayDiatonicKeys.class);
			Bundle b = new Bundle();
			b.putInt("MajorOrMinor", iWhichOne);
			intent.putExtras(b);
			startActivity(intent);
		}
		/**
		 * Swipe down speeds up and swipe up slows down. Below 1 second the delay drops to 0.5,
		 * then stays there, and a swipe up from 0.5 goes back to 1; the upper limit is 30 seconds.
		 * Example: 2 goes to 1, then 0.5 on the next swipe down.
		 */
		private void setDelay(boolean bSpeedUp)
		{
			if (bSpeedUp == true)
			{
				if (dThreadDelaySeconds <= 1)
					dThreadDelaySeconds = 0.5;	// this should translate to about 0.5 seconds (500 milliseconds)
				else
					dThreadDelaySeconds--;
			}
			else
			{
				if (dThreadDelaySeconds >= 30)
					dThreadDelaySeconds = 30;
				else
					dThreadDelaySeconds = Math.floor(dThreadDelaySeconds) + 1;
			}

			// This intermediate whole-second value only picks the toast text; it is overwritten
			// below. At 0.5 seconds the cast yields 0, which is why "0.5" is shown instead.
			iThreadDelayMSeconds = (int)dThreadDelaySeconds;
			String sDelaySeconds = "";
			if (iThreadDelayMSeconds > 0)
				sDelaySeconds = String.valueOf(iThreadDelayMSeconds);
			else
				sDelaySeconds = "0.5";	// this should translate to about 0.5 seconds (500 milliseconds)

			// Recomputed from the double so the half second survives: 0.5 gives 500 ms, 3.0 gives
			// 3000 ms.
			iThreadDelayMSeconds = (int)(dThreadDelaySeconds * 1000);//1 sec. = 1000 mSec.
			Toast.makeText(context, sDelaySeconds + " " + getString(R.string.toast_delay_msg), Toast.LENGTH_SHORT).show();
		}
	}

	public static final boolean isTablet(Context context) {
		// True for large and extra-large screen size classes.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
