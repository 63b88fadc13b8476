/*
 * Stores a user's details as ten separate preference entries and rebuilds a user object from them,
 * each entry going through GlobalSettings with the given Context. The save and load methods must
 * use the same key strings for the round trip to work, and a field that was never saved comes back
 * as its default.
 */
package com.pelritia.teenpatti_ultimate.global;

import android.content.Context;

public class PreferenceDataAccessLayer {

	/**
	 * Save current user details in preference for further use.
	 * 
	 * @param context
	 * @param user
	 */
	public static void setUserDetails(Context context, PreferenceDataLayer.User user) {
		// Each field has its own key, so renaming a key here without the matching change in
		// getUserDetails makes that field read back as its default.
		GlobalSettings.setPreferenceInt(context, "user_id", user.getUserId());
		GlobalSettings.setPreferenceString(context, "facebook_id", user.getFbId());
		GlobalSettings.setPreferenceString(context, "name", user.getName());
		GlobalSettings.setPreferenceString(context, "password", user.getPassword());
		GlobalSettings.setPreferenceInt(context, "profile_pic", user.getProfilePic());
		GlobalSettings.setPreferenceInt(context, "login_type", user.getLoginType());
		GlobalSettings.setPreferenceInt(context, "total_amount", user.getTotalAmount());
		GlobalSettings.setPreferenceString(context, "table_name", user.getTableName());
		GlobalSettings.setPreferenceInt(context, "rate_us_type", user.getRateUsType());
		GlobalSettings.setPreferenceInt(context, "play_sequence", user.getPlaySequence());
	}
	
	/**
	 * This return <b>User</b> model class object from data stored in preference.
	 * 
	 * @param context
	 * @return {@link User}
	 * 			This return <b>User</b> model class object
	 */
	public static PreferenceDataLayer.User getUserDetails(Context context) {
		PreferenceDataLayer.User user = new PreferenceDataLayer.User();
		// Missing entries fall back to -1 for most numbers and to an empty string for text;
		// rate_us_type alone defaults to 0, so a caller cannot tell a saved 0 from an absent one.
		user.setUserId(GlobalSettings.getPreferenceInt(context, "user_id", -1));
		user.setFbId(GlobalSettings.getPreferenceString(context, "facebook_id", ""));
		user.setName(GlobalSettings.getPreferenceString(context, "name", ""));
		user.setPassword(GlobalSettings.getPreferenceString(context, "password", ""));
		user.setProfilePic(GlobalSettings.getPreferenceInt(context, "profile_pic", -1));
		user.setLoginType(GlobalSettings.getPreferenceInt(context, "login_type", -1));
		user.setTotalAmount(GlobalSettings.getPreferenceInt(context, "total_amount", -1));
		user.setTableName(GlobalSettings.getPreferenceString(context, "table_name", ""));
		user.setRateUsType(GlobalSettings.getPreferenceInt(context, "rate_us_type", 0));
		user.setPlaySequence(GlobalSettings.getPreferenceInt(context, "play_sequence", -1));
		return user;
	}
}
