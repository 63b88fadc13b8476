/*
 * Checks the hand ordering used to pick a winner, through both Winner and Table, and also dealing,
 * the card art and the short amount format. Hands are built from (suit, number) pairs by hand and
 * cards. best joins hands into a fresh Winner in the order given, so every comparison can be tried
 * with both join orders.
 */
package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelritia.teenpatti_ultimate.business_logic.Cards;
import com.pelritia.teenpatti_ultimate.business_logic.Table;
import com.pelritia.teenpatti_ultimate.business_logic.Winner;
import com.pelritia.teenpatti_ultimate.global.CommonUtilities;
import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.model.Suit;
import com.pelritia.teenpatti_ultimate.model.User;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

public class HandRankingTest {

	/** A hand from (suit, number) pairs; numbers 0..12 are TWO..ACE. */
	static User hand(int... sn) {
		User u = new User();
		u.setCard(cards(sn));
		return u;
	}

	/**
	 * Needs at least six values: extra values are ignored, and fewer throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static Card[] cards(int... sn) {
		return new Card[] { new Card(sn[0], sn[1]), new Card(sn[2], sn[3]), new Card(sn[4], sn[5]) };
	}

	/**
	 * Returns the very User object that findWinner picks, so tests can use assertSame.
	 */
	static User best(User... hands) {
		Winner w = new Winner();
		for (User u : hands)
			w.joinUser(u);
		return w.findWinner();
	}

	@Test
	public void eachKindBeatsTheStrongestHandOfTheKindBelow() {
		// The weakest hand of each kind, the strongest of the next kind down.
		User trial = hand(0, 0, 1, 0, 2, 0);
		User pureSequence = hand(3, 0, 3, 1, 3, 2);
		User sequence = hand(0, 12, 1, 11, 2, 10);
		User colour = hand(2, 12, 2, 11, 2, 9);
		User pair = hand(1, 12, 3, 12, 3, 11);
		User highCard = hand(0, 12, 1, 11, 3, 9);
		// Ordered from strongest kind to weakest. Each neighbouring pair is compared in both join
		// orders, so a win cannot come from being joined first or last.
		User[] order = { trial, pureSequence, sequence, colour, pair, highCard };
		for (int i = 0; i < order.length - 1; i++) {
			assertSame("kind " + i, order[i], best(order[i + 1], order[i]));
			assertSame("kind " + i, order[i], best(order[i], order[i + 1]));
		}
		// 2-2-3 is the lowest pair, and it must still beat the strongest high card, A-K-J.
		User lowPair = hand(0, 0, 1, 0, 2, 1);
		assertSame(lowPair, best(highCard, lowPair));
	}

	@Test
	public void insideAKindTheHigherHandWinsThroughBothRankings() {
		// In each entry the lower hand holds a higher card somewhere, for example 2-2-A against
		// 3-3-2. Comparing only the top card, or only the pair, would therefore pick the wrong
		// hand.
		int[][][] lowerThenHigher = {
				{ { 0, 0, 1, 0, 2, 12 }, { 0, 1, 1, 1, 2, 0 } }, // pair: 2-2-A below 3-3-2
				{ { 0, 12, 1, 5, 2, 5 }, { 0, 6, 1, 6, 2, 0 } }, // pair: A-7-7 below 8-8-2
				{ { 0, 12, 1, 10, 2, 9 }, { 0, 12, 1, 11, 2, 0 } }, // high card: A-Q-J below A-K-2
				{ { 0, 11, 1, 5, 2, 4 }, { 0, 11, 1, 6, 2, 0 } }, // high card: K-7-6 below K-8-2
				{ { 1, 11, 1, 10, 1, 8 }, { 1, 12, 1, 2, 1, 0 } }, // colour: K-Q-10 below A-4-2
				{ { 2, 10, 2, 9, 2, 7 }, { 0, 11, 0, 3, 0, 1 } }, // colour: Q-J-9 below K-5-3
				{ { 3, 10, 3, 9, 3, 8 }, { 0, 11, 0, 10, 0, 9 } }, // pure sequence: Q-J-10 below K-Q-J
				{ { 0, 11, 1, 10, 2, 9 }, { 0, 12, 1, 0, 2, 1 } }, // sequence: K-Q-J below A-2-3
		};
		for (int[][] pair : lowerThenHigher) {
			User lower = hand(pair[0]), higher = hand(pair[1]);
			assertSame(higher, best(lower, higher));
			assertSame(higher, best(higher, lower));
			// Table.findWinner is checked on the same hands, so both winner paths must agree.
			Table table = new Table("t");
			table.joinUser(lower);
			table.joinUser(higher);
			assertSame(higher, table.findWinner());
		}
		// A-J-5 against A-J-5 in other suits is a tie on ranks, and the user joined first wins.
		User first = hand(0, 12, 0, 9, 1, 3), second = hand(2, 12, 3, 9, 0, 3);
		assertSame(first, best(first, second));
	}

	@Test
	public void aceTwoThreeIsASequenceBelowAceKingQueen() {
		// A-2-3 in mixed suits counts as a sequence, so it beats the colour A-K-J but loses to
		// A-K-Q.
		User aceTwoThree = hand(0, 12, 1, 0, 2, 1);
		assertSame(aceTwoThree, best(hand(2, 12, 2, 11, 2, 9), aceTwoThree));
		User aceKingQueen = hand(1, 12, 2, 11, 3, 10);
		assertSame(aceKingQueen, best(aceTwoThree, aceKingQueen));
	}

	@Test
	public void playGameNeedsTwoPlayers() {
		// With one player, playGame returns null. After a second player joins, it returns the
		// winner: the 7-7-5 pair over A-Q-5.
		Table table = new Table("t");
		User pair = hand(0, 5, 1, 5, 2, 3);
		table.joinUser(pair);
		assertNull(table.playGame());
		table.joinUser(hand(0, 12, 1, 10, 2, 3));
		assertSame(pair, table.playGame());
	}

	@Test
	public void cardsDealDistinctCardsAndMainPrintsFourHands() {
		// 17 hands of three cards give 51 distinct getOrder values, so no card is dealt twice.
		ArrayList<Card[]> hands = new Cards().distributeCardsAmongUsers(17);
		Set<Integer> dealt = new HashSet<Integer>();
		for (Card[] h : hands)
			for (Card c : h)
				dealt.add(c.getOrder());
		assertEquals(51, dealt.size());

		// System.out is restored in finally, so a failure in Cards.main cannot leave later tests
		// printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Cards.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Trailing whitespace is trimmed before splitting, so exactly four printed lines are
		// expected.
		assertEquals(4, printed.toString().trim().split("\n").length);
	}

	@Test
	public void everyCardFaceHasItsOwnColourApartFromTheFaceDownCard() throws Exception {
		// The face-down art's centre colour is added first, so no face may share it. Set.add
		// returns false on a repeat, which fails the assert named by that suit and number.
		Set<Integer> colours = new HashSet<Integer>();
		colours.add(centre("blind_card_center"));
		// The drawable names use ranks 2..14, unlike the 0..12 numbers used by hand.
		for (String suit : Suit.string)
			for (int n = 2; n <= 14; n++)
				assertTrue(suit + n, colours.add(centre("c" + n + "_of_" + suit.toLowerCase())));
	}

	static int centre(String drawable) throws Exception {
		// The path is relative to the directory the tests run in.
		BufferedImage image = ImageIO.read(new File("src/main/res/drawable/" + drawable + ".png"));
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
	}

	@Test
	public void amountsInShortIndianForm() {
		// Amounts below 1000 stay plain. Thousands use K, lakhs (100000) use L and crores
		// (10000000) use Cr, with at most two decimals, truncated: 99999 gives 99.99K, not 100K,
		// and 1234567 gives 12.34L.
		assertEquals("999", CommonUtilities.convertAmountToShortIndian(999));
		assertEquals("1.5K", CommonUtilities.convertAmountToShortIndian(1500));
		assertEquals("99.99K", CommonUtilities.convertAmountToShortIndian(99999));
		assertEquals("12.34L", CommonUtilities.convertAmountToShortIndian(1234567));
		assertEquals("1Cr", CommonUtilities.convertAmountToShortIndian(10000000));
	}
}
