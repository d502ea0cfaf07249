/*
 * Shows a cancelable dialog with the app's about text, built from fixed version values, the
 * installed package file's time and the device's build details. Show must run before
 * buildAboutString, because Show stores the activity that buildAboutString uses for the package
 * manager and string resources.
 */
package com.peldador.pianoflashchords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.util.Linkify;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutBox {
	Context context;
	Resources resources;
	/**
	 * Set by Show and read by buildAboutString; it holds the last activity passed to Show.
	 */
	static Activity callingActivity;	

	public static void Show(Activity activity){
		TextView pfcAbout;
		View about;
		callingActivity = activity;
		
		//inflate the custom view LayoutInflater
		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			about = inflater.inflate(R.layout.aboutbox,
					(ViewGroup) activity.findViewById(R.id.aboutView));
			pfcAbout = (TextView) about.findViewById(R.id.aboutText);
		} catch (InflateException ex) {
			// catch the error but show something anyway. This insures that in at
			// least critical situations the user will get *something*.
			pfcAbout = new TextView(activity);
			about = pfcAbout;
		}
		pfcAbout.setText(buildAboutString());
		Linkify.addLinks(pfcAbout, Linkify.ALL);
		// build the AboutBox
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogCustom);
		// The OK button has a null listener, so pressing it only dismisses the dialog.
		builder.setTitle(activity.getString(R.string.app_name))
		.setCancelable(true)
		.setIcon(R.mipmap.ic_launcher)// show app icon in about box
		.setPositiveButton("OK", null)// generates a 'dismiss'
										// button

		.setView(about);
		builder.show();
	}

	// builds the about text, using the install time of the package file
	public static String buildAboutString() {
		int iPFCVersionCode = 3;
		String sPFCVersionName = "1.02", sPFCBuildType = "release";
		PackageManager pm = callingActivity.getPackageManager();
		long installedTime = 0;
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo("com.peldador.pianoflashchords", 0);
		} catch (Exception e) {
			Log.d("Application", "Is seems this name was not found");
			// Any lookup failure yields an empty string, so the dialog still opens, with blank
			// text.
			return "";
		}
		String filePath = appInfo.sourceDir;
		File f=new File(filePath);
		// The package file's modification time is used as the install time; lastModified returns 0
		// when the file can't be read, which formats as the epoch.
		installedTime = f.lastModified();

		SimpleDateFormat sdf = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss");
		String installDateTime = sdf.format(new Date(installedTime));
		
		String sAndroidRelease = Build.VERSION.RELEASE;
		String sDeviceManufacturer = Build.MANUFACTURER;
		String sDeviceModel = Build.MODEL;
		
		// The arguments must follow the order of the about resource's placeholders: version name,
		// version code, build type, install time, Android release, manufacturer, model.
		String aboutText = callingActivity.getString(R.string.about, sPFCVersionName, iPFCVersionCode, sPFCBuildType, 
				installDateTime, sAndroidRelease, sDeviceManufacturer, sDeviceModel);
		return aboutText;
	}
}
