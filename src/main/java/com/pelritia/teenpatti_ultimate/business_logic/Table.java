/*
 * Holds one card table's settings, players and play state, deals three cards to each seated
 * player, and picks the hand with the highest score. Players are seated with joinUser or
 * joinUsers. setDistributedCards must run before playGame or findWinner, since scoring reads each
 * player's cards, and playGame needs at least two players. findWinner scores each hand in a band
 * by category (trial, pure sequence, sequence, colour, pair, high card), using Winner.setsBelow
 * for colour and high card, just as Winner.findWinner does.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.model.Number;
import com.pelritia.teenpatti_ultimate.model.User;

import java.util.ArrayList;
import java.util.Arrays;

public class Table {
    private String tableName;
    private int bootAmount;
    private int blindLimits;
    private int chaalLimits;
    private int potLimits;
    private int potValue;
    
    private int currentRoundInitiatorUserId;
    private int currentPlayingUserId;
    
	ArrayList<User> user;
    
	private boolean isGameRunning;
    private boolean isProceedToStarted;
    
    /**
     * Leaves user null, so setUser must be called before seating, dealing or scoring.
     */
    public Table(){
    	
    }
    
    /**
     * Boot amount and limits stay 0 here; only the five-argument constructor sets them.
     */
    public Table(String tableName){
    	this.tableName = tableName;
    	
    	user = new ArrayList<User>();
		isGameRunning = false;
		isProceedToStarted = false;
		potValue = 0;
		currentRoundInitiatorUserId = 0;
		currentPlayingUserId = 0;
    }
    
    public Table(String tableName, int bootAmount, int blindLimits, int chaalLimits, int potLimits){
    	this.tableName = tableName;
		this.bootAmount = bootAmount;
    	this.blindLimits = blindLimits;
    	this.chaalLimits = chaalLimits;
    	this.potLimits = potLimits;    	
    	
    	user = new ArrayList<User>();
		isGameRunning = false;
		isProceedToStarted = false;
		potValue = 0;
		currentRoundInitiatorUserId = 0;
		currentPlayingUserId = 0;
    }

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getBootAmount() {
		return bootAmount;
	}

	public void setBootAmount(int bootAmount) {
		this.bootAmount = bootAmount;
	}

	public int getBlindLimits() {
		return blindLimits;
	}

	public void setBlindLimits(int blindLimits) {
		this.blindLimits = blindLimits;
	}

	public int getChaalLimits() {
		return chaalLimits;
	}

	public void setChaalLimits(int chaalLimits) {
		this.chaalLimits = chaalLimits;
	}

	public int getPotLimits() {
		return potLimits;
	}

	public void setPotLimits(int potLimits) {
		this.potLimits = potLimits;
	}

	public ArrayList<User> getUser() {
		return user;
	}

	public void setUser(ArrayList<User> user) {
		this.user = user;
	}

	public boolean isGameRunning() {
		return isGameRunning;
	}

	public void setGameRunning(boolean isGameRunning) {
		this.isGameRunning = isGameRunning;
	}

	public boolean isProceedToStarted() {
		return isProceedToStarted;
	}

	public void setProceedToStarted(boolean isProceedToStarted) {
		this.isProceedToStarted = isProceedToStarted;
	}

	public int getPotValue() {
		return potValue;
	}

	public void setPotValue(int potValue) {
		this.potValue = potValue;
	}

	public int getCurrentRoundInitiatorUserId() {
		return currentRoundInitiatorUserId;
	}

	public void setCurrentRoundInitiatorUserId(int currentRoundInitiatorUserId) {
		this.currentRoundInitiatorUserId = currentRoundInitiatorUserId;
	}

	public int getCurrentPlayingUserId() {
		return currentPlayingUserId;
	}

	public void setCurrentPlayingUserId(int currentPlayingUserId) {
		this.currentPlayingUserId = currentPlayingUserId;
	}
	
	/**
	 * A new deck is built for every deal. With more than 17 players distributeCardsAmongUsers
	 * returns null and the first get fails; with no players the loop does not run.
	 */
	public void setDistributedCards(){
		Cards cards = new Cards();
		System.out.println("User Size: " +  user.size());
		ArrayList<Card[]> cardsPerUser = cards.distributeCardsAmongUsers(user.size());
		int itr = 0;
		// Hands go out in list order, so the first seated player gets the first hand dealt.
		for(User user : user){
			user.setCard(cardsPerUser.get(itr));
			itr++;
		}
	}
	
	public boolean joinUsers(ArrayList<User> user){
		// Returns true if the list changed; a player already seated is added again, since this is
		// a list.
		return this.user.addAll(user);
	}
	
	public boolean joinUser(User us){		
		return user.add(us);
	}
	
	public boolean leaveUser(User us){		
		// Removes only the first equal player and returns false if none was seated.
		return user.remove(us);
	}

	public User findWinner(){
		if(user.size() == 0)return null;

		System.out.println("Game started...");
		// The first player starts as winner and is also the loop's first entry, so comparing it
		// with itself changes nothing.
		User winner = user.get(0);

		winner.setCardRank(0);

		for(User us : user){
			us.setCardRank(0);

			Card[] c = us.getCard();
			// Sorting reorders the array that getCard returned; the checks below expect the
			// highest number in c[0], as the sequence test c[0] == c[1] + 1 shows.
			Arrays.sort(c);
			System.out.println(c[0] + " " + c[1] + " " + c[2]);

			// Trial
			if(c[0].getNumber() == c[1].getNumber() && c[0].getNumber() == c[2].getNumber()){
				// Three of one number score 6000 plus that number, e.g. 6005 for number 5.
				us.setCardRank(c[0].getNumber() + 6000);
				System.out.println("Rank 1: \t" + us.getCardRank());
			}
			// Sequence
			else if((c[0].getNumber() == (c[1].getNumber() + 1) && c[0].getNumber() == (c[2].getNumber() + 2))
					||(c[0].getNumber() == Number.ACE && c[2].getNumber() == Number.TWO && c[1].getNumber() == Number.THREE)){

				// Reached by three consecutive numbers in descending order, or by the set of
				// Number.ACE, THREE and TWO.
				int offset;

				// Pure Mal
				if(c[0].getSuit() == c[1].getSuit() && c[0].getSuit() == c[2].getSuit()){					
					offset = 5000;
					// Pure sequences take 5100; the suit does not count.
					offset += 100;
				}
				// Mal
				else{
					offset = 4000;                	
				}
				if(c[0].getNumber() == Number.ACE){
					// Ace-three-two scores offset + 100 plus the three's and two's numbers, in
					// place of the ace's own number.
					us.setCardRank(offset + 100 + c[1].getNumber() + c[2].getNumber());
					System.out.println("Rank 2: \t" + us.getCardRank());
				}else{
					// The band plus the sum of the three numbers: for 9, 8, 7 in mixed suits, 4000
					// + 24 = 4024.
					us.setCardRank(c[0].getNumber() + offset + c[1].getNumber() + c[2].getNumber());
					System.out.println("Rank 3: \t" + us.getCardRank());
				}

			}
			// Color
			else if(c[0].getSuit() == c[1].getSuit() && c[0].getSuit() == c[2].getSuit()){
				int offset = 3000;
				// Counts the three-number sets below this one (highest card first, then the second,
				// then the third), at most 285. For 12, 9, 4: 220 + 36 + 4 = 3260.
				us.setCardRank(offset + Winner.setsBelow(c));
				System.out.println("Rank 4: \t" + us.getCardRank());
			}
			// High Card
			else if(c[0].getNumber() != c[1].getNumber() && c[1].getNumber() != c[2].getNumber()){

				int offset = 1000;
				// Pairs sit next to each other after sorting, so this condition excludes them. Scored as
				// a colour is: for 10, 7, 2: 1000 + 120 + 21 + 2 = 1143.
				us.setCardRank(offset + Winner.setsBelow(c));
				System.out.println("Rank 6: \t" + us.getCardRank());
			}
			//Pair
			else{
				int offset = 2000;
				// c[1] always belongs to the pair and c[0] + c[2] is the pair plus the kicker, so this is
				// pair * 13 + kicker. For 9, 9, 3: 2000 + 108 + 9 + 3 = 2120.
				us.setCardRank(offset + c[1].getNumber() * 12 + c[0].getNumber() + c[2].getNumber());
				System.out.println("Rank 5: \t" + us.getCardRank());
			}

			// The comparison is strict, so on an equal score the earlier player stays winner.
			if(winner.getCardRank() < us.getCardRank())
				winner = us;

			System.out.println(c[0] + " " + c[1] + " " + c[2]);
		}

		System.out.println("Winner is " + winner);

		return winner;
	}
    
    public User playGame(){
    	// Fewer than two players gives null without scoring.
    	if(user.size() < 2){
    		return null;        		
    	}
    	
    	for(User us : this.user){
        	System.out.println(us);
    		us.getCard();
    	}
   
    	// Scoring uses whatever cards the players hold, so a deal must come first.
    	return findWinner();    	    	    	
    }
       
			
	public void display(){
		for(User u : user){
		// Prints each player's three cards, one line per player in seating order.
		System.out.println(u.getCard()[0] + "," + u.getCard()[1] + "," + u.getCard()[2]);
		}
	}

}
