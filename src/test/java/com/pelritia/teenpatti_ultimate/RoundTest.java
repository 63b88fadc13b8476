package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelritia.teenpatti_ultimate.business_logic.Winner;
import com.pelritia.teenpatti_ultimate.data_access.DataAccess;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.model.User;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Rounds between the app and scripted players: the first to join the table moves first. */
public class RoundTest extends GameServerTest {

	PlayActivity activity;
	UserStore.Member me;

	/** Seats the peers and the app, runs the start countdown and waits for the deal and first turn. */
	void deal(final Peer... peers) throws Exception {
		me = signIn("Asha", 10000, "");
		ServerUtilities.TABLE_NAME = peers[0].requestTable(GlobalData.PLAY_NOW_TABLE);
		for (Peer peer : peers)
			peer.join(ServerUtilities.TABLE_NAME);
		activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
		waitFor("everyone seated", () -> activity.table.getUser().size() == peers.length + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalData.START_TIME + 1000));
		waitFor("first turn", () -> activity.table.getCurrentPlayingUserId() == peers[0].id);
		peers[0].await("501," + me.id + ",");
	}

	User user(int id) {
		return DataAccess.getUserById(activity.table.getUser(), id);
	}

	void waitForTurn(final int userId) throws Exception {
		waitFor("turn of " + userId, () -> activity.table.getCurrentPlayingUserId() == userId);
	}

	@Test
	public void aRoundFromTheDealToTheWinnerWhenTheOtherPacks() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			assertEquals(400, activity.table.getPotValue());
			assertEquals(android.view.View.VISIBLE, activity.imgvBlindCard[2][0].getVisibility());
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			assertTrue(activity.btnChaal.isEnabled());
			activity.btnChaal.performClick();
			ravi.await("3," + me.id + ",200");
			ravi.send("1," + ravi.id);
			waitFor("round over", () -> !activity.table.isGameRunning());
			assertEquals(10400, user(me.id).getTotalAmount());
			assertEquals(9600, user(ravi.id).getTotalAmount());
			assertEquals(10400, PreferenceDataAccessLayer.getUserDetails(activity).getTotalAmount());
			ravi.await("1006," + me.id + ",10400");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayActivity.NEXT_ROUND_DELAY));
			ravi.await("509");
			waitFor("next countdown", () -> activity.table.isProceedToStarted());
			assertEquals(0, activity.table.getPotValue());
		}
	}

	@Test
	public void aNewcomerWaitsWhileARoundRunsAndIsSkipped() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi"); Peer meena = new Peer(server.users, "Meena")) {
			deal(ravi);
			meena.join(ServerUtilities.TABLE_NAME);
			meena.await("510," + meena.id);
			waitFor("newcomer seated", () -> activity.table.getUser().size() == 3);
			assertTrue(user(meena.id).isWaitingUser());
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			activity.btnChaal.performClick();
			waitForTurn(ravi.id);
		}
	}

	@Test
	public void aShowPicksTheHigherHandAndSeenPlayersPayByTheNextPlayer() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			ravi.send("1005," + ravi.id);
			ravi.send("2," + ravi.id + ",200");
			waitForTurn(me.id);
			activity.btnShow.performClick();
			ravi.await("5," + me.id + ",400");
			waitFor("round over", () -> !activity.table.isGameRunning());
			Winner winner = new Winner();
			winner.joinUser(user(me.id));
			winner.joinUser(user(ravi.id));
			User expected = winner.findWinner();
			assertEquals(expected.getId() == me.id ? 10400 : 10600, expected.getTotalAmount());
			assertTrue(activity.tvGameStartTimer.getText().toString().startsWith(expected.getName() + " won 1K"));
		}
	}

	@Test
	public void seenCardsShowAndTheChaalIsHalfAgainstABlindPlayer() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			activity.btnSeeCards.performClick();
			ravi.await("1005," + me.id);
			waitFor("cards seen", () -> user(me.id).isHasSeen());
			assertEquals("Chaal", activity.btnChaal.getText().toString());
			assertTrue(activity.imgvBlindCard[2][0].getDrawable() != null);
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			activity.btnChaal.performClick();
			ravi.await("2," + me.id + ",100");
		}
	}

	@Test
	public void theTurnTimerPacksTheIdlePlayer() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalData.PLAYING_TIME + 1000));
			ravi.await("0," + me.id);
			waitFor("round over", () -> !activity.table.isGameRunning());
			assertTrue(user(me.id).isPackedUser());
			assertEquals(10200, user(ravi.id).getTotalAmount());
		}
	}

	@Test
	public void sideShowsDeclinedAndAccepted() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi"); Peer meena = new Peer(server.users, "Meena")) {
			deal(ravi, meena);
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(meena.id);
			meena.send("3," + meena.id + ",200");
			waitForTurn(me.id);
			assertTrue(activity.btnSideShow.isEnabled());
			activity.btnSideShow.performClick();
			meena.await("4," + me.id + ",200," + meena.id);
			meena.send("302," + meena.id + "," + me.id);
			waitForTurn(ravi.id);
			assertEquals(3, DataAccess.getPlayingUsers(activity.table.getUser()).size());

			ravi.send("4," + ravi.id + ",200," + me.id);
			waitFor("side show asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnAccept) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnAccept).performClick();
			ravi.await("301," + me.id + "," + ravi.id);
			waitForTurn(meena.id);
			Winner winner = new Winner();
			winner.joinUser(user(me.id));
			winner.joinUser(user(ravi.id));
			User loser = winner.findWinner().getId() == me.id ? user(ravi.id) : user(me.id);
			assertTrue(loser.isPackedUser());
			assertFalse(user(meena.id).isPackedUser());
			assertEquals(2, DataAccess.getPlayingUsers(activity.table.getUser()).size());
		}
	}
}
