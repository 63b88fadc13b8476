/*
 * Seats the app at a table together with scripted Peers and checks the play screen. seat sets the
 * shared table name from the first peer's request, has every peer join, builds PlayActivity and
 * waits until the app's table lists all players. The tests then cover seat views, chat, leaving,
 * switching tables, table info, the menu and a forced logout. In these tests the app's user sits
 * at index 2 of the seat views and the peer at index 3.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PlayActivityTest extends GameServerTest {

	/**
	 * Kept so a test can drive the activity's later lifecycle, as exitToLobbySendsTheLeaveMessage
	 * does.
	 */
	ActivityController<PlayActivity> controller;

	/** The first peer asks for a table of that kind, the others and then the app join it. */
	PlayActivity seat(String kind, final Peer... peers) throws Exception {
		// TABLE_NAME is static and read by PlayActivity, so it is set before the activity is
		// built. Every peer also joins before that point.
		ServerUtilities.TABLE_NAME = peers[0].requestTable(kind);
		for (Peer peer : peers)
			peer.join(ServerUtilities.TABLE_NAME);
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		final PlayActivity activity = controller.get();
		// The count of players is peers.length plus one for the app's own user.
		waitFor("everyone seated", () -> activity.table.getUser().size() == peers.length + 1);
		return activity;
	}

	@Test
	public void twoPlayersJoiningOneTableSeeEachOtherInTheirSeats() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			assertEquals("Asha", activity.tvUserName[2].getText().toString());
			assertEquals("Ravi", activity.tvUserName[3].getText().toString());
			// 10000 chips are shown in short form as 10K.
			assertEquals("10K", activity.tvUserChips[3].getText().toString());
			assertEquals(View.VISIBLE, activity.lnlytUser[3].getVisibility());
			// Seat 0 stays hidden with only two players.
			assertEquals(View.INVISIBLE, activity.lnlytUser[0].getVisibility());
			// The peer must receive a 505-prefixed message with the app user's id and name.
			peer.await("505," + me.id + ",Asha,");
		}
	}

	@Test
	public void chatReachesTheOtherClientAndShowsAtTheSendersSeat() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			final PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			activity.imgBtnChat.performClick();
			ListView templates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTemplateMessage);
			// Template item 1 is Please play fast, and the peer must receive it as a 7-prefixed
			// message with the sender's id.
			shadowOf(templates).performItemClick(1);
			peer.await("7," + me.id + ",Please play fast");
			// A 7-prefixed message from the peer must appear in seat 3's chat view.
			peer.send("7," + peer.id + ",Hello, all");
			waitFor("chat shown", () -> activity.tvChatMessage[3].getText().toString().equals("Hello, all"));
		}
	}

	@Test
	public void anotherPlayersLeaveClearsTheSeat() throws Exception {
		signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			final PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			// After the peer's 6-prefixed message, seat 3 goes invisible and the app's table keeps
			// only its own user.
			peer.send("6," + peer.id);
			waitFor("seat cleared", () -> activity.lnlytUser[3].getVisibility() == View.INVISIBLE);
			assertEquals(1, activity.table.getUser().size());
		}
	}

	@Test
	public void exitToLobbySendsTheLeaveMessage() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			activity.imgBtnMenu.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnExitToLobby).performClick();
			assertEquals(SelectTableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
			// The lifecycle is driven to destroy before waiting, so the leave may be sent from any
			// of those callbacks.
			controller.pause().stop().destroy();
			peer.await("6," + me.id);
		}
	}

	@Test
	public void switchTableSeatsThePlayerAtAnotherTableOfTheKind() throws Exception {
		final UserStore.Member me = signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			final PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			final String oldTable = ServerUtilities.TABLE_NAME;
			activity.imgBtnMenu.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnSwitchTable).performClick();
			// All three conditions must hold: a new table name, a single user, and the app's own
			// seat shown.
			waitFor("seated alone at the new table", () -> !activity.table.getTableName().equals(oldTable)
					&& activity.table.getUser().size() == 1 && activity.lnlytUser[2].getVisibility() == View.VISIBLE);
			peer.await("6," + me.id);
			// The new table is of the same kind, so its name contains PLAY_NOW_TABLE. The same
			// name must be stored in preferences and in the server's record of the member.
			assertTrue(ServerUtilities.TABLE_NAME.contains(GlobalData.PLAY_NOW_TABLE));
			assertEquals(ServerUtilities.TABLE_NAME, PreferenceDataAccessLayer.getUserDetails(activity).getTableName());
			assertEquals(View.INVISIBLE, activity.lnlytUser[3].getVisibility());
			assertEquals(ServerUtilities.TABLE_NAME, server.users.get(me.id).tableName);
		}
	}

	/** The colour that a button's art shows in its middle, for the button's state. */
	static int centre(ImageButton button) {
		// getCurrent picks the drawable for the button's present state, so a disabled button
		// yields its disabled art. A non-bitmap drawable would throw ClassCastException.
		Bitmap art = ((BitmapDrawable) button.getDrawable().getCurrent()).getBitmap();
		return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
	}

	@Test
	public void tableInfoShowsTheLimitsOfTheTablesKindAndPrivateTablesCannotSwitch() throws Exception {
		signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			PlayActivity activity = seat(GlobalData.NO_LIMIT_SECOND_TABLE, peer);
			activity.imgBtnInfo.performClick();
			Dialog info = ShadowDialog.getLatestDialog();
			// For the second no-limit kind, the info dialog must show a boot of 5K, a max blind of
			// 4 and a max chaal of 0.
			assertEquals("5K", ((TextView) info.findViewById(R.id.tvBootAmountValue)).getText().toString());
			assertEquals("4", ((TextView) info.findViewById(R.id.tvMaxBlindValue)).getText().toString());
			assertEquals("0", ((TextView) info.findViewById(R.id.tvMaxChaalValue)).getText().toString());
			// Switching the shared name to a private-table name before opening the menu makes
			// Switch Table disabled.
			ServerUtilities.TABLE_NAME = "PRIVATE_FIRST_TABLE_1234";
			activity.imgBtnMenu.performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			ImageButton switchTable = (ImageButton) menu.findViewById(R.id.imgBtnSwitchTable);
			assertTrue(!switchTable.isEnabled());
			int enabled = centre((ImageButton) menu.findViewById(R.id.imgBtnStore)), disabled = centre(switchTable);
			// Disabled art is grey at its centre, with equal red, green and blue, and differs from
			// the enabled button's art.
			assertTrue(enabled != disabled && Color.red(disabled) == Color.green(disabled) && Color.green(disabled) == Color.blue(disabled));
		}
	}

	@Test
	public void forcedLogoutAtTheTableReturnsToTheLoginScreen() throws Exception {
		signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			PlayActivity activity = seat(GlobalData.PLAY_NOW_TABLE, peer);
			// After this broadcast the activity finishes, starts MainActivity and leaves a stored
			// user id of -1.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.pelritia.teenpatti_ultimate.DISPLAY_MESSAGE_ACTION_APP_LOGOUT"));
			waitFor("logged out", activity::isFinishing);
			assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertEquals(-1, PreferenceDataAccessLayer.getUserDetails(activity).getUserId());
		}
	}
}
