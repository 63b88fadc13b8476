package com.pelritia.teenpatti_ultimate.business_logic;

import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.model.Number;
import com.pelritia.teenpatti_ultimate.model.User;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds players and picks the highest hand, using the same scoring bands as Table.findWinner.
 */
public class Winner {
	
	ArrayList<User> user = new ArrayList<User>();
	
	public ArrayList<User> getUser() {
		return user;
	}

	public void setUser(ArrayList<User> user) {
		this.user = user;
	}

	public boolean joinUsers(ArrayList<User> user){
		return this.user.addAll(user);
	}
	
	public boolean joinUser(User us){		
		return user.add(us);
	}
	
	public boolean leaveUser(User us){		
		return user.remove(us);
	}

	public User findWinner(){
		// No players gives null. Every player's card array must hold three cards.
		if(user.size() == 0)return null;

		System.out.println("Game started...");
		User winner = user.get(0);

		winner.setCardRank(0);

		for(User us : user){
			us.setCardRank(0);

			Card[] c = us.getCard();
			// The checks read c[0] as the highest number and c[2] as the lowest, so the sort must
			// give that order.
			Arrays.sort(c);
			System.out.println(c[0] + " " + c[1] + " " + c[2]);

			// Trial
			if(c[0].getNumber() == c[1].getNumber() && c[0].getNumber() == c[2].getNumber()){
				// A trial of 5s scores 6005.
				us.setCardRank(c[0].getNumber() + 6000);
				System.out.println("Rank 1: \t" + us.getCardRank());
			}
			// Sequence
			else if((c[0].getNumber() == (c[1].getNumber() + 1) && c[0].getNumber() == (c[2].getNumber() + 2))
					||(c[0].getNumber() == Number.ACE && c[2].getNumber() == Number.TWO && c[1].getNumber() == Number.THREE)){

				// Covers consecutive numbers counting down, or 12 with 1 and 0.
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
				// 12-11-10 and 12-1-0 both land here and score 4121 and 4101 as a plain sequence.
				if(c[0].getNumber() == Number.ACE){
					us.setCardRank(offset + 100 + c[1].getNumber() + c[2].getNumber());
					System.out.println("Rank 2: \t" + us.getCardRank());
				}else{
					us.setCardRank(c[0].getNumber() + offset + c[1].getNumber() + c[2].getNumber());
					System.out.println("Rank 3: \t" + us.getCardRank());
				}

			}
			// Color
			else if(c[0].getSuit() == c[1].getSuit() && c[0].getSuit() == c[2].getSuit()){
				int offset = 3000;
				// Counts the three-number sets below this one (highest card first, then the second,
				// then the third), at most 285. For 12, 9, 4: 220 + 36 + 4 = 3260.
				us.setCardRank(offset + setsBelow(c));
				System.out.println("Rank 4: \t" + us.getCardRank());
			}
			// High Card
			else if(c[0].getNumber() != c[1].getNumber() && c[1].getNumber() != c[2].getNumber()){

				int offset = 1000;
				// Scored as a colour is: for 10, 7, 2: 1000 + 120 + 21 + 2 = 1143.
				us.setCardRank(offset + setsBelow(c));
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

			// On equal ranks the earlier player stays the winner.
			if(winner.getCardRank() < us.getCardRank())
				winner = us;

			System.out.println(c[0] + " " + c[1] + " " + c[2]);
		}

		System.out.println("Winner is " + winner);

		return winner;
	}

	/**
	 * How many sets of three different numbers lie below these three (sorted highest first), so the
	 * highest card decides first, then the second, then the third. From 0 to 285.
	 */
	static int setsBelow(Card[] c){
		int high = c[0].getNumber(), middle = c[1].getNumber();
		return high * (high - 1) * (high - 2) / 6 + middle * (middle - 1) / 2 + c[2].getNumber();
	}
}
