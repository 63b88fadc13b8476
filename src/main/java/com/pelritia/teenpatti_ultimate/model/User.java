/*
 * Models one player at the table: identity and login fields, chip total, a card array sized by
 * GlobalData.TOTAL_CARDS_PER_USER, and per-round state such as whether the cards were seen,
 * waiting or packed status and the last chaal value. The full constructor sets up that round
 * state, while the empty constructor leaves the card array null, so cards must be assigned with
 * setCard before getCard is indexed. Two users are equal when their IDs match, and they sort by
 * play sequence.
 */
package com.pelritia.teenpatti_ultimate.model;

import com.pelritia.teenpatti_ultimate.global.GlobalData;

public class User implements Comparable<User>{
	
	private int id;
	private String name;
	private String password;
	private String fbId;
	private int profilePic;
	private int totalAmount;
	private Card card[];
	private int cardRank;
	private boolean hasSeen;
	private int playSequence;
	private int loginType;
	private int layoutId;
	private boolean isWaitingUser;
	private boolean isPackedUser;
	private int lastChaalValue;
	
	public User(){}
	
	/**
	 * The card rank and layout ID are not set here and keep their default of 0 until their setters
	 * run.
	 */
	public User(int id, String name, String password, int profilePic, int totalAmount, String fbId, int playSequence, int loginType) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.profilePic = profilePic;
		this.totalAmount = totalAmount;
		this.fbId = fbId;
		this.playSequence = playSequence;
		this.loginType = loginType;
		// Empty slots, one per card; each card must be filled in before use.
		card = new Card[GlobalData.TOTAL_CARDS_PER_USER];
		this.hasSeen = false;
		isWaitingUser = false;
		isPackedUser = false;
		lastChaalValue = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(int profilePic) {
		this.profilePic = profilePic;
	}

	/**
	 * Returns the held array itself, so writing into it changes this user's cards.
	 */
	public Card[] getCard() {
		return card;
	}

	public void setCard(Card[] card) {
		this.card = card;
	}

	public int getCardRank() {
		return cardRank;
	}

	public void setCardRank(int cardRank) {
		this.cardRank = cardRank;
	}

	public boolean isHasSeen() {
		return hasSeen;
	}

	public void setHasSeen(boolean hasSeen) {
		this.hasSeen = hasSeen;
	}

	public String getFbId() {
		return fbId;
	}
	
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public int getPlaySequence() {
		return playSequence;
	}

	public void setPlaySequence(int playSequence) {
		this.playSequence = playSequence;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public boolean isWaitingUser() {
		return isWaitingUser;
	}

	public void setWaitingUser(boolean isWaitingUser) {
		this.isWaitingUser = isWaitingUser;
	}

	public boolean isPackedUser() {
		return isPackedUser;
	}

	public void setPackedUser(boolean isPackedUser) {
		this.isPackedUser = isPackedUser;
	}

	public int getLastChaalValue() {
		return lastChaalValue;
	}

	public void setLastChaalValue(int lastChaalValue) {
		this.lastChaalValue = lastChaalValue;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Only the ID is compared, so two objects with different names or cards but the same ID count
	 * as the same player.
	 */
	@Override
	public boolean equals(Object obj) {
		User temp = (User)obj;
		return (this.id == temp.id);
	}
	
	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Sorts ascending by play sequence: with 2 here and 5 in the argument, 2 - 5 = -3, so this
	 * user comes first.
	 */
	@Override
	public int compareTo(User user) {
		return this.playSequence - user.playSequence;
	}
}
