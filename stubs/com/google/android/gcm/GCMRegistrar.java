/*
 * Stand-in for the push (GCM) client library: not the real library; plain code written from the
 * project's calls. There is no push service here: register() only records the request, and the
 * registration id is kept when a registration intent reaches the app's GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	static final String PREFERENCES = "gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_SENDER_IDS = "senderIds";

	private GCMRegistrar() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Records the request; nothing answers it here. */
	public static void register(Context context, String... senderIds) {
		StringBuilder ids = new StringBuilder();
		for (String senderId : senderIds)
			ids.append(ids.length() == 0 ? "" : ",").append(senderId);
		getPreferences(context).edit().putString(PROPERTY_SENDER_IDS, ids.toString()).apply();
	}

	public static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
	}
}
