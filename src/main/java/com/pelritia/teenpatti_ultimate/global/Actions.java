/*
 * Integer codes for game actions and messages, grouped by the comment markers. They cover player
 * moves, boot-out reasons, chat and table join or switch, table commands offset from TABLE_BASE,
 * user-to-user side-show replies in the 300s, and table-to-user messages in the 500s.
 */
package com.pelritia.teenpatti_ultimate.global;

public class Actions {

	/**
	 * The codes 0 through 11 in this class are each used once, so one int tells moves, boot-out
	 * reasons, chat and table switching apart.
	 */
	public static final int SHOW = 5;
	public static final int LEAVE_GAME = 6;
	/**
	 * 1002 equals TABLE_BASE + 2, which none of the TABLE_BASE offsets below use.
	 */
	public static final int USER_TO_TABLE = 1002;

	public static final int PACKED = 1;
	public static final int CHAAL = 2;
	public static final int BLIND = 3;

	public static final int SIDESHOW = 4;

	public static final int PACKED_TIME_OUT = 0;

	/* ------BOOT OUT BASE------ */
	public static final int BOOT_TIME_OUT = 8;
	public static final int PACKED_USER_CHAAL_LIMITS_TOTAL_AMOUNT_OVER = 9;
	/* ------BOOT OUT BASE------ */

	public static final int CHAT_MESSAGE = 7;
	public static final int JOIN_TABLE = 10;
	public static final int SWITCH_TABLE = 11;

	/*---TABLE COMMANDS---*/
	public static final int TABLE_BASE = 1000;
	
	/**
	 * The offsets give 1001 and 1003 to 1007; changing TABLE_BASE moves all of these together.
	 */
	public static final int JOIN_REQUEST = TABLE_BASE+1;
	public static final int START_THE_GAME = TABLE_BASE+3;
	public static final int USER_ACTION_TAKEN = TABLE_BASE+4;
	public static final int USER_CARD_SEEN = TABLE_BASE+5;
	public static final int USER_CHIP_STATUS = TABLE_BASE+6;
	public static final int NEXT_ROUND_REQUEST = TABLE_BASE+7;
	/*---TABLE COMMANDS---*/

	/* --------User To User Card---------- */
	public static final int USER_TO_USER_INFO = 300;
	/**
	 * These sit one and two above USER_TO_USER_INFO (300), for an accepted and a rejected side
	 * show.
	 */
	public static final int USER_ACCEPTED_SIDE_SHOW = 301;
	public static final int USER_REJECTED_SIDE_SHOW = 302;
	/* --------User To User Card---------- */

	/* --------Table To User---------- */
	public static final int TABLE_TO_USER = 500;
	/**
	 * 501 to 510 follow TABLE_TO_USER (500) in steps of one, but they are written as literals, so
	 * changing 500 does not move them.
	 */
	public static final int TABLE_TO_USER_CARD = 501;
	public static final int GREETING_FROM_TABLE = 502;
	public static final int TABLE_TO_USER_MOVE_HOLDER = 503;
	public static final int TABLE_TO_USER_SET_GREEN_CHIP = 504;
	public static final int TABLE_TO_USER_GAME_SETUP = 505;
	public static final int TABLE_TO_USER_SET_SUCC_PREC = 506;
	public static final int TABLE_DECLARE_WINNER = 507;
	public static final int FORCE_SEE_CARDS = 508;
	public static final int TABLE_TO_USER_GAME_SETUP_PROCEED_TO_START = 509;
	public static final int TABLE_TO_USER_GAME_SETUP_GAME_RUNNING = 510;
	/* --------Table To User---------- */

}
