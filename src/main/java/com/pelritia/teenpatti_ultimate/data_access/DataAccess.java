/*
 * Static helpers for a card-table screen. They filter the table's user list into playing and
 * waiting players, find turn neighbours and map play sequences to seat layouts. They also reset or
 * hide per-seat views and load avatar and card images by drawable name, compute the boot value,
 * save the logged-in user's balance and send table join or leave requests. User lists are ordered
 * by User's own comparison, and per-seat views are 2D arrays indexed by layout id then card slot.
 * Layout 2 is the logged-in seat: its card faces are drawn on the blind-card views, while every
 * other seat has separate value views.
 */
package com.pelritia.teenpatti_ultimate.data_access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelritia.teenpatti_ultimate.PlayActivity;
import com.pelritia.teenpatti_ultimate.R;
import com.pelritia.teenpatti_ultimate.business_logic.Facebook;
import com.pelritia.teenpatti_ultimate.business_logic.Table;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.model.Suit;
import com.pelritia.teenpatti_ultimate.model.User;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncProducerRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncRabbitMQRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.ProgressLabel;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DataAccess {

	/**
	 * Builds a new list of users that are neither waiting nor packed, sorted by User's natural
	 * order; the input list is left unchanged.
	 */
	public static ArrayList<User> getPlayingUsers(ArrayList<User> user) {
		ArrayList<User> playingUser=new ArrayList<User>();
		for (User u:user) {
			if(!u.isWaitingUser() && !u.isPackedUser()){
				playingUser.add(u);
			}
		}
		Collections.sort(playingUser);
		return playingUser;
	}
	
	/**
	 * Returns the previous player in sorted playing order, wrapping at the start: with three
	 * players and the target at index 0, position becomes 3 and index 2 (the last) is returned. If
	 * the id is not among playing users, indexOf gives -1 and get(-2) throws
	 * IndexOutOfBoundsException.
	 */
	public static User getLastPlayingUserPlayed(ArrayList<User> user,
			int userId) {
		ArrayList<User> playingUsers = getPlayingUsers(user);
		Collections.sort(playingUsers);
		int position=playingUsers.indexOf(getUserById(playingUsers,
				userId));
		if(position==0){
			position=playingUsers.size();
		}
		return playingUsers.get(position-1);
	}

	/**
	 * Returns the next player, wrapping at the end: with four players and the target at index 3,
	 * position becomes -1 and index 0 is returned. An id not among playing users makes indexOf
	 * return -1, so the first player is returned.
	 */
	public static User getNextPlayingUserTurn(ArrayList<User> user, int userId) {
		ArrayList<User> playingUsers = getPlayingUsers(user);
		Collections.sort(playingUsers);
		int position = playingUsers.indexOf(getUserById(playingUsers,
				userId));
		if (position == (playingUsers.size() - 1)) {
			position = -1;
		}
		return playingUsers.get(position + 1);
	}

	/**
	 * Returns a new detached User rather than null when no id matches, so callers that mutate the
	 * result change an object that is not in the list.
	 */
	public static User getUserById(ArrayList<User> user, int userId) {
		User playingUser = new User();
		for (User u : user) {
			if (u.getId()==userId) {
				playingUser=u;
				break;
			}
		}
		return playingUser;
	}
	
	public static ArrayList<User> getWaitingUsers(ArrayList<User> user) {
		ArrayList<User> waitingUser=new ArrayList<User>();
		for (User u:user) {
			if(u.isWaitingUser()){
				waitingUser.add(u);
			}
		}
		Collections.sort(waitingUser);
		return waitingUser;
	}

	/**
	 * Clears the waiting flag on every user and then sorts the caller's list in place, so its
	 * order may change.
	 */
	public static void setAllWaitingUserToPlayingUser(ArrayList<User> user) {
		for (User u:user) {
			u.setWaitingUser(false);
		}
		Collections.sort(user);
	}

	public static boolean isUserExists(ArrayList<User> user,int userId) {
		boolean isUserExists=false;
		for (User u:user) {
			if(u.getId()==userId){
				isUserExists=true;
				Log.e("exists: ",u.getId()+" - "+userId);
				break;
			}
		}
		return isUserExists;
	}

	/**
	 * Looks the user up by parsed id; non-numeric strings throw NumberFormatException, and an
	 * unknown id puts the cards on a detached User.
	 */
	public static void setCardsToUser(ArrayList<User> user,String userId,String c1, String c2, String c3) {
		Card[] card={
				new Card(Integer.parseInt(c1)),
				new Card(Integer.parseInt(c2)),
				new Card(Integer.parseInt(c3))
				};
		User u =getUserById(user,Integer.parseInt(userId));
		u.setCard(card);
		Arrays.sort(u.getCard());
		Log.e("Cards Received : ", Integer.parseInt(userId)+", "+card[0]+", "+card[1]+", "+card[2]);
	}
	
	public static void setCardsToUser(User user,String c1, String c2, String c3) {
		Card[] card={
				new Card(Integer.parseInt(c1)),
				new Card(Integer.parseInt(c2)),
				new Card(Integer.parseInt(c3))
				};
		user.setCard(card);
		Arrays.sort(user.getCard());
		Log.e("Cards Received : ", user.getId()+", "+card[0]+", "+card[1]+", "+card[2]);
	}

	/**
	 * Clears pot and running flags, then resets each user's seat views and round state. Each user
	 * is wrapped in its own try so that a bad layout index is logged and the loop moves on to the
	 * next user.
	 */
	public static void resetAllUsersForNextRound(Context context,Table table,ImageView[][] imgvBlindCard,ImageView[][] imgvCardValue,TextView[] tvLastChaalValue,LinearLayout[] lnlytJustUserView) {
		table.setPotValue(0);
		table.setGameRunning(false);
		table.setProceedToStarted(false);
			for (User u:table.getUser()) {
				try{
					for (int i = 0; i < GlobalData.TOTAL_CARDS_PER_USER; i++) {
						imgvBlindCard[u.getLayoutId()][i].setVisibility(View.INVISIBLE);
						if(u.getLayoutId()==2){
							imgvBlindCard[u.getLayoutId()][i].setImageResource(R.drawable.blind_card_center);
						}else{
							imgvCardValue[u.getLayoutId()][i].setVisibility(View.INVISIBLE);
							imgvCardValue[u.getLayoutId()][i].setImageResource(R.drawable.blind_card_center);
						}
					}
					tvLastChaalValue[u.getLayoutId()].setVisibility(View.INVISIBLE);
					Log.e("index", u.getLayoutId()+"");
					// Restores the seat's normal frame drawable, found by the name
					// "animation_list_frame_user_" plus the layout id, which undoes a packed
					// frame.
					lnlytJustUserView[u.getLayoutId()].setBackgroundResource(context.getResources().getIdentifier("animation_list_frame_user_"+u.getLayoutId(), "drawable", context.getPackageName()));
					// Replaces the hand with an empty array of TOTAL_CARDS_PER_USER null slots.
					u.setCard(new Card[GlobalData.TOTAL_CARDS_PER_USER]);
					u.setHasSeen(false);
					u.setPackedUser(false);
					u.setWaitingUser(false);
					u.setLastChaalValue(0);
				}catch(Exception e){
					Log.e("resetAllUsersForNextRound: " , e.getMessage()+"");
				}
			}
	}
	
	/**
	 * Resets card and chaal views like the round reset but leaves user state and frames alone. It
	 * then hides every one of the TOTAL_USERS seat containers, whether occupied or not.
	 */
	public static void switchTable(Table table,RelativeLayout[] lnlytUser, ImageView[][] imgvBlindCard, ImageView[][] imgvCardValue,TextView[] tvLastChaalValue) {
		for (User u:table.getUser()) {
			try{
				for (int i = 0; i < GlobalData.TOTAL_CARDS_PER_USER; i++) {
					imgvBlindCard[u.getLayoutId()][i].setVisibility(View.INVISIBLE);
					if(u.getLayoutId()==2){
						imgvBlindCard[u.getLayoutId()][i].setImageResource(R.drawable.blind_card_center);
					}else{
						imgvCardValue[u.getLayoutId()][i].setVisibility(View.INVISIBLE);
						imgvCardValue[u.getLayoutId()][i].setImageResource(R.drawable.blind_card_center);
					}
				}
				tvLastChaalValue[u.getLayoutId()].setVisibility(View.INVISIBLE);
				Log.e("index", u.getLayoutId()+"");
			}catch(Exception e){
				Log.e("switchTable: " , e.getMessage()+"");
			}
		}
		for (int i = 0; i < GlobalData.TOTAL_USERS; i++) {
			lnlytUser[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the ic_profile placeholder first. Login type 1 with picture 0 then loads the Facebook
	 * picture through Glide; any other case uses the bundled drawable named "avatar_" plus the
	 * picture number.
	 */
	public static void setProfilePic(Context context, User user,ImageView imgvProfilePic) {
		Log.e("", user.getProfilePic()+""+user.getLoginType()+user.getFbId());
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_profile);
		imgvProfilePic.setImageDrawable(drawable);
		if(user.getLoginType()==1 && user.getProfilePic()==0){
			Log.e("", user.getProfilePic()+""+user.getLoginType()+user.getFbId());
			Glide.with(context).load(Facebook.getFBProfilePic(user.getFbId())).into(imgvProfilePic);

			Log.e("", user.getProfilePic()+""+user.getLoginType()+user.getFbId());
		}else{
			 drawable = context.getResources().getDrawable(context.getResources().getIdentifier("avatar_"+user.getProfilePic(), "drawable", context.getPackageName()));
			imgvProfilePic.setImageDrawable(drawable);
		}
	}

	/**
	 * Applies the per-seat round reset to one layout id and also hides that seat's container.
	 */
	public static void leaveUser(Context context,RelativeLayout[] lnlytUser, LinearLayout[] lnlytJustUserView,ImageView[][] imgvBlindCard,ImageView[][] imgvCardValue,TextView[] tvLastChaalValue,int layoutId) {
		lnlytUser[layoutId].setVisibility(View.INVISIBLE);
		tvLastChaalValue[layoutId].setVisibility(View.INVISIBLE);
		for (int i = 0; i < GlobalData.TOTAL_CARDS_PER_USER; i++) {
			imgvBlindCard[layoutId][i].setVisibility(View.INVISIBLE);
			if(layoutId==2){
				imgvBlindCard[layoutId][i].setImageResource(R.drawable.blind_card_center);
			}else{
				imgvCardValue[layoutId][i].setVisibility(View.INVISIBLE);
				imgvCardValue[layoutId][i].setImageResource(R.drawable.blind_card_center);
			}
		}
		lnlytJustUserView[layoutId].setBackgroundResource(context.getResources().getIdentifier("animation_list_frame_user_"+layoutId, "drawable", context.getPackageName()));
		
	}

	/**
	 * Shows only the card backs for a seat, without touching the value views.
	 */
	public static void displayCards(
			ImageView[][] imgvBlindCard,
			ImageView[][] imgvCardValue, int userLayoutId) {

		for (int i = 0; i < GlobalData.TOTAL_CARDS_PER_USER; i++) {
			imgvBlindCard[userLayoutId][i].setVisibility(View.VISIBLE);
		}

		
	}

	/**
	 * Resolves each face by drawable name "c" plus (number + 2), then "_of_" plus the lower-cased
	 * suit name, so number 12 gives "c14_of_…". cd needs TOTAL_CARDS_PER_USER non-null cards.
	 */
	public static void displayCardsValues(Context context,ImageView[][] imgvBlindCard,
			ImageView[][] imgvCardValue, Card[] cd,int userLayoutId) {
		for (int i = 0; i < GlobalData.TOTAL_CARDS_PER_USER; i++) {
			// The logged-in seat draws faces over its blind views; other seats hide the blind view
			// and show the value view instead.
			if (userLayoutId==2) {
				imgvBlindCard[userLayoutId][i].setImageResource(context.getResources().getIdentifier("c"+(cd[i].getNumber()+2)+"_of_"+ Suit.string[cd[i].getSuit()].toLowerCase(), "drawable", context.getPackageName()));
			}else {
				imgvBlindCard[userLayoutId][i].setVisibility(View.INVISIBLE);
				imgvCardValue[userLayoutId][i].setVisibility(View.VISIBLE);
				imgvCardValue[userLayoutId][i].setImageResource(context.getResources().getIdentifier("c"+(cd[i].getNumber()+2)+"_of_"+ Suit.string[cd[i].getSuit()].toLowerCase(), "drawable", context.getPackageName()));
			}
			}
		
	}

	public static int getLayoutByUserId(Context context,ArrayList<User> user,int userId) {
		PreferenceDataLayer.User lUser = PreferenceDataAccessLayer.getUserDetails(context);
		int seq = getSequenceByUserId(user, lUser.getUserId());
		int searchSeq = getSequenceByUserId(user, userId);
		// seat layouts assigned in play order, starting at the logged-in user's sequence
		int layouts[] = { 2, 1, 0, 4, 3 };
		int tempLayout[] = new int[5];
		for (int i = 0, k = seq; i < 5; i++) {
			tempLayout[k] = layouts[i];
			if (k==4) {
				k=0;
			}else{
				k++;
			}
		}
		return tempLayout[searchSeq];
	}

	/**
	 * Same rotation, but the logged-in sequence comes from preferences and the caller supplies the
	 * target sequence.
	 */
	public static int getLayoutByUserSequence(Context context, int userId,int sequence) {
		int layouts[] = { 2, 1, 0, 4, 3 };
		int tempLayout[] = new int[5];
		PreferenceDataLayer.User lUser = PreferenceDataAccessLayer.getUserDetails(context);
		int seq = lUser.getPlaySequence();
		Log.e("sequence abc",seq+" "+lUser.getPlaySequence()+" "+sequence);
		for (int i = 0, k = seq; i < 5; i++) {
			tempLayout[k] = layouts[i];
			Log.e("sequence",k+" "+tempLayout[k]+" "+layouts[i]);
			// When userId is the logged-in user, the loop stops after its first pass, so only
			// tempLayout[seq] becomes 2 and every other sequence returns 0.
			if (userId==lUser.getUserId()) {
				break;
			}else if (k==4) {
				k=0;
			}else{
				k++;
			}
		}
		return tempLayout[sequence];
	}
	
	/**
	 * Returns the first matching user's play sequence, or -1 when the id is absent.
	 */
	public static int getSequenceByUserId(ArrayList<User> user,int userId) {
		int seq = -1;
		for (User u:user) {
			if(u.getId()==userId){
				seq=u.getPlaySequence();
				break;
			}
		}
		return seq;
	}

	/**
	 * Only packed users get the "packed_frame_user_" background; for others the frame stays as it
	 * is.
	 */
	public static void setPackedUserFrame(Context context,LinearLayout[] lnlytJustUserView,User user) {
		if(user.isPackedUser()){
			lnlytJustUserView[user.getLayoutId()].setBackgroundResource(context.getResources().getIdentifier("packed_frame_user_"+user.getLayoutId(), "drawable", context.getPackageName()));
		}
	}

	/**
	 * Scales the chaal by the seen status of this user against the next player. With 100, a seen
	 * user facing a blind player pays 50 and a blind user facing a seen player pays 200; equal
	 * status keeps 100. Halving uses integer division, so 25 becomes 12.
	 */
	public static int getBootValue(ArrayList<User> users,User user, int chaalAmount) {
		int bootValue = chaalAmount;
		if (user.isHasSeen() && !getNextPlayingUserTurn(users,user.getId()).isHasSeen()) {
			bootValue = chaalAmount / 2;
		} else if (!user.isHasSeen() && getNextPlayingUserTurn(users,user.getId()).isHasSeen()) {
			bootValue = chaalAmount * 2;
		}
		return bootValue;
	}

	/**
	 * Writes the balance to preferences only when u is the logged-in user; other users are
	 * ignored.
	 */
	public static void setLoggedInTotalAmount(Context context, User u) {
		PreferenceDataLayer.User loggedInUser = PreferenceDataAccessLayer.getUserDetails(context);
		if (u.getId() == loggedInUser.getUserId()) {
			loggedInUser.setTotalAmount(u.getTotalAmount());
			PreferenceDataAccessLayer.setUserDetails(context, loggedInUser);
		}
	}

	/**
	 * Requires a stored balance strictly above the boot amount, otherwise a toast is shown. If the
	 * stored table name contains paramTableName, that stored name is reused and PlayActivity
	 * replaces this activity. Otherwise a join request of "userId,paramTableName,JOIN_TABLE," is
	 * sent with tableTypeName.
	 */
	public static void checkTableBootValue(Activity activity,
			int tableBootAmount, 
			String tableTypeName, 
			String paramTableName, 
			String responseLabel) {
		PreferenceDataLayer.User user = PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext());
		if(user.getTotalAmount()>tableBootAmount){
			if(user.getTableName().contains(paramTableName)){
				ServerUtilities.TABLE_NAME=user.getTableName();
				activity.startActivity(new Intent(activity.getApplicationContext(),PlayActivity.class));
				activity.finish();
			}else if(!user.getTableName().contains(paramTableName)&&!user.getTableName().equals("")){
				// leave the current table before selecting a new one
				new AsyncProducerRequest(user.getTableName()).execute(Actions.LEAVE_GAME+","+user.getUserId());
        		new AsyncRabbitMQRequest(activity, PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId()+","+paramTableName+","+Actions.JOIN_TABLE+",",responseLabel,ProgressLabel.SELECTING_TABLE).execute(tableTypeName);
			}else{
				new AsyncRabbitMQRequest(activity, PreferenceDataAccessLayer.getUserDetails(activity.getApplicationContext()).getUserId()+","+paramTableName+","+Actions.JOIN_TABLE+",",responseLabel,ProgressLabel.SELECTING_TABLE).execute(tableTypeName);
			}
		}else{
			Toast.makeText(activity.getApplicationContext(), "You don't have sufficient amount", Toast.LENGTH_LONG).show();
		}
	}

}
