/*
 * Builds Facebook addresses: a Graph API picture URL for a user id, and an intent for a fixed
 * page. The intent comes from CommonUtilities, which is given the Facebook app package and the
 * page's app and web URLs.
 */
package com.pelritia.teenpatti_ultimate.business_logic;

import android.app.Activity;

import com.pelritia.teenpatti_ultimate.global.CommonUtilities;

public class Facebook {
	public static final String PACKAGE_NAME = "com.facebook.katana";
	public static final String LIKE_PAGE_APP_URL = "fb://page/100000000000001";
	public static final String LIKE_PAGE_WEB_URL = "https://www.facebook.com/samplecardgame-100000000000001";
	
	public static String getFBProfilePic(String fb_id){		
		// The id is joined to the URL as given, without encoding; type=large asks for the large
		// picture size.
		return "https://graph.facebook.com/"+fb_id+"/picture?type=large";
	}
	
	public static void openFBLikePage(Activity context){
		context.startActivity(CommonUtilities.openPageInAppBrowser(context, PACKAGE_NAME, LIKE_PAGE_APP_URL, LIKE_PAGE_WEB_URL));
	}
}
