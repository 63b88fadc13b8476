/*
 * Stand-in for the Facebook SDK: not the real SDK; plain code written from MainActivity's calls.
 * The sign-in service is not rebuilt: the sign-in result comes back as an activity result.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/** The sign-in screen: there is no sign-in service here, so it finishes at once, cancelled. */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
