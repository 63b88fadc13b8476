/*
 * Checks the launcher entry. With no session, MainActivity shows both sign-in buttons and the
 * settings menu opens a dialog. With a stored session, MainActivity starts the table lobby and
 * finishes itself.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelritia.teenpatti_ultimate.business_logic.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherShowsBothLoginButtonsAndSettingsMenu() {
		// The intent is resolved from the package's manifest, so the test fails if MainActivity
		// stops being the launch activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelritia.teenpatti_ultimate");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.imgBtnLoginWithFB).isShown());
		assertTrue(activity.findViewById(R.id.imgBtnGuestLogin).isShown());

		// RoboMenu lets the test build and select the options menu without a real action bar.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnAboutUs));
	}

	@Test
	public void aLoggedInPlayerGoesStraightToTheLobby() {
		// The session is stored before the activity is built; the lobby is then found started
		// straight after setup.
		Login.createLoginSession(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(SelectTableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
