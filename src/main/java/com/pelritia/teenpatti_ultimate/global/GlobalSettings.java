/*
 * Typed getters and setters over one private SharedPreferences file named by PREFERENCE_NAME. Each
 * getter returns its default when the key is missing, and writes use apply, so they show in memory
 * at once while the disk write happens later.
 */
package com.pelritia.teenpatti_ultimate.global;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalSettings {
	public static final String PREFERENCE_NAME = "teenpatti_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getPreferenceInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setPreferenceString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static String getPreferenceString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setPreferenceBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void clearAllPreference(Context context) {
		// Removes every key in this preferences file only, not in other preference files of the
		// app.
		getPreferences(context).edit().clear().apply();
	}
}
