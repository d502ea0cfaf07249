package com.peldador.pianoflashchords;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps whole objects as JSON in one SharedPreferences file of the app.
 */
public final class ComplexPreferences
{
	// The one shared instance; the preferences file it opened the first time stays in use.
	static ComplexPreferences complexPreferences;
	private static final Gson GSON = new Gson();

	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	private ComplexPreferences(Context context, String namePreferences, int mode)
	{
		preferences = context.getSharedPreferences(namePreferences, mode);
		// One editor serves every put, clear and commit, so changes gather here and reach the file
		// only when commit runs.
		editor = preferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String namePreferences, int mode)
	{
		if (complexPreferences == null)
			complexPreferences = new ComplexPreferences(context, namePreferences, mode);
		return complexPreferences;
	}

	public void putObject(String key, Object object)
	{
		// Replaces whatever JSON was stored under the key; nothing is written until commit.
		editor.putString(key, GSON.toJson(object));
	}

	// Writes what was put or cleared since the last commit.
	public boolean commit()
	{
		return editor.commit();
	}

	public void clear()
	{
		// At commit the clear is applied first, so values put in the same batch, even before this
		// call, are kept.
		editor.clear();
	}

	// Null when nothing is stored under the key.
	public <T> T getObject(String key, Class<T> objectClass)
	{
		String json = preferences.getString(key, null);
		// Gson throws if the stored text is not valid JSON for the class.
		return (json == null) ? null : GSON.fromJson(json, objectClass);
	}
}
