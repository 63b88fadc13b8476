/*
 * Ends the session by clearing all stored preferences. It then either opens a given activity with
 * a slide-down transition or just closes the current one.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.app.Activity;
import android.content.Intent;

import com.pelritia.teenpatti_ultimate.R;

public class Logout {
	public static void logout(Activity activity, Class destination_activity_class_name) {				
		Intent i = new Intent(activity, destination_activity_class_name);
		Login.destroyLoginSession(activity);
		activity.startActivity(i);
		activity.finish();
		// overridePendingTransition has to follow startActivity and finish for it to apply to this
		// transition.
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	public static void clearAllData(Activity activity) {		
		Login.destroyLoginSession(activity);
		activity.finish();
	}
}
