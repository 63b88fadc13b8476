/*
 * Checks how the app handles push messages while a lobby is open. Each test stores a signed-in
 * user with id 7, builds a lobby, then delivers a message through the push service's intent
 * handler and runs the main looper so posted work completes. A message forced_logout-<id> that
 * names the stored user must start the login screen and finish the lobby. One naming another id
 * must change nothing. Any other text must post a notification under the given id and broadcast
 * the text for display.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.pelritia.teenpatti_ultimate.gcm.GCMCommonUtilities;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	final Application app = RuntimeEnvironment.getApplication();
	SelectTableActivity lobby;

	@Before
	public void openLobby() {
		// The user is stored before the lobby is built, so forced_logout-7 matches the logged-in
		// user and forced_logout-8 does not.
		PreferenceDataAccessLayer.setUserDetails(app, new PreferenceDataLayer.User(7, "", "Asha", "", 1, 2, 5000, "", 0));
		lobby = Robolectric.buildActivity(SelectTableActivity.class).setup().get();
	}

	/** A push message as the push service hands it to the app's service. */
	void push(String msg, int notificationId) throws Exception {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("msg", msg).putExtra("notificationId", notificationId);
		// onHandleIntent is declared in the base class, so it is looked up there by reflection and
		// made accessible; this runs the service's handling directly on the test thread.
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(Robolectric.buildService(GCMIntentService.class).create().get(), intent);
		// Idling the main looper runs whatever the handling posted to the main thread, such as
		// activity starts or broadcasts, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void forcedLogoutForTheLoggedInUserReturnsToLogin() throws Exception {
		push("forced_logout-7", 3);
		Intent started = shadowOf(lobby).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(lobby.isFinishing());
	}

	@Test
	public void aClosedLobbyNoLongerAnswersTheForcedLogout() throws Exception {
		// A second lobby is set up and destroyed before the push; exactly one login start may
		// follow, so the destroyed lobby must no longer react.
		Robolectric.buildActivity(SelectTableActivity.class).setup().destroy();
		push("forced_logout-7", 3);
		int loginScreens = 0;
		// Drains the started intents until null is returned, counting each one aimed at the login
		// activity.
		for (Intent started; (started = shadowOf(lobby).getNextStartedActivity()) != null;)
			if (MainActivity.class.getName().equals(started.getComponent().getClassName()))
				loginScreens++;
		assertEquals(1, loginScreens);
	}

	@Test
	public void forcedLogoutForAnotherUserIsIgnored() throws Exception {
		push("forced_logout-8", 3);
		assertNull(shadowOf(lobby).getNextStartedActivity());
		assertFalse(lobby.isFinishing());
	}

	@Test
	public void otherMessagePostsNotificationAndDisplayBroadcast() throws Exception {
		push("Your bonus is ready", 5);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notificationId extra of the push is the id the notification must be posted under.
		assertNotNull(shadowOf(nm).getNotification(5));
		Intent shown = null;
		// Keeps the last broadcast with the display action; if none was sent, shown stays null and
		// the later read throws.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (GCMCommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction()))
				shown = i;
		assertEquals("Your bonus is ready", shown.getStringExtra(GCMCommonUtilities.EXTRA_MESSAGE));
		assertFalse(lobby.isFinishing());
	}
}
