/*
 * Drives the login screen against a running game server and broker. start grants or withholds the
 * phone-state permission and sets the device id before building MainActivity. After a login click,
 * lobby waits until the lobby activity is started and returns the user stored in preferences. The
 * tests cover guest and social sign-in, cancelled or failed sign-in, a missing permission, a false
 * status from the server, and the leave message sent for the device's previous member.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookActivity;
import com.google.android.gcm.GCMRegistrar;
import com.pelritia.teenpatti_ultimate.business_logic.Login;
import com.pelritia.teenpatti_ultimate.gcm.GCMCommonUtilities;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends GameServerTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A null deviceId leaves ANDROID_ID unset; falseStatusShowsTheServersMessage relies on this to
	 * get the server's refusal.
	 */
	MainActivity start(boolean permitted, String deviceId) {
		if (permitted)
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		if (deviceId != null)
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits for the lobby to be started; answers the stored user. */
	PreferenceDataLayer.User lobby(MainActivity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda keeps the intent it found, because getNextStartedActivity takes it off the
		// queue and a second call would return null.
		waitFor("lobby", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(SelectTableActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(Login.isLoggedIn(app));
		return PreferenceDataAccessLayer.getUserDetails(app);
	}

	void assertStaysOnLoginScreen(MainActivity activity) {
		// Pending main-thread work runs first, so a login that would start the lobby has had its
		// chance before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertFalse(Login.isLoggedIn(app));
	}

	@Test
	public void guestLoginSendsThePushIdAndOpensTheLobbyWithTheStoredUser() throws Exception {
		MainActivity activity = start(true, "dev-1");
		// Building the activity registers the push sender id, which shows up in the gcm
		// preferences.
		assertEquals(GCMCommonUtilities.SENDER_ID, app.getSharedPreferences("gcm", 0).getString("senderIds", ""));
		// Delivers a registration intent to the service, as the push service would, so the
		// registration id is stored before the login click.
		Robolectric.buildService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1")).create().startCommand(0, 1);
		waitFor("push id", () -> GCMRegistrar.getRegistrationId(app).equals("reg-1"));

		activity.imgBtnGuestLogin.performClick();
		PreferenceDataLayer.User user = lobby(activity);
		// The server's record must hold both the device id and the push id that were sent with the
		// guest login.
		assertEquals("dev-1", server.users.get(user.getUserId()).deviceId);
		assertEquals("reg-1", server.users.get(user.getUserId()).gcmId);
		// The guest's name is built from its id: id 12 gives Guest12.
		assertEquals("Guest" + user.getUserId(), user.getName());
		assertEquals(10000, user.getTotalAmount());
		assertEquals(2, user.getLoginType());
		assertEquals(1, user.getProfilePic());
	}

	@Test
	public void facebookSignInResultLogsInWithThatIdAndName() throws Exception {
		MainActivity activity = start(true, "dev-1");
		activity.imgBtnLoginWithFB.performClick();
		// The sign-in activity's result carries id and name extras, and receiveResult feeds it
		// back to the activity.
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "fb-7").putExtra("name", "Asha Rao"));

		PreferenceDataLayer.User user = lobby(activity);
		assertEquals("fb-7", server.users.get(user.getUserId()).fbId);
		assertEquals("fb-7", user.getFbId());
		assertEquals("Asha Rao", user.getName());
		assertEquals(1, user.getLoginType());
		assertEquals(0, user.getProfilePic());
	}

	@Test
	public void cancelledOrFailedSignInStaysOnTheLoginScreen() {
		MainActivity activity = start(true, "dev-1");
		// A cancelled result with no data and an OK result carrying only an error are both tried
		// on the same activity; neither may open a dialog or the lobby.
		for (Intent result : new Intent[] { null, new Intent().putExtra("error", "no network") }) {
			activity.imgBtnLoginWithFB.performClick();
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
					result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		}
		assertNull(ShadowDialog.getLatestDialog());
		assertStaysOnLoginScreen(activity);
	}

	@Test
	public void guestWithoutPhoneStatePermissionIsAskedForItAndGoesNoFurther() {
		MainActivity activity = start(false, "dev-1");
		activity.imgBtnGuestLogin.performClick();
		// The request is made through the permission-request activity, so that is the next started
		// activity, not the lobby.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(ShadowDialog.getLatestDialog());
		assertStaysOnLoginScreen(activity);
	}

	@Test
	public void falseStatusShowsTheServersMessage() throws Exception {
		MainActivity activity = start(true, null);
		activity.imgBtnGuestLogin.performClick();
		// Waits for a toast, whose text must be the message from the server's reply.
		waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Device id is required", ShadowToast.getTextOfLatestToast());
		assertStaysOnLoginScreen(activity);
	}

	@Test
	public void loginLeavesTheTableOfTheMemberWhoLastLoggedInOnThisDevice() throws Exception {
		// try-with-resources closes the peer even if an assertion fails. The old member is made
		// the last user on dev-1 and seated at table-9. The new login must then publish a leave
		// for that member on table-9's exchange.
		try (Peer old = new Peer(server.users, "Ravi")) {
			server.users.swapOnDevice("dev-1", old.id);
			server.users.setTable(old.id, "table-9");
			// The peer binds before the login starts, so the leave message cannot arrive before
			// any queue exists to receive it.
			old.listen("table-9");
			MainActivity activity = start(true, "dev-1");
			activity.imgBtnGuestLogin.performClick();
			lobby(activity);
			assertEquals("6," + old.id, old.await("6,"));
		}
	}
}
