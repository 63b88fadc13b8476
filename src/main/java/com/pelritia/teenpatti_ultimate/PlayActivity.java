/*
 * Joins a table's message exchange, applies every incoming comma-separated message to a local
 * Table model and the seat views, and sends the logged-in player's moves as messages. onCreate
 * binds the views and calls joinTable, which builds the Table, starts the consumer and sends the
 * join request. onReceiveMessage parses each message, handles seating, chat, leaving and chip
 * totals itself, and passes every other action to play, then refreshes the buttons with
 * setControls. The click and timer handlers only send; the local Table state changes only in the
 * receive path. chaalValue, blinds, the side-show ids and the three timers are shared round state,
 * cleared by resetForNextRound or leaveTable.
 */
package com.pelritia.teenpatti_ultimate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.business_logic.Logout;
import com.pelritia.teenpatti_ultimate.business_logic.MyCountDownTimer;
import com.pelritia.teenpatti_ultimate.business_logic.Table;
import com.pelritia.teenpatti_ultimate.business_logic.Winner;
import com.pelritia.teenpatti_ultimate.data_access.DataAccess;
import com.pelritia.teenpatti_ultimate.dialog.Dialogs;
import com.pelritia.teenpatti_ultimate.dialog.SideShowDialog;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.CommonUtilities;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.model.User;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncConsumerResponse;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncProducerRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncRabbitMQRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.MessageConsumer;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import java.util.ArrayList;

/**
 * The game table. Every client applies the table's messages ("action,userId[,...]", codes of
 * Actions) to its own Table in the same order, so the betting rules run here and in DataAccess and
 * Winner; the server only seats, starts and deals.
 */
public class PlayActivity extends Activity implements View.OnClickListener, MessageConsumer.OnReceiveMessageHandler,
		AsyncRabbitMQRequest.OnAsyncRabbitMQRequestComplete, MyCountDownTimer.OnCountDownTimerCompleteListener,
		SideShowDialog.OnSideShowDialogButtonClickListener {

	/**
	 * Seat layouts indexed by seat number; UIReference reads one entry per seat up to
	 * GlobalData.TOTAL_USERS, so this array needs at least that many entries.
	 */
	static final int[] SEAT_IDS = { R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4 };
	/**
	 * Indexed by card position up to GlobalData.TOTAL_CARDS_PER_USER, the same way CARD_VALUE_IDS
	 * is.
	 */
	static final int[] BLIND_CARD_IDS = { R.id.imgvBlindCard0, R.id.imgvBlindCard1, R.id.imgvBlindCard2 };
	static final int[] CARD_VALUE_IDS = { R.id.imgvCardValue0, R.id.imgvCardValue1, R.id.imgvCardValue2 };
	/**
	 * In milliseconds, as postDelayed takes it: the next round is requested three seconds after
	 * endRound.
	 */
	static final long NEXT_ROUND_DELAY = 3000;

	/**
	 * Every per-seat array below is indexed by a user's layout id and filled once by UIReference.
	 */
	RelativeLayout[] lnlytUser = new RelativeLayout[GlobalData.TOTAL_USERS];
	LinearLayout[] lnlytJustUserView = new LinearLayout[GlobalData.TOTAL_USERS];
	ImageView[][] imgvBlindCard = new ImageView[GlobalData.TOTAL_USERS][GlobalData.TOTAL_CARDS_PER_USER];
	ImageView[][] imgvCardValue = new ImageView[GlobalData.TOTAL_USERS][GlobalData.TOTAL_CARDS_PER_USER];
	ImageView[] imgvProfilePic = new ImageView[GlobalData.TOTAL_USERS];
	TextView[] tvLastChaalValue = new TextView[GlobalData.TOTAL_USERS];
	TextView[] tvUserName = new TextView[GlobalData.TOTAL_USERS];
	TextView[] tvUserChips = new TextView[GlobalData.TOTAL_USERS];
	TextView[] tvUserTimer = new TextView[GlobalData.TOTAL_USERS];
	TextView[] tvChatMessage = new TextView[GlobalData.TOTAL_USERS];
	TextView tvPotValue, tvGameStartTimer;
	ImageButton imgBtnMenu, imgBtnInfo, imgBtnChat;
	Button btnSeeCards, btnChaal, btnPack, btnSideShow, btnShow;

	Table table;
	MessageConsumer messageConsumer;
	/**
	 * Created on demand, so each may still be null; leaveTable checks for that before cancelling.
	 */
	MyCountDownTimer startTimer, playTimer, sideShowTimer;
	/**
	 * chaalValue is the last stake paid, reset to the boot amount when a round's first mover is
	 * named; both side-show ids are -1 when no side show is pending.
	 */
	int loggedInUserId, chaalValue, sideShowUserId = -1, sideShowTargetId = -1;
	/** Blind stakes this round, by seat; at the table's blind limit the player has to see the cards. */
	int[] blinds = new int[GlobalData.TOTAL_USERS];
	/**
	 * Built with no Looper argument, so it runs posts on the thread that constructs the activity;
	 * it only delays and cancels nextRound.
	 */
	Handler handler = new Handler();

	/**
	 * Posted only by endRound; leaveTable and resetForNextRound remove it, so no request for the
	 * next round goes out after leaving.
	 */
	Runnable nextRound = new Runnable() {
		public void run() {
			resetForNextRound();
			send(Actions.NEXT_ROUND_REQUEST + "," + loggedInUserId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// Views are bound before joinTable, which writes tvPotValue and enables buttons through
		// setControls.
		UIReference();
		// Must be set before joinTable, because the join request carries this id.
		loggedInUserId = PreferenceDataAccessLayer.getUserDetails(getApplicationContext()).getUserId();
		// Registered on the application context; onDestroy unregisters from that same context.
		getApplicationContext().registerReceiver(mHandleMessageLogoutReceiver, new IntentFilter(
				"com.pelritia.teenpatti_ultimate.DISPLAY_MESSAGE_ACTION_APP_LOGOUT"));
		joinTable(ServerUtilities.TABLE_NAME);
	}

	public void UIReference() {
		for (int i = 0; i < GlobalData.TOTAL_USERS; i++) {
			lnlytUser[i] = (RelativeLayout) findViewById(SEAT_IDS[i]);
			lnlytJustUserView[i] = (LinearLayout) lnlytUser[i].findViewById(R.id.lnlytJustUserView);
			// Picks the seat's drawable by its index, e.g. seat 2 gets
			// "animation_list_frame_user_2"; getIdentifier returns 0 when no such drawable exists.
			lnlytJustUserView[i].setBackgroundResource(getResources().getIdentifier("animation_list_frame_user_" + i, "drawable", getPackageName()));
			for (int j = 0; j < GlobalData.TOTAL_CARDS_PER_USER; j++) {
				imgvBlindCard[i][j] = (ImageView) lnlytUser[i].findViewById(BLIND_CARD_IDS[j]);
				imgvCardValue[i][j] = (ImageView) lnlytUser[i].findViewById(CARD_VALUE_IDS[j]);
			}
			imgvProfilePic[i] = (ImageView) lnlytUser[i].findViewById(R.id.imgvProfilePic);
			tvLastChaalValue[i] = (TextView) lnlytUser[i].findViewById(R.id.tvLastChaalValue);
			tvUserName[i] = (TextView) lnlytUser[i].findViewById(R.id.tvUserName);
			tvUserChips[i] = (TextView) lnlytUser[i].findViewById(R.id.tvUserChips);
			tvUserTimer[i] = (TextView) lnlytUser[i].findViewById(R.id.tvUserTimer);
			tvChatMessage[i] = (TextView) lnlytUser[i].findViewById(R.id.tvChatMessage);
		}
		tvPotValue = (TextView) findViewById(R.id.tvPotValue);
		tvGameStartTimer = (TextView) findViewById(R.id.tvGameStartTimer);
		imgBtnMenu = (ImageButton) findViewById(R.id.imgBtnMenu);
		imgBtnInfo = (ImageButton) findViewById(R.id.imgBtnInfo);
		imgBtnChat = (ImageButton) findViewById(R.id.imgBtnChat);
		btnSeeCards = (Button) findViewById(R.id.btnSeeCards);
		btnChaal = (Button) findViewById(R.id.btnChaal);
		btnPack = (Button) findViewById(R.id.btnPack);
		btnSideShow = (Button) findViewById(R.id.btnSideShow);
		btnShow = (Button) findViewById(R.id.btnShow);
		for (View v : new View[] { imgBtnMenu, imgBtnInfo, imgBtnChat, btnSeeCards, btnChaal, btnPack, btnSideShow, btnShow })
			v.setOnClickListener(this);
	}

	/** The table's limits come from GlobalData for the kind that its name holds. */
	public static Table getTableForName(String name) {
		// Checked in this order and the first match wins; a name that matches none of the four
		// kinds gets the play-now limits.
		if (name.contains(GlobalData.NO_LIMIT_FIRST_TABLE))
			return new Table(name, GlobalData.NO_LIMIT_FIRST_TABLE_BOOT_AMOUNT, GlobalData.NO_LIMIT_FIRST_TABLE_BLIND_LIMITS, GlobalData.NO_LIMIT_FIRST_TABLE_CHAAL_LIMITS, GlobalData.NO_LIMIT_FIRST_TABLE_POT_LIMITS);
		if (name.contains(GlobalData.NO_LIMIT_SECOND_TABLE))
			return new Table(name, GlobalData.NO_LIMIT_SECOND_TABLE_BOOT_AMOUNT, GlobalData.NO_LIMIT_SECOND_TABLE_BLIND_LIMITS, GlobalData.NO_LIMIT_SECOND_TABLE_CHAAL_LIMITS, GlobalData.NO_LIMIT_SECOND_TABLE_POT_LIMITS);
		if (name.contains(GlobalData.PRIVATE_FIRST_TABLE))
			return new Table(name, GlobalData.PRIVATE_FIRST_TABLE_BOOT_AMOUNT, GlobalData.PRIVATE_FIRST_TABLE_BLIND_LIMITS, GlobalData.PRIVATE_FIRST_TABLE_CHAAL_LIMITS, GlobalData.PRIVATE_FIRST_TABLE_POT_LIMITS);
		if (name.contains(GlobalData.PRIVATE_SECOND_TABLE))
			return new Table(name, GlobalData.PRIVATE_SECOND_TABLE_BOOT_AMOUNT, GlobalData.PRIVATE_SECOND_TABLE_BLIND_LIMITS, GlobalData.PRIVATE_SECOND_TABLE_CHAAL_LIMITS, GlobalData.PRIVATE_SECOND_TABLE_POT_LIMITS);
		return new Table(name, GlobalData.PLAY_NOW_TABLE_BOOT_AMOUNT, GlobalData.PLAY_NOW_TABLE_BLIND_LIMITS, GlobalData.PLAY_NOW_TABLE_CHAAL_LIMITS, GlobalData.PLAY_NOW_TABLE_POT_LIMITS);
	}

	/** Listens on the table's exchange first; AsyncTask runs one task at a time, so the join goes out after that. */
	public void joinTable(String tableName) {
		// A fresh Table replaces the old one, so no seated users or round state carry over from a
		// previous table.
		table = getTableForName(tableName);
		messageConsumer = new MessageConsumer(ServerUtilities.HOST, tableName, ServerUtilities.EXCHANGE_TYPE);
		messageConsumer.setOnReceiveMessageHandler(this);
		new AsyncConsumerResponse().execute(messageConsumer);
		send(Actions.JOIN_REQUEST + "," + loggedInUserId);
		tvPotValue.setText("");
		setControls();
	}

	/** Tells the table once, with the player's total after this round's stakes, whichever way the player leaves. */
	void leaveTable() {
		// Only a seated player has a total in this table to store and announce.
		if (DataAccess.isUserExists(table.getUser(), loggedInUserId))
			storeAndSendTotal();
		send(Actions.LEAVE_GAME + "," + loggedInUserId);
		// The consumer is disposed and the pending next round and timers are cancelled, so none of
		// them acts on the table after leaving.
		messageConsumer.dispose();
		handler.removeCallbacks(nextRound);
		for (MyCountDownTimer timer : new MyCountDownTimer[] { startTimer, playTimer, sideShowTimer })
			if (timer != null)
				timer.cancel();
	}

	void send(String message) {
		// Each message is a new producer task on the current table's exchange, so a message sent
		// before the table is switched still goes to the old table.
		new AsyncProducerRequest(table.getTableName()).execute(message);
	}

	User getLoggedInUser() {
		return DataAccess.getUserById(table.getUser(), loggedInUserId);
	}

	@Override
	public void onReceiveMessage(String message) {
		Log.e("table message", message);
		// The limit -1 keeps trailing empty fields, so field positions stay fixed, e.g. "7,5,"
		// splits into three entries; a non-numeric first field makes parseInt throw
		// NumberFormatException.
		String[] msg = message.split(",", -1);
		int action = Integer.parseInt(msg[0]);
		// This action carries no user id, so it is handled before the second field is read.
		if (action == Actions.TABLE_TO_USER_GAME_SETUP_PROCEED_TO_START) {
			proceedToStart();
			return;
		}
		int userId = Integer.parseInt(msg[1]);
		User user = DataAccess.getUserById(table.getUser(), userId);
		boolean isUserExists = DataAccess.isUserExists(table.getUser(), userId);
		switch (action) {
		case Actions.TABLE_TO_USER_GAME_SETUP:
			seatUser(msg);
			break;
		case Actions.TABLE_TO_USER_GAME_SETUP_GAME_RUNNING:
			// Only the joining player's own copy applies this: it marks itself waiting, so the
			// default branch ignores moves until the next round.
			if (userId == loggedInUserId) {
				table.setGameRunning(true);
				user.setWaitingUser(true);
				tvGameStartTimer.setText("Please wait for the next round");
				tvGameStartTimer.setVisibility(View.VISIBLE);
			}
			break;
		case Actions.CHAT_MESSAGE:
			if (isUserExists) {
				// Splitting into at most three fields keeps commas inside the chat text, e.g.
				// "code,5,hi, all" shows "hi, all".
				tvChatMessage[user.getLayoutId()].setText(message.split(",", 3)[2]);
				tvChatMessage[user.getLayoutId()].setVisibility(View.VISIBLE);
			}
			break;
		case Actions.LEAVE_GAME:
			// The player's own leave message is ignored here; leaveTable already handled that
			// side.
			if (isUserExists && userId != loggedInUserId)
				leaveUser(user);
			break;
		case Actions.USER_CHIP_STATUS:
			if (isUserExists) {
				user.setTotalAmount(Integer.parseInt(msg[2]));
				tvUserChips[user.getLayoutId()].setText(CommonUtilities.convertAmountToShortIndian(user.getTotalAmount()));
			}
			break;
		default:
			// Every game action goes to play, but only for seated users and only while the
			// logged-in player is not waiting.
			if (isUserExists && !getLoggedInUser().isWaitingUser())
				play(action, user, msg);
		}
		setControls();
	}

	/** "505,id,name,password,profilePic,totalAmount,fbId,playSequence,loginType", in the order of User's constructor. */
	void seatUser(String[] msg) {
		int id = Integer.parseInt(msg[1]);
		// A repeated setup message for a seated user is ignored.
		if (DataAccess.isUserExists(table.getUser(), id))
			return;
		User user = new User(id, msg[2], msg[3], Integer.parseInt(msg[4]), Integer.parseInt(msg[5]), msg[6],
				Integer.parseInt(msg[7]), Integer.parseInt(msg[8]));
		// A user who arrives while a round runs sits out as waiting until the next round.
		user.setWaitingUser(table.isGameRunning());
		table.joinUser(user);
		// Layouts are assigned only once the logged-in player is seated; after that, every seated
		// user's layout is recomputed and redrawn on each arrival.
		if (!DataAccess.isUserExists(table.getUser(), loggedInUserId))
			return;
		for (User u : table.getUser()) {
			u.setLayoutId(DataAccess.getLayoutByUserId(this, table.getUser(), u.getId()));
			lnlytUser[u.getLayoutId()].setVisibility(View.VISIBLE);
			tvUserName[u.getLayoutId()].setText(u.getName());
			tvUserChips[u.getLayoutId()].setText(CommonUtilities.convertAmountToShortIndian(u.getTotalAmount()));
			DataAccess.setProfilePic(this, u, imgvProfilePic[u.getLayoutId()]);
		}
	}

	void play(int action, User user, String[] msg) {
		// Taken before the switch, so each case sees the turn as it stood when the message
		// arrived.
		boolean isTurn = isTurn(user);
		switch (action) {
		case Actions.TABLE_TO_USER_CARD:
			if (startTimer != null)
				startTimer.cancel();
			tvGameStartTimer.setVisibility(View.INVISIBLE);
			table.setGameRunning(true);
			// Each player gets their own card message, with three card fields, and pays the boot
			// amount from it.
			DataAccess.setCardsToUser(user, msg[2], msg[3], msg[4]);
			DataAccess.displayCards(imgvBlindCard, imgvCardValue, user.getLayoutId());
			pay(user, table.getBootAmount());
			break;
		case Actions.TABLE_TO_USER_MOVE_HOLDER:
			table.setCurrentRoundInitiatorUserId(user.getId());
			// The first stake of the round is derived from the boot amount.
			chaalValue = table.getBootAmount();
			setTurn(user);
			break;
		case Actions.USER_CARD_SEEN:
		case Actions.FORCE_SEE_CARDS:
			// A seen message for a packed, waiting or cardless player changes nothing.
			if (!isPlaying(user))
				break;
			user.setHasSeen(true);
			// Only the player's own cards are turned face up; other seats just show "Seen".
			if (user.getId() == loggedInUserId) {
				DataAccess.displayCardsValues(this, imgvBlindCard, imgvCardValue, user.getCard(), user.getLayoutId());
			} else {
				tvLastChaalValue[user.getLayoutId()].setText("Seen");
				tvLastChaalValue[user.getLayoutId()].setVisibility(View.VISIBLE);
			}
			break;
		case Actions.BLIND:
		case Actions.CHAAL:
			if (isTurn) {
				chaalValue = Integer.parseInt(msg[2]);
				pay(user, chaalValue);
				// Blinds are counted per seat; the count equal to the limit forces a see once,
				// e.g. with a limit of 4 the fourth blind reveals the cards, and a limit of 0
				// never forces one.
				if (action == Actions.BLIND && ++blinds[user.getLayoutId()] == table.getBlindLimits())
					play(Actions.FORCE_SEE_CARDS, user, msg);
				setTurn(DataAccess.getNextPlayingUserTurn(table.getUser(), user.getId()));
			}
			break;
		case Actions.PACKED:
			// A pack is accepted from any player still in the round, even out of turn.
			if (isPlaying(user))
				packUser(user);
			break;
		case Actions.PACKED_TIME_OUT:
			// A time-out pack counts only while it is still that player's turn, so a late time-out
			// after the turn moved on is dropped.
			if (isTurn)
				packUser(user);
			break;
		case Actions.SIDESHOW:
			if (isTurn) {
				chaalValue = Integer.parseInt(msg[2]);
				pay(user, chaalValue);
				// While the side-show ids are set, isTurn is false for everyone, so no stake is
				// accepted until the answer arrives.
				playTimer.cancel();
				sideShowUserId = user.getId();
				sideShowTargetId = Integer.parseInt(msg[3]);
				// The target gets the dialog with the requester's id as its params; the requester
				// runs the answer timer on the target's seat.
				if (sideShowTargetId == loggedInUserId)
					SideShowDialog.sideShowDialog(this, this, "" + user.getId(), "sideShow");
				else if (sideShowUserId == loggedInUserId)
					sideShowTimer = (MyCountDownTimer) new MyCountDownTimer(this, "sideShowTimeOut", GlobalData.SIDE_SHOW_TIME, GlobalData.INTERVAL,
							tvUserTimer[DataAccess.getUserById(table.getUser(), sideShowTargetId).getLayoutId()], MyCountDownTimer.PLAY_INTERVAL).start();
			}
			break;
		case Actions.USER_ACCEPTED_SIDE_SHOW:
		case Actions.USER_REJECTED_SIDE_SHOW:
			// The second field is the target and the third the requester, whether the answer comes
			// from the dialog or from the requester's time-out.
			if (user.getId() == sideShowTargetId && Integer.parseInt(msg[2]) == sideShowUserId) {
				User requester = DataAccess.getUserById(table.getUser(), sideShowUserId);
				if (sideShowTimer != null)
					sideShowTimer.cancel();
				// Cleared before packing and moving the turn, so isTurn works again from here on.
				sideShowUserId = -1;
				sideShowTargetId = -1;
				if (action == Actions.USER_ACCEPTED_SIDE_SHOW) {
					Winner winner = new Winner();
					winner.joinUser(requester);
					winner.joinUser(user);
					// Whichever of the two findWinner does not return is packed.
					User loser = winner.findWinner() == requester ? user : requester;
					packUser(loser);
					// A losing requester was the current player, so packUser already moved the
					// turn or ended the round; an ended round needs nothing more.
					if (loser == requester || !table.isGameRunning())
						break;
				}
				// When the target lost or refused, the turn passes on from the requester.
				setTurn(DataAccess.getNextPlayingUserTurn(table.getUser(), requester.getId()));
			}
			break;
		case Actions.SHOW:
			// A show is accepted only with exactly two players left, and the stake is paid before
			// the cards are compared.
			if (isTurn && DataAccess.getPlayingUsers(table.getUser()).size() == 2) {
				pay(user, Integer.parseInt(msg[2]));
				declareWinner();
			}
			break;
		}
	}

	/** A show among all who still play. */
	void declareWinner() {
		Winner winner = new Winner();
		winner.joinUsers(DataAccess.getPlayingUsers(table.getUser()));
		endRound(winner.findWinner());
	}

	/** A stake as DataAccess gives it, at most the table's chaal limit (0 is no limit). */
	int getStake(User user) {
		int stake = DataAccess.getBootValue(table.getUser(), user, chaalValue);
		// E.g. a stake of 800 at a chaal limit of 500 gives 500; with a limit of 0 it stays 800.
		return table.getChaalLimits() > 0 ? Math.min(stake, table.getChaalLimits()) : stake;
	}

	boolean isPlaying(User user) {
		// The card checks keep a seated player who has not been dealt this round out of play.
		return table.isGameRunning() && user.getCard() != null && user.getCard()[0] != null && !user.isWaitingUser() && !user.isPackedUser();
	}

	/** The player may stake now, unless a side show waits for its answer. */
	boolean isTurn(User user) {
		return isPlaying(user) && user.getId() == table.getCurrentPlayingUserId() && sideShowUserId == -1;
	}

	void pay(User user, int amount) {
		// Applied on every client from the echoed message, so all copies of the pot and totals
		// move together.
		user.setTotalAmount(user.getTotalAmount() - amount);
		user.setLastChaalValue(amount);
		table.setPotValue(table.getPotValue() + amount);
		tvLastChaalValue[user.getLayoutId()].setText("" + amount);
		tvLastChaalValue[user.getLayoutId()].setVisibility(View.VISIBLE);
		tvUserChips[user.getLayoutId()].setText(CommonUtilities.convertAmountToShortIndian(user.getTotalAmount()));
		tvPotValue.setText("Pot " + CommonUtilities.convertAmountToShortIndian(table.getPotValue()));
	}

	/** Play moves on to that player, unless the pot has reached the table's pot limit (0 is no limit): then all who still play show. */
	void setTurn(User user) {
		// Checked before the turn moves, e.g. with a pot limit of 10000 a pot of 10200 goes
		// straight to a show among all who still play.
		if (table.getPotLimits() > 0 && table.getPotValue() >= table.getPotLimits()) {
			declareWinner();
			return;
		}
		table.setCurrentPlayingUserId(user.getId());
		if (playTimer != null)
			playTimer.cancel();
		// Only the current player's seat shows a timer; every client runs it, but only the current
		// player's client sends the time-out.
		for (TextView tv : tvUserTimer)
			tv.setVisibility(View.INVISIBLE);
		playTimer = (MyCountDownTimer) new MyCountDownTimer(this, "playTimeOut", GlobalData.PLAYING_TIME, GlobalData.INTERVAL,
				tvUserTimer[user.getLayoutId()], MyCountDownTimer.PLAY_INTERVAL).start();
	}

	/** Packs a player; the turn moves on when it was theirs, and one player left wins the pot. */
	void packUser(User user) {
		User next = DataAccess.getNextPlayingUserTurn(table.getUser(), user.getId());
		user.setPackedUser(true);
		DataAccess.setPackedUserFrame(this, lnlytJustUserView, user);
		ArrayList<User> playingUsers = DataAccess.getPlayingUsers(table.getUser());
		// When a single player remains, they win; otherwise the turn only moves if the packed
		// player held it.
		if (playingUsers.size() == 1)
			endRound(playingUsers.get(0));
		else if (user.getId() == table.getCurrentPlayingUserId())
			setTurn(next);
	}

	void leaveUser(User user) {
		// A leaving player still in the round is packed first, so the turn and the win check run
		// before the seat is cleared.
		if (isPlaying(user) && !getLoggedInUser().isWaitingUser())
			packUser(user);
		// The seat is cleared before the user leaves the table, while the user's layout id is
		// still at hand.
		DataAccess.leaveUser(this, lnlytUser, lnlytJustUserView, imgvBlindCard, imgvCardValue, tvLastChaalValue, user.getLayoutId());
		table.leaveUser(user);
	}

	void endRound(User winner) {
		if (playTimer != null)
			playTimer.cancel();
		for (TextView tv : tvUserTimer)
			tv.setVisibility(View.INVISIBLE);
		// Marked not running first, so isTurn and isPlaying are false for every later message of
		// this round.
		table.setGameRunning(false);
		winner.setTotalAmount(winner.getTotalAmount() + table.getPotValue());
		// The cards of every player still in the round are shown face up at the end.
		for (User u : DataAccess.getPlayingUsers(table.getUser()))
			DataAccess.displayCardsValues(this, imgvBlindCard, imgvCardValue, u.getCard(), u.getLayoutId());
		for (User u : table.getUser())
			tvUserChips[u.getLayoutId()].setText(CommonUtilities.convertAmountToShortIndian(u.getTotalAmount()));
		tvGameStartTimer.setText(winner.getName() + " won " + CommonUtilities.convertAmountToShortIndian(table.getPotValue()));
		tvGameStartTimer.setVisibility(View.VISIBLE);
		// Every client stores and announces its own total at each round end.
		storeAndSendTotal();
		handler.postDelayed(nextRound, NEXT_ROUND_DELAY);
	}

	/** Stores the player's own total and tells the table (USER_CHIP_STATUS). */
	void storeAndSendTotal() {
		User loggedInUser = getLoggedInUser();
		DataAccess.setLoggedInTotalAmount(getApplicationContext(), loggedInUser);
		send(Actions.USER_CHIP_STATUS + "," + loggedInUserId + "," + loggedInUser.getTotalAmount());
	}

	void resetForNextRound() {
		// Removes any pending next round, so a start countdown does not lead to a second reset.
		handler.removeCallbacks(nextRound);
		java.util.Arrays.fill(blinds, 0);
		DataAccess.resetAllUsersForNextRound(this, table, imgvBlindCard, imgvCardValue, tvLastChaalValue, lnlytJustUserView);
		// Players who sat out the last round join the coming one.
		DataAccess.setAllWaitingUserToPlayingUser(table.getUser());
		tvGameStartTimer.setVisibility(View.INVISIBLE);
		tvPotValue.setText("");
	}

	/** A round may start: the countdown runs, and its end asks the server to deal. */
	void proceedToStart() {
		// Since && binds before ||, this returns when a start is already under way, or when a
		// round runs and the player is not waiting; a waiting player still proceeds.
		if (table.isProceedToStarted() || table.isGameRunning() && !getLoggedInUser().isWaitingUser())
			return;
		resetForNextRound();
		table.setProceedToStarted(true);
		// When this countdown ends, onCountDownTimerCompleteListener asks the server to start the
		// game.
		startTimer = (MyCountDownTimer) new MyCountDownTimer(this, "gameStart", GlobalData.START_TIME, GlobalData.INTERVAL,
				tvGameStartTimer, MyCountDownTimer.GAME_START).start();
	}

	void setControls() {
		User user = getLoggedInUser();
		boolean isTurn = isTurn(user);
		int playingUsers = DataAccess.getPlayingUsers(table.getUser()).size();
		// Seeing cards needs no turn, only a player in the round who has not yet seen.
		btnSeeCards.setEnabled(isPlaying(user) && !user.isHasSeen());
		btnChaal.setText(user.isHasSeen() ? "Chaal" : "Blind");
		btnChaal.setEnabled(isTurn);
		btnPack.setEnabled(isTurn);
		// A side show needs more than two players still in, a show exactly two.
		btnSideShow.setEnabled(isTurn && playingUsers > 2);
		btnShow.setEnabled(isTurn && playingUsers == 2);
	}

	@Override
	public void onClick(View v) {
		User user = getLoggedInUser();
		switch (v.getId()) {
		case R.id.imgBtnMenu:
			Dialogs.showDialogMenu(this);
			return;
		case R.id.imgBtnInfo:
			Dialogs.showDialogTableInfo(this, table);
			return;
		case R.id.imgBtnChat:
			Dialogs.showDialogMessage(this);
			return;
		case R.id.btnSeeCards:
			send(Actions.USER_CARD_SEEN + "," + loggedInUserId);
			break;
		case R.id.btnChaal:
			send((user.isHasSeen() ? Actions.CHAAL : Actions.BLIND) + "," + loggedInUserId + ","
					+ getStake(user));
			break;
		case R.id.btnPack:
			send(Actions.PACKED + "," + loggedInUserId);
			break;
		case R.id.btnSideShow:
			send(Actions.SIDESHOW + "," + loggedInUserId + "," + getStake(user) + ","
					+ DataAccess.getLastPlayingUserPlayed(table.getUser(), loggedInUserId).getId());
			break;
		case R.id.btnShow:
			send(Actions.SHOW + "," + loggedInUserId + "," + getStake(user));
			break;
		}
		// Only the move buttons reach here, since the menu, info and chat buttons return early;
		// the move buttons stay disabled until the next message runs setControls.
		v.setEnabled(false);
	}

	@Override
	public void onCountDownTimerCompleteListener(String label) {
		switch (label) {
		case "gameStart":
			send(Actions.START_THE_GAME + "," + loggedInUserId);
			break;
		case "playTimeOut":
			// Every client runs the play timer, but only the player whose turn ran out sends the
			// time-out, so it goes out once.
			if (table.isGameRunning() && table.getCurrentPlayingUserId() == loggedInUserId)
				send(Actions.PACKED_TIME_OUT + "," + loggedInUserId);
			break;
		case "sideShowTimeOut":
			if (sideShowUserId == loggedInUserId)
				send(Actions.USER_REJECTED_SIDE_SHOW + "," + sideShowTargetId + "," + loggedInUserId);
			break;
		}
	}

	@Override
	public void onSideShowDialogPositiveButtonClickListener(String params, String responseLabel) {
		// params holds the requester's id, as the dialog was given it.
		send(Actions.USER_ACCEPTED_SIDE_SHOW + "," + loggedInUserId + "," + params);
	}

	@Override
	public void onSideShowDialogNegativeButtonClickListener(String params, String responseLabel) {
		send(Actions.USER_REJECTED_SIDE_SHOW + "," + loggedInUserId + "," + params);
	}

	@Override
	public void asyncRabbitMQResponse(String[] strArrResponse, String responseLabel) {
		switch (responseLabel) {
		case "switchTable":
			// The old table's views are cleared, and the player leaves it with their total, before
			// the new name is stored anywhere.
			DataAccess.switchTable(table, lnlytUser, imgvBlindCard, imgvCardValue, tvLastChaalValue);
			leaveTable();
			ServerUtilities.TABLE_NAME = strArrResponse[0];
			PreferenceDataLayer.User user = PreferenceDataAccessLayer.getUserDetails(getApplicationContext());
			user.setTableName(strArrResponse[0]);
			PreferenceDataAccessLayer.setUserDetails(getApplicationContext(), user);
			// Joining last starts a fresh Table and consumer for the new name.
			joinTable(strArrResponse[0]);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		leaveTable();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that is only logged, with "" added so a null message still logs.
			getApplicationContext().unregisterReceiver(mHandleMessageLogoutReceiver);
		} catch (IllegalArgumentException e) {
			Log.e("PlayActivity", e.getMessage() + "");
		}
		super.onDestroy();
	}

	/** Logs the user out when the logout broadcast arrives, as the lobby does. */
	private final BroadcastReceiver mHandleMessageLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logout.logout(PlayActivity.this, MainActivity.class);
		}
	};
}
