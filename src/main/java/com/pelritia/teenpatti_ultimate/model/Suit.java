package com.pelritia.teenpatti_ultimate.model;

/**
 * Values run 0 to 3, and index string (the lower-case names name the card drawables).
 */
public class Suit {
	public static final int CLUBS = 0;
	public static final int DIAMONDS = 1;
	public static final int HEARTS = 2;
	public static final int SPADES = 3;
	
	public static final String[] string = {"CLUBS", "DIAMONDS", "HEARTS", "SPADES"};
}
