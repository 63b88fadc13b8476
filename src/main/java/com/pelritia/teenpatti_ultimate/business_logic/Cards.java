/*
 * Builds a 52-card deck of four suits by thirteen numbers and deals three-card hands from it. For
 * each player it shuffles the deck and removes the top three cards. The deck is used up as it
 * deals, so one instance serves one deal.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import com.pelritia.teenpatti_ultimate.model.Card;

import java.util.ArrayList;
import java.util.Collections;

public class Cards {

	private ArrayList<Card> card;

	public Cards() {
		card = new ArrayList<Card>();

		for (int itrSuit = 0; itrSuit < 4; itrSuit++) {
			for (int itrNumber = 0; itrNumber < 13; itrNumber++) {
				card.add(new Card(itrSuit, itrNumber));
			}
		}
	}

	public ArrayList<Card[]> distributeCardsAmongUsers(int noOfUsers) {
		ArrayList<Card[]> userCards = null;

		// Zero players gets null, as do more than 17, since 17 hands use 51 of the 52 cards; a
		// negative count skips the loop and returns an empty list.
		if (noOfUsers == 0 || noOfUsers > 17)
			return userCards;

		userCards = new ArrayList<Card[]>();

		for (int i = 0; i < noOfUsers; i++) {
			Card[] uc = new Card[3];
			// The deck is reshuffled before each hand, and removed cards never return, so no card
			// is dealt twice.
			Collections.shuffle(card);
			Collections.shuffle(card);
			Collections.shuffle(card);
			uc[0] = card.remove(0);
			uc[1] = card.remove(0);
			uc[2] = card.remove(0);
			userCards.add(uc);
		}
		return userCards;
	}

	/**
	 * Returns the live deck, which after a deal holds only the undealt cards.
	 */
	public ArrayList<Card> getCards() {
		return card;
	}

	public static void main(String args[]) {
		Cards teenPatti = new Cards();
		ArrayList<Card[]> userCards = teenPatti.distributeCardsAmongUsers(4);

		for (Card[] c : userCards) {
			System.out.println(c[0] + "," + c[1] + "," + c[2]);
		}
	}
}
