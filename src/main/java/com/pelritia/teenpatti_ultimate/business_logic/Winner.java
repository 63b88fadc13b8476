package com.pelritia.teenpatti_ultimate.business_logic;

import com.pelritia.teenpatti_ultimate.model.Card;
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
		User winner = (User) user.get(0);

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
					||(c[0].getNumber() == 12 && c[2].getNumber() == 0 && c[1].getNumber() == 1)){

				// Covers consecutive numbers counting down, or 12 with 1 and 0.
				int offset;

				// Pure Mal
				if(c[0].getSuit() == c[1].getSuit() && c[0].getSuit() == c[2].getSuit()){					
					offset = 5000;
					// Pure sequences take 5100 plus the suit.
					offset += c[0].getSuit() + 100;
				}
				// Mal
				else{
					offset = 4000;                	
				}
				// 12-11-10 and 12-1-0 both land here and score 4121 and 4101 as a plain sequence.
				if(c[0].getNumber() == 12){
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
				// For 12, 9, 4 in suit 1: 3821.
				us.setCardRank(c[0].getNumber() * 50 + offset + c[1].getNumber() * 20 + c[2].getNumber() * 10 + c[0].getSuit());
				System.out.println("Rank 4: \t" + us.getCardRank());
			}
			// High Card
			else if(c[0].getNumber() != c[1].getNumber() && c[1].getNumber() != c[2].getNumber()){

				int offset = 1000;
				// For 10, 7, 2 in suit 0: 1660.
				us.setCardRank(c[0].getNumber() * 63 + offset + c[1].getNumber() * 4 + c[2].getNumber() * 1 + c[0].getSuit());
				System.out.println("Rank 6: \t" + us.getCardRank());
			}
			//Pair
			else{
				int offset = 2000;
				// c[1] always belongs to the pair. For 9, 9, 3 in suit 2: 2425.
				us.setCardRank(c[1].getNumber() * 40 + offset + c[2].getNumber() * 3 + c[0].getNumber() * 6 + c[1].getSuit());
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
}
