/*
 * Holds the game-wide constants that the rest of the program shares: timer durations, the per-user
 * card count and seat count, the table name keys with their response codes, and one group of
 * settings for each table. The timer values are written as multiples of INTERVAL, so each is a
 * whole count of ticks. The per-table settings are public static but not final, so any class can
 * change them at run time, and every reader then sees the new value.
 */
package com.pelritia.teenpatti_ultimate.global;

public class GlobalData {
	
	public static final long INTERVAL = 1000;
	/**
	 * 31 * 1000 = 31000, which is 31 steps of INTERVAL; START_TIME and SIDE_SHOW_TIME below come
	 * to 11 steps each.
	 */
	public static final long PLAYING_TIME = 31 * 1000;
	public static final long START_TIME = 11 * 1000;
	public static final long SIDE_SHOW_TIME = 11 * 1000;
	
	public static final int TOTAL_CARDS_PER_USER = 3;
	public static final int TOTAL_USERS = 5;

	public static final String PLAY_NOW_TABLE = "PLAY_NOW_TABLE";
	public static final String NO_LIMIT_FIRST_TABLE = "NO_LIMIT_FIRST_TABLE";
	public static final String NO_LIMIT_SECOND_TABLE = "NO_LIMIT_SECOND_TABLE";
	public static final String PRIVATE_TABLE = "PRIVATE_TABLE";
	public static final String PRIVATE_FIRST_TABLE = "PRIVATE_FIRST_TABLE";
	public static final String PRIVATE_SECOND_TABLE = "PRIVATE_SECOND_TABLE";
	
	public static final int RESPONSE_TYPE_SUCCESS = 0;
	public static final int RESPONSE_TYPE_PRIVATE_TABLE_CODE_NOT_EXIST = 1;
	public static final int RESPONSE_TYPE_PRIVATE_TABLE_IS_FULL = 2;
	
	/**
	 * Each table group below shares its name prefix with a table key above and has its own ID,
	 * from 1 to 5, with no two groups sharing an ID.
	 */
	public static int PLAY_NOW_TABLE_ID = 1;
	public static int PLAY_NOW_TABLE_BOOT_AMOUNT = 200;
	public static int PLAY_NOW_TABLE_BLIND_LIMITS = 4;
	public static int PLAY_NOW_TABLE_CHAAL_LIMITS = 19200;
	public static int PLAY_NOW_TABLE_POT_LIMITS = 153600;
	
	public static int NO_LIMIT_FIRST_TABLE_ID = 2;
	public static int NO_LIMIT_FIRST_TABLE_BOOT_AMOUNT = 200;
	public static int NO_LIMIT_FIRST_TABLE_BLIND_LIMITS = 4;
	public static int NO_LIMIT_FIRST_TABLE_CHAAL_LIMITS = 0;
	public static int NO_LIMIT_FIRST_TABLE_POT_LIMITS = 0;
	
	public static int NO_LIMIT_SECOND_TABLE_ID = 3;
	public static int NO_LIMIT_SECOND_TABLE_BOOT_AMOUNT = 5000;
	public static int NO_LIMIT_SECOND_TABLE_BLIND_LIMITS = 4;
	public static int NO_LIMIT_SECOND_TABLE_CHAAL_LIMITS = 0;
	public static int NO_LIMIT_SECOND_TABLE_POT_LIMITS = 0;
	
	public static int PRIVATE_FIRST_TABLE_ID = 4;
	public static int PRIVATE_FIRST_TABLE_BOOT_AMOUNT = 200;
	public static int PRIVATE_FIRST_TABLE_BLIND_LIMITS = 4;
	public static int PRIVATE_FIRST_TABLE_CHAAL_LIMITS = 19200;
	public static int PRIVATE_FIRST_TABLE_POT_LIMITS = 153600;
	
	public static int PRIVATE_SECOND_TABLE_ID = 5;
	public static int PRIVATE_SECOND_TABLE_BOOT_AMOUNT = 500;
	public static int PRIVATE_SECOND_TABLE_BLIND_LIMITS = 4;
	public static int PRIVATE_SECOND_TABLE_CHAAL_LIMITS = 19200;
	public static int PRIVATE_SECOND_TABLE_POT_LIMITS = 153600;
	
}
