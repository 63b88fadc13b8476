/*
 * Represents a playing card by suit and rank number, plus an order index equal to suit * 13 +
 * number; either constructor fills all three, so Card(27) and Card(2, 1) both give suit 2, number
 * 1, order 27.
 */
package com.pelritia.teenpatti_ultimate.model;

public class Card implements Comparable<Card> {
	private int suit;
	private int number;
	private int order;
	
	public Card(int order) {
		this.order = order;
		this.suit = order/13;
		this.number = order%13;
	}
	
	public Card(int suit, int number) {
		this.suit = suit;
		this.number = number;
		this.order = suit*13 + number;
	}
	
	public int getSuit() {
		return suit;
	}
	public void setSuit(int suit) {
		this.suit = suit;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	@Override
	public boolean equals(Object obj) {
		Card temp = (Card)obj;
		return (this.number == temp.getNumber() && this.suit == temp.getSuit());
	}
	
	@Override
	public String toString() {
		return Suit.string[this.suit] + "-" + Number.string[this.number];
	}

	/**
	 * With ACE of suit 0 as this card and KING of suit 3 as the argument, (11*100+3) - (12*100+0)
	 * = -97, so the ace sorts first.
	 */
	@Override
	public int compareTo(Card card) {
		// Descending by number, then by suit
		return (card.getNumber()*100 + card.getSuit()) - (this.number*100+this.suit);
	}
}
