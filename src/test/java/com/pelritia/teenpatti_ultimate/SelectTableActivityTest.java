/*
 * Exercises the lobby activity against the test game server: the profile, the play-now, no-limit
 * and private table flows, the chip store, settings, rating and the like-page link. Most tests
 * sign a member in, build a lobby, open a dialog by clicking a lobby button and taking the latest
 * dialog, click views in it and wait for a started activity or a toast. playing treats a table as
 * joined when PlayActivity was started, the lobby is finishing and the stored table equals
 * ServerUtilities.TABLE_NAME. nobodyListens publishes an empty mandatory message on a RabbitMQ
 * exchange to tell whether any queue is still bound to it.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.pelritia.teenpatti_ultimate.business_logic.Facebook;
import com.pelritia.teenpatti_ultimate.business_logic.InAppPurchase;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelectTableActivityTest extends GameServerTest {

	static SelectTableActivity lobby() {
		// The lobby is built for whichever member was signed in last.
		return Robolectric.buildActivity(SelectTableActivity.class).setup().get();
	}

	/** Clicks a view of the lobby, then returns the dialog that is showing last. */
	static Dialog open(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// getLatestDialog returns the dialog shown most recently, so the click must open a new one
		// for this to be its dialog.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int view) {
		dialog.findViewById(view).performClick();
	}

	static Intent started(final Activity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it polled; each poll takes one
		// intent off the queue.
		final Intent[] intent = new Intent[1];
		waitFor("a started activity", () -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	static void awaitToast(final String text) throws Exception {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String storedTable() {
		return PreferenceDataAccessLayer.getUserDetails(RuntimeEnvironment.getApplication()).getTableName();
	}

	/** Asserts that PlayActivity was started and the table is kept in the prefs and ServerUtilities. */
	static String playing(Activity activity) throws Exception {
		assertEquals(PlayActivity.class.getName(), started(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The stored table is read from the preferences of the signed-in user.
		assertEquals(ServerUtilities.TABLE_NAME, storedTable());
		return ServerUtilities.TABLE_NAME;
	}

	/** True when a message to the exchange reaches no queue: every client listening there has closed. */
	static boolean nobodyListens(String exchange) throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(ServerUtilities.HOST);
		// Closing the connection at the end of the block also closes its channel.
		try (Connection connection = factory.newConnection()) {
			Channel channel = connection.createChannel();
			final boolean[] returned = new boolean[1];
			// A mandatory message that reaches no queue is returned to the sender, which sets the
			// flag.
			channel.addReturnListener((code, text, to, key, properties, body) -> returned[0] = true);
			// With publisher confirms, the return of an unroutable mandatory message arrives
			// before its confirm, so the flag is set once the wait below ends.
			channel.confirmSelect();
			channel.basicPublish(exchange, "", true, null, new byte[0]);
			// Blocks up to 5000 ms and throws if the broker nacks or the wait times out.
			channel.waitForConfirmsOrDie(5000);
			return returned[0];
		}
	}

	/** A new member enters the code in the private-table dialog of a new lobby. */
	SelectTableActivity enterCode(String name, String code) {
		// The member is signed in before the lobby is built, so the lobby is theirs.
		signIn(name, 10000, "");
		SelectTableActivity activity = lobby();
		Dialog dialog = open(activity, R.id.imgBtnPrivateTable);
		((EditText) dialog.findViewById(R.id.edtxtEnterCode)).setText(code);
		click(dialog, R.id.imgBtnEnter);
		return activity;
	}

	@Test
	public void profileShowsNameShortChipsAndRoundAvatar() {
		signIn("Asha", 10000, "");
		SelectTableActivity activity = lobby();
		assertEquals("Asha", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
		// 10000 chips are shown in short form as 10K.
		assertEquals("10K", ((TextView) activity.findViewById(R.id.tvChips)).getText().toString());
		RoundedBitmapDrawable avatar = (RoundedBitmapDrawable) ((ImageView) activity.findViewById(R.id.imgvProfilePic)).getDrawable();
		assertTrue(avatar.isCircular());
		// The avatar is a circular crop matching avatar_1 pixel for pixel and not ic_profile.
		assertTrue(avatar.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.avatar_1)));
		assertFalse(avatar.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_profile)));
	}

	@Test
	public void playNowTakesTheServersTableThenGoesStraightBackToIt() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		SelectTableActivity first = lobby();
		first.findViewById(R.id.imgBtnPlayNow).performClick();
		String table = playing(first);
		assertTrue(table, table.contains(GlobalData.PLAY_NOW_TABLE));
		// The server records the same table for the member.
		assertEquals(table, server.users.get(me.id).tableName);
		// After Play Now, no queue may remain bound to the play-now request exchange; this is
		// polled until a message to it goes unrouted.
		waitFor("the request's connections closed", () -> nobodyListens(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE + GlobalData.PLAY_NOW_TABLE));

		// With the in-memory name cleared, the second Play Now must still go to the same table.
		ServerUtilities.TABLE_NAME = "";
		// An unchanged count afterwards shows the second Play Now opened no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		SelectTableActivity again = lobby();
		again.findViewById(R.id.imgBtnPlayNow).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(table, ServerUtilities.TABLE_NAME);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void playNowWithChipsNotAboveTheBootOnlyToasts() {
		// Chips exactly equal to the boot are refused: only a toast, no started activity and no
		// dialog.
		signIn("Ravi", GlobalData.PLAY_NOW_TABLE_BOOT_AMOUNT, "");
		SelectTableActivity activity = lobby();
		activity.findViewById(R.id.imgBtnPlayNow).performClick();
		assertEquals("You don't have sufficient amount", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void secondNoLimitBootLeavesTheStoredTableAndTakesANewOne() throws Exception {
		try (Peer peer = new Peer(server.users, "Ravi")) {
			// ravi holds a play-now table and the app's member starts with that table stored.
			String old = peer.requestTable(GlobalData.PLAY_NOW_TABLE);
			peer.join(old);
			UserStore.Member me = signIn("Asha", 10000, old);
			SelectTableActivity activity = lobby();
			click(open(activity, R.id.imgBtnNoLimitTable), R.id.lnlytSecondBootAmount);
			String table = playing(activity);
			assertTrue(table, table.contains(GlobalData.NO_LIMIT_SECOND_TABLE));
			// Taking the second no-limit boot makes the app leave the stored table, seen by ravi
			// as a 6 message with the app's id.
			peer.await("6," + me.id);
		}
	}

	@Test
	public void privateTableIsCreatedWithACodeThatOthersEnterUntilItIsFull() throws Exception {
		signIn("Owner", 10000, "");
		SelectTableActivity owner = lobby();
		Dialog dialog = open(owner, R.id.imgBtnPrivateTable);
		((CheckBox) dialog.findViewById(R.id.chkFirstBootAmount)).setChecked(true);
		click(dialog, R.id.imgBtnCreate);
		String table = playing(owner);
		// A private table's name ends in an underscore and digits; the digits after the last
		// underscore are the code others enter.
		assertTrue(table, table.matches(GlobalData.PRIVATE_FIRST_TABLE + "_\\d+"));
		String code = table.substring(table.lastIndexOf('_') + 1);

		// Members 2 to TOTAL_USERS join the owner; TABLE_NAME is cleared each time so playing
		// proves the code set it again.
		for (int i = 2; i <= GlobalData.TOTAL_USERS; i++) {
			ServerUtilities.TABLE_NAME = "";
			assertEquals(table, playing(enterCode("Member" + i, code)));
		}
		// One member past TOTAL_USERS is refused with a toast and keeps an empty stored table.
		SelectTableActivity late = enterCode("Late", code);
		awaitToast("Table is full, Create new !!!");
		assertNull(shadowOf(late).getNextStartedActivity());
		assertEquals("", storedTable());
	}

	@Test
	public void previousTableTakesThePlayerBackToTheStoredPrivateTableAndIsDisabledWithoutOne() throws Exception {
		try (Peer peer = new Peer(server.users, "Ravi")) {
			// ravi holds a private table and the app's member has it stored, so Previous Table can
			// take the member back.
			String table = peer.requestTable(GlobalData.PRIVATE_TABLE);
			peer.join(table);
			signIn("Asha", 10000, table);
			SelectTableActivity activity = lobby();
			click(open(activity, R.id.imgBtnPrivateTable), R.id.imgBtnPreviousTable);
			assertEquals(table, playing(activity));
			// A PlayActivity built now must see the member seated beside ravi.
			PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
			waitFor("seated beside Ravi", () -> play.table.getUser().size() == 2);
		}
		// A stored play-now table is not a private one, so Previous Table is disabled.
		signIn("Ravi", 10000, GlobalData.PLAY_NOW_TABLE + "_1");
		Dialog dialog = open(lobby(), R.id.imgBtnPrivateTable);
		assertFalse(dialog.findViewById(R.id.imgBtnPreviousTable).isEnabled());
	}

	@Test
	public void privateTableDialogRefusesUnknownOrEmptyCodesAndCreateWithoutBoot() throws Exception {
		// Code 0 matches no table.
		SelectTableActivity activity = enterCode("Asha", "0");
		awaitToast("Code doesn't exists !!!");
		assertNull(shadowOf(activity).getNextStartedActivity());

		Dialog dialog = open(activity, R.id.imgBtnPrivateTable);
		((EditText) dialog.findViewById(R.id.edtxtEnterCode)).setText(" ");
		click(dialog, R.id.imgBtnEnter);
		assertEquals("Must Enter Code !!!", ShadowToast.getTextOfLatestToast());
		// Create with no boot box checked only toasts and leaves the dialog open.
		click(dialog, R.id.imgBtnCreate);
		assertEquals("Must select boot value !!!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// The open dialog now sees the newly signed-in member, whose chips equal the second
		// private boot, and refuses the code for funds.
		signIn("Ravi", GlobalData.PRIVATE_SECOND_TABLE_BOOT_AMOUNT, "");
		((EditText) dialog.findViewById(R.id.edtxtEnterCode)).setText("1234");
		click(dialog, R.id.imgBtnEnter);
		assertEquals("You don't have sufficient amount", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storeRowsShowChipsAndPriceAndAPurchaseAnswersUnpaid() {
		// Purchases answer unpaid in this test.
		BillingService.setPaidForTest(false);
		signIn("Asha", 10000, "");
		Dialog dialog = open(lobby(), R.id.imgBtnBuyChips);
		GridView grid = (GridView) dialog.findViewById(R.id.gvStore);
		// The first store row lists 2000 chips at a price of 20.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("2000", ((TextView) row.findViewById(R.id.tvChips)).getText().toString());
		assertEquals("20", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
		grid.performItemClick(row, 0, 0);
		// The purchase answer is posted to the main looper, so idling delivers it; the unpaid
		// answer toasts PURCHASE_NOT_COMPLETED and closes the store.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InAppPurchase.PURCHASE_NOT_COMPLETED, ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsShowTheVersionAndOpenSupportAndThePlayStorePage() {
		signIn("Asha", 10000, "");
		SelectTableActivity activity = lobby();
		// Sets the version name reported for the app's package, which About Us must show prefixed
		// with v.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.3";
		// The settings menu item opens the settings dialog and reports the item as handled.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
		click(ShadowDialog.getLatestDialog(), R.id.imgBtnAboutUs);
		assertEquals("v2.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAppVersion)).getText().toString());

		// Settings is also opened by its lobby button.
		click(open(activity, R.id.imgBtnSettings), R.id.imgBtnSupport);
		Intent support = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, support.getAction());
		assertEquals("http", support.getData().getScheme());

		click(open(activity, R.id.imgBtnSettings), R.id.imgBtnRateUs);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate link carries the app's package name in its id query parameter.
		assertEquals(activity.getPackageName(), rate.getData().getQueryParameter("id"));
	}

	@Test
	public void rateUsStoresTheServersRatingAndRefusesAnUnchangedOne() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		SelectTableActivity activity = lobby();
		Dialog dialog = open(activity, R.id.imgBtnRate);
		click(dialog, R.id.imgBtnGood);
		click(dialog, R.id.imgBtnSubmit);
		// The Good choice is stored as rating 3, both in the preferences and on the server.
		waitFor("the stored rating", () -> PreferenceDataAccessLayer.getUserDetails(activity).getRateUsType() == 3);
		assertEquals(3, server.users.get(me.id).rating);

		dialog = open(activity, R.id.imgBtnRate);
		// Submitting the same rating again is refused with a toast.
		click(dialog, R.id.imgBtnGood);
		click(dialog, R.id.imgBtnSubmit);
		assertEquals("Change rating to sumbit.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLikePageOpensTheAppWhenInstalledElseTheWebPage() {
		signIn("Asha", 10000, "");
		SelectTableActivity activity = lobby();
		activity.findViewById(R.id.imgBtnFBLike).performClick();
		// With no Facebook package installed, the web URL of the page is opened.
		assertEquals(Facebook.LIKE_PAGE_WEB_URL, shadowOf(activity).getNextStartedActivity().getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = Facebook.PACKAGE_NAME;
		// Once the package is registered with the package manager, the app URL is opened instead.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		activity.findViewById(R.id.imgBtnFBLike).performClick();
		assertEquals(Facebook.LIKE_PAGE_APP_URL, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
