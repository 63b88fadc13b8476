/*
 * Receives GCM push messages and turns each one into either an in-app logout broadcast or a
 * visible notification. The constructor hands the sender id to the base service, which then calls
 * onRegistered, onMessage and the other callbacks. onMessage chooses the path from the message
 * text. Only the ordinary path reaches generateNotification, whose notification opens MainActivity
 * when tapped.
 */
package com.pelritia.teenpatti_ultimate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.pelritia.teenpatti_ultimate.gcm.GCMCommonUtilities;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(GCMCommonUtilities.SENDER_ID);
	}

	/**
	 * Logs the id the GCM service assigned and reports success through the shared display helper;
	 * the id is not stored here.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		GCMCommonUtilities.displayMessage(context, "Your device registred with GCM");
		Log.e("regid", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// Both values come from the push extras; a missing notificationId reads as 0.
		String message = intent.getExtras().getString("msg");
		int notificationId = intent.getExtras().getInt("notificationId");
		
		Log.e("msgId", ""+notificationId);
		Log.e("msg", ""+message);

		// For a forced-logout message, the text after the first "-" must be the user id. For
		// "forced_logout-42" the split gives ["forced_logout", "42"], and the broadcast fires only
		// when 42 is the stored user id. A message for a different user is dropped and produces no
		// notification.
		if(message.contains("forced_logout"))
		{
			String[] strArrMessage = message.split("-");
			
			if(strArrMessage[1].equals(""+PreferenceDataAccessLayer.getUserDetails(getApplicationContext()).getUserId()))
			{
				// The part before the first "-" travels in the broadcast as messageAppLogout.
				Intent i = new Intent("com.pelritia.teenpatti_ultimate.DISPLAY_MESSAGE_ACTION_APP_LOGOUT");
				i.putExtra("messageAppLogout", strArrMessage[0]);
				sendBroadcast(i);
			}
		}
		else 
		{
			GCMCommonUtilities.displayMessage(context, message);
			generateNotification(context, notificationId, message);
		}
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	public static void generateNotification(Context context, int msgId, String message) {

		// msgId serves as both the PendingIntent request code and the notification id. A later
		// message with the same id replaces the shown notification, and FLAG_UPDATE_CURRENT
		// replaces its message extra. Any failure while building or posting is logged and the
		// notification is skipped.
		try {
			Intent targetIntent = new Intent(context, MainActivity.class);
			targetIntent.putExtra("message", message);

			Bitmap bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

			// The launcher drawable is scaled to a fixed 96x96 large icon without filtering.
			Bitmap largeIcon = Bitmap.createScaledBitmap(bitmap_image, 96, 96, false);

			PendingIntent contentIntent = PendingIntent.getActivity(context, msgId, targetIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(getNotificationIcon())
					.setContentTitle("Ultimate Teenpatti Plus").setContentText(message)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setLargeIcon(largeIcon)
					.setContentIntent(contentIntent).setAutoCancel(true);

			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			

			nManager.notify(msgId, builder.build());
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("err : ", e.getMessage());
		}
	}

	/**
	 * Lollipop (API 21) and later get the white logo as the small icon; older versions use the
	 * launcher icon.
	 */
	public static int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.white_logo : R.drawable.ic_launcher;
	}
}
