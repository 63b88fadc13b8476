/*
 * Tracks the login session as one boolean preference, is_logged_in, which reads false by default.
 * Destroying the session clears every preference, not only that flag.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.content.Context;

import com.pelritia.teenpatti_ultimate.global.GlobalSettings;

public class Login {
	public static void createLoginSession(Context context) {
		GlobalSettings.setPreferenceBoolean(context, "is_logged_in", true);
	}

	public static void destroyLoginSession(Context context) {
		GlobalSettings.clearAllPreference(context);		
	}			

	public static boolean isLoggedIn(Context context) {
		return GlobalSettings.getPreferenceBoolean(context, "is_logged_in", false);
	}	
}
