/*
 * Plays rounds between the app's PlayActivity and scripted Peer players on the test game server
 * from GameServerTest. deal seats the peers, an optional second real client and then the app; it
 * lets the start countdown run on the main looper and waits until the first peer holds the turn
 * and has received the app's 501 message. Each test then sends comma-separated messages from
 * peers, clicks the app's buttons and awaits the messages the app sends back. Balances, turn order
 * and the seen and packed flags are read from the activity's table model. Expected totals follow
 * from a start of 10000 chips and a 200 boot from each player.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pelritia.teenpatti_ultimate.business_logic.Winner;
import com.pelritia.teenpatti_ultimate.data_access.DataAccess;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.model.User;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Rounds between the app and scripted players: the first to join the table moves first. */
public class RoundTest extends GameServerTest {

	/**
	 * Kept so a test can take the app's activity through pause, stop and destroy.
	 */
	ActivityController<PlayActivity> controller;
	PlayActivity activity;
	/** A second real client, seated before the app when otherName is set. */
	PlayActivity other;
	/**
	 * Set by a test before deal to seat a second real client under that name.
	 */
	String otherName;
	/**
	 * The app's member, signed in last by deal; its id marks the app in the messages awaited.
	 */
	UserStore.Member me;

	/** Seats the peers, the other client and the app, runs the start countdown and waits for the deal and first turn. */
	void deal(final Peer... peers) throws Exception {
		// ServerUtilities.TABLE_NAME is static, so the table the first peer gets becomes the one
		// the app joins.
		ServerUtilities.TABLE_NAME = peers[0].requestTable(GlobalData.PLAY_NOW_TABLE);
		// All peers join before the app, so peers[0] is the first to join and is expected to move
		// first.
		for (Peer peer : peers)
			peer.join(ServerUtilities.TABLE_NAME);
		// The other client is signed in and built before the app, so it sits between the peers and
		// the app in the seating order.
		if (otherName != null) {
			signIn(otherName, 10000, "");
			other = client(peers.length + 1);
		}
		// Signed in last, so the activity built next is the app's.
		me = signIn("Asha", 10000, "");
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		activity = controller.get();
		// Peers plus the app, plus one for the second client; one peer with the other client gives
		// 3.
		final int seated = peers.length + (other == null ? 1 : 2);
		waitFor("everyone seated", () -> activity.table.getUser().size() == seated);
		// Moves the main looper's clock a second past START_TIME so the start countdown ends
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalData.START_TIME + 1000));
		waitFor("first turn", () -> activity.table.getCurrentPlayingUserId() == peers[0].id);
		// The first peer must also have received the app's 501 message with its id before any test
		// goes on.
		peers[0].await("501," + me.id + ",");
	}

	/** A client for the user signed in last, once it sees that many seated. */
	static PlayActivity client(final int seated) throws Exception {
		final PlayActivity client = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// Waits until this client sees the given number of seated users before it is returned.
		waitFor("client seated", () -> client.table.getUser().size() == seated);
		return client;
	}

	/** Deals to the app and Ravi, gives them these hands, and Ravi sees and stakes 200 before the app's turn. */
	void dealAndSeenChaal(Peer ravi, Card[] mine, Card[] his) throws Exception {
		deal(ravi);
		// Replaces the dealt hands in the app's table model, so a later show or pot-limit
		// comparison is decided by these cards.
		user(me.id).setCard(mine);
		user(ravi.id).setCard(his);
		// ravi sends the same 1005 message the app sends when its player sees the cards, then
		// stakes 200 with code 2, the code the seen app uses for its chaal.
		ravi.send("1005," + ravi.id);
		ravi.send("2," + ravi.id + ",200");
		waitForTurn(me.id);
	}

	User user(int id) {
		// Looks the user up again on each call, so the result reflects the table's latest state.
		return DataAccess.getUserById(activity.table.getUser(), id);
	}

	void waitForTurn(final int userId) throws Exception {
		waitFor("turn of " + userId, () -> activity.table.getCurrentPlayingUserId() == userId);
	}

	@Test
	public void aRoundFromTheDealToTheWinnerWhenTheOtherPacks() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			// Each of the two players pays the 200 boot, giving a pot of 400.
			assertEquals(400, activity.table.getPotValue());
			// After the deal the first card image of row 2 is visible while the cards are still
			// blind.
			assertEquals(android.view.View.VISIBLE, activity.imgvBlindCard[2][0].getVisibility());
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			assertTrue(activity.btnChaal.isEnabled());
			activity.btnChaal.performClick();
			ravi.await("3," + me.id + ",200");
			ravi.send("1," + ravi.id);
			waitFor("round over", () -> !activity.table.isGameRunning());
			// The pot is 400 boot plus 200 from ravi plus 200 from the app, 800; the app paid 400,
			// so 10000 - 400 + 800 = 10400, and ravi keeps 10000 - 400 = 9600.
			assertEquals(10400, user(me.id).getTotalAmount());
			assertEquals(9600, user(ravi.id).getTotalAmount());
			// The won total is also written to the stored user details.
			assertEquals(10400, PreferenceDataAccessLayer.getUserDetails(activity).getTotalAmount());
			// The app reports its new total to the others in a 1006 message.
			ravi.await("1006," + me.id + ",10400");
			// Advancing by NEXT_ROUND_DELAY makes the app send 509 and start a new countdown with
			// the pot back at 0.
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
			// The newcomer joins mid-round; the 510 message naming it arrives before it shows up
			// as a waiting user.
			meena.join(ServerUtilities.TABLE_NAME);
			meena.await("510," + meena.id);
			waitFor("newcomer seated", () -> activity.table.getUser().size() == 3);
			assertTrue(user(meena.id).isWaitingUser());
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			// After the app's chaal the turn goes back to ravi, passing over the waiting newcomer.
			activity.btnChaal.performClick();
			waitForTurn(ravi.id);
		}
	}

	@Test
	public void backMidTurnMovesTheTurnOnForTheOthersAndTheLeaverKeepsWhatIsLeftAfterTheStakes() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			// The second client is seated after ravi and before the app, so the turn order is
			// ravi, other client, app.
			otherName = "Meena";
			deal(ravi);
			ravi.send("3," + ravi.id + ",200");
			waitFor("Meena's turn", () -> other.table.getCurrentPlayingUserId() == other.loggedInUserId);
			other.btnChaal.performClick();
			waitForTurn(me.id);
			// The app's seat index in the other client's layout, read while the app is still
			// seated there.
			int seat = DataAccess.getUserById(other.table.getUser(), me.id).getLayoutId();
			// The app leaves on its turn having paid only the 200 boot, so its total is 10000 -
			// 200 = 9800.
			activity.onBackPressed();
			controller.pause().stop().destroy();
			ravi.await("1006," + me.id + ",9800");
			ravi.await("6," + me.id);
			// The other client must drop the leaver to two users and hand the turn to ravi, who
			// comes after the app.
			waitFor("turn moved on", () -> other.table.getCurrentPlayingUserId() == ravi.id && other.table.getUser().size() == 2);
			assertEquals(View.INVISIBLE, other.lnlytUser[seat].getVisibility());
			assertEquals(9800, PreferenceDataAccessLayer.getUserDetails(activity).getTotalAmount());
			// The server's stored chips for the app also settle to 9800.
			waitFor("server total", () -> server.users.get(me.id).chips == 9800);
		}
	}

	@Test
	public void aNewcomerShowsTheTotalsThatThePlayersSendAfterTheRound() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			// Signed in after the deal, so the newcomer's client joins while the round runs and is
			// seated as waiting.
			signIn("Meena", 10000, "");
			final PlayActivity newcomer = client(3);
			waitFor("waiting", () -> DataAccess.getUserById(newcomer.table.getUser(), newcomer.loggedInUserId).isWaitingUser());
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			// Packing after paying only the boot leaves the app 9800, which it reports; ravi's
			// 10200 is 10000 - 200 boot - 200 stake + the 600 pot, sent by hand.
			activity.btnPack.performClick();
			ravi.await("1006," + me.id + ",9800");
			ravi.send("1006," + ravi.id + ",10200");
			waitFor("totals", () -> DataAccess.getUserById(newcomer.table.getUser(), ravi.id).getTotalAmount() == 10200);
			User shown = DataAccess.getUserById(newcomer.table.getUser(), me.id);
			assertEquals(9800, shown.getTotalAmount());
			// 9800 is shown in short form as 9.8K in the app's seat.
			assertEquals("9.8K", newcomer.tvUserChips[shown.getLayoutId()].getText().toString());
		}
	}

	@Test
	public void afterTheBlindLimitThePlayerHasSeenTheCards() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			deal(ravi);
			// Each pass is one blind stake from ravi and one from the app; after
			// PLAY_NOW_TABLE_BLIND_LIMITS passes both players count as seen.
			for (int i = 0; i < GlobalData.PLAY_NOW_TABLE_BLIND_LIMITS; i++) {
				assertFalse(user(me.id).isHasSeen());
				ravi.send("3," + ravi.id + ",200");
				waitForTurn(me.id);
				activity.btnChaal.performClick();
				ravi.await("3," + me.id + ",");
				waitForTurn(ravi.id);
			}
			assertTrue(user(me.id).isHasSeen());
			assertTrue(user(ravi.id).isHasSeen());
			// Once seen, the button reads Chaal and seeing the cards is no longer offered.
			assertEquals("Chaal", activity.btnChaal.getText().toString());
			assertFalse(activity.btnSeeCards.isEnabled());
		}
	}

	@Test
	public void noStakeIsAboveTheChaalLimitAndThePotLimitEndsTheRoundInAShow() throws Exception {
		// The static limits are lowered here and restored in finally, since the other tests read
		// the same fields.
		int chaalLimit = GlobalData.PLAY_NOW_TABLE_CHAAL_LIMITS, potLimit = GlobalData.PLAY_NOW_TABLE_POT_LIMITS;
		GlobalData.PLAY_NOW_TABLE_CHAAL_LIMITS = 300;
		GlobalData.PLAY_NOW_TABLE_POT_LIMITS = 1100;
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			// A trail for the app, a high card for Ravi.
			dealAndSeenChaal(ravi, HandRankingTest.cards(0, 3, 1, 3, 2, 3), HandRankingTest.cards(0, 12, 1, 10, 3, 0));
			// Blind against a seen player is double, 400, but the limit is 300.
			activity.btnChaal.performClick();
			ravi.await("3," + me.id + ",300");
			waitForTurn(ravi.id);
			// The pot is 400 + 200 + 300 = 900, still under the 1100 limit, so the round goes on.
			assertTrue(activity.table.isGameRunning());
			// ravi's 200 brings the pot to 1100, the limit, so the round ends in a show; the app's
			// trail wins and gets 10000 - 200 - 300 + 1100 = 10600.
			ravi.send("2," + ravi.id + ",200");
			waitFor("round over", () -> !activity.table.isGameRunning());
			assertEquals(10600, user(me.id).getTotalAmount());
			assertTrue(activity.tvGameStartTimer.getText().toString().startsWith("Asha won 1.1K"));
		} finally {
			GlobalData.PLAY_NOW_TABLE_CHAAL_LIMITS = chaalLimit;
			GlobalData.PLAY_NOW_TABLE_POT_LIMITS = potLimit;
		}
	}

	@Test
	public void aShowPicksTheHigherHandAndSeenPlayersPayByTheNextPlayer() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi")) {
			// Two pairs: 2-2-A for the app, 3-3-2 for Ravi.
			dealAndSeenChaal(ravi, HandRankingTest.cards(0, 0, 1, 0, 2, 12), HandRankingTest.cards(0, 1, 1, 1, 3, 0));
			// The app's show is sent as 400; the pot becomes 400 + 200 + 400 = 1000 and the pair
			// of threes beats the pair of twos.
			activity.btnShow.performClick();
			ravi.await("5," + me.id + ",400");
			waitFor("round over", () -> !activity.table.isGameRunning());
			// ravi gets 10000 - 200 - 200 + 1000 = 10600 and the app keeps 10000 - 200 - 400 =
			// 9400.
			assertEquals(10600, user(ravi.id).getTotalAmount());
			assertEquals(9400, user(me.id).getTotalAmount());
			assertTrue(activity.tvGameStartTimer.getText().toString().startsWith("Ravi won 1K"));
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
			// After seeing, the first card image of row 2 holds a drawable.
			assertTrue(activity.imgvBlindCard[2][0].getDrawable() != null);
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(me.id);
			// Against ravi's blind 200 the seen app's chaal goes out as 100 under code 2.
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
			// Moving the clock past PLAYING_TIME lets the app's turn timer run out; the app then
			// sends 0 with its id and is marked packed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalData.PLAYING_TIME + 1000));
			ravi.await("0," + me.id);
			waitFor("round over", () -> !activity.table.isGameRunning());
			assertTrue(user(me.id).isPackedUser());
			// ravi takes the 600 pot: 10000 - 200 boot - 200 stake + 600 = 10200.
			assertEquals(10200, user(ravi.id).getTotalAmount());
		}
	}

	@Test
	public void sideShowsDeclinedAndAccepted() throws Exception {
		try (Peer ravi = new Peer(server.users, "Ravi"); Peer meena = new Peer(server.users, "Meena")) {
			// The turn order is ravi, meena, app.
			deal(ravi, meena);
			ravi.send("3," + ravi.id + ",200");
			waitForTurn(meena.id);
			meena.send("3," + meena.id + ",200");
			waitForTurn(me.id);
			assertTrue(activity.btnSideShow.isEnabled());
			// The app asks meena, who moved before it, for a side show at 200.
			activity.btnSideShow.performClick();
			meena.await("4," + me.id + ",200," + meena.id);
			// meena's 302 reply naming both declines, so all three still play and the turn passes
			// to ravi.
			meena.send("302," + meena.id + "," + me.id);
			waitForTurn(ravi.id);
			assertEquals(3, DataAccess.getPlayingUsers(activity.table.getUser()).size());

			// ravi now asks the app; the dialog is recognised by its accept button.
			ravi.send("4," + ravi.id + ",200," + me.id);
			waitFor("side show asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnAccept) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.imgBtnAccept).performClick();
			ravi.await("301," + me.id + "," + ravi.id);
			waitForTurn(meena.id);
			// The hands are the server's deal, so the loser is found with the app's own Winner
			// over the two hands; only that player must be packed.
			Winner winner = new Winner();
			winner.joinUser(user(ravi.id));
			winner.joinUser(user(me.id));
			User loser = winner.findWinner().getId() == ravi.id ? user(me.id) : user(ravi.id);
			assertTrue(loser.isPackedUser());
			assertFalse(user(meena.id).isPackedUser());
			assertEquals(2, DataAccess.getPlayingUsers(activity.table.getUser()).size());
		}
	}
}
