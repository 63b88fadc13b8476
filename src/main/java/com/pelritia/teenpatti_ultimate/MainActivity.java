/*
 * Entry screen that either forwards a user who is already logged in to table selection or offers
 * Facebook and guest login. Both login paths end in ExecuteAsyncRequest.login, which reports back
 * through asyncResponse with the "chk_login" label. That handler replaces the stored preferences
 * with the returned user, opens a login session and moves on to SelectTableActivity. The Facebook
 * path also depends on onActivityResult to pass results into the CallbackManager created in
 * onCreate.
 */
package com.pelritia.teenpatti_ultimate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.pelritia.teenpatti_ultimate.business_logic.Login;
import com.pelritia.teenpatti_ultimate.dialog.Dialogs;
import com.pelritia.teenpatti_ultimate.gcm.GCMCommonUtilities;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.CommonUtilities;
import com.pelritia.teenpatti_ultimate.global.GlobalSettings;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncProducerRequest;
import com.pelritia.teenpatti_ultimate.server_utilities.AsyncRequest;
import com.pelritia.teenpatti_ultimate.server_utilities.ExecuteAsyncRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements View.OnClickListener, AsyncRequest.OnAsyncRequestComplete
{
	ImageButton imgBtnLoginWithFB, imgBtnGuestLogin;
	CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Returning right after finish skips the SDK setup, layout and listener wiring when a
		// session already exists.
		if (Login.isLoggedIn(getApplicationContext()))
		{
			startActivity(new Intent(getApplicationContext(), SelectTableActivity.class));
			finish();
			return;
		}
		// The SDK is initialized before the CallbackManager is created and before FacebookLogin
		// can use LoginManager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		callbackManager = CallbackManager.Factory.create();
		UIReference();
		GCMCommonUtilities.getGCMRegistrationId(getApplicationContext());
		
		// Logs the short form of each power of ten from 1 to 10^11, one line per value.
		Log.e("amount: ", "1 : " + CommonUtilities.convertAmountToShortIndian(1L));
		Log.e("amount: ", "10 : " + CommonUtilities.convertAmountToShortIndian(10L));
		Log.e("amount: ", "100 : " + CommonUtilities.convertAmountToShortIndian(100L));
		Log.e("amount: ", "1000 : " + CommonUtilities.convertAmountToShortIndian(1000L));
		Log.e("amount: ", "10000 : " + CommonUtilities.convertAmountToShortIndian(10000L));
		Log.e("amount: ", "100000 : " + CommonUtilities.convertAmountToShortIndian(100000L));
		Log.e("amount: ", "1000000 : " + CommonUtilities.convertAmountToShortIndian(1000000L));
		Log.e("amount: ", "10000000 : " + CommonUtilities.convertAmountToShortIndian(10000000L));
		Log.e("amount: ", "100000000 : " + CommonUtilities.convertAmountToShortIndian(100000000L));
		Log.e("amount: ", "1000000000 : " + CommonUtilities.convertAmountToShortIndian(1000000000L));
		Log.e("amount: ", "10000000000 : " + CommonUtilities.convertAmountToShortIndian(10000000000L));
		Log.e("amount: ", "100000000000 : " + CommonUtilities.convertAmountToShortIndian(100000000000L));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			// The settings item opens the settings dialog; any other item falls through to the
			// default handling.
			Dialogs.showDialogSettings(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Looks up the two login buttons and then makes this activity their click listener, so it has
	 * to run after setContentView.
	 */
	public void UIReference()
	{
		imgBtnLoginWithFB = (ImageButton) findViewById(R.id.imgBtnLoginWithFB);
		imgBtnGuestLogin = (ImageButton) findViewById(R.id.imgBtnGuestLogin);
		UIListener();
	}

	public void UIListener()
	{
		imgBtnLoginWithFB.setOnClickListener(this);
		imgBtnGuestLogin.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		// Each button first requests the GCM registration id and goes on only when
		// isAssignPermission passes. The guest call sends an empty id and name with the flags "1"
		// and "2". The Facebook path later sends the profile id and name with "0" and "1".
		switch (v.getId())
		{
		case R.id.imgBtnLoginWithFB:
			GCMCommonUtilities.getGCMRegistrationId(getApplicationContext());
			if (CommonUtilities.isAssignPermission(MainActivity.this))
				FacebookLogin();
			break;

		case R.id.imgBtnGuestLogin:
			GCMCommonUtilities.getGCMRegistrationId(getApplicationContext());
			if (CommonUtilities.isAssignPermission(MainActivity.this))
				ExecuteAsyncRequest.login(this, null, "", "", "1", "2", CommonUtilities.getDeviceIMEI(getApplicationContext()),
						GCMCommonUtilities.getGCMRegistrationId(getApplicationContext()), CommonUtilities.getLocalIpAddress(),
						CommonUtilities.getOSDetails());
			break;
		}
	}

	/**
	 * Passes every activity result to the CallbackManager so that the FacebookCallback registered
	 * in FacebookLogin receives the login outcome; exceptions from it are only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		catch (Exception ex)
		{
			Log.e("callbackManager: ", ex.getMessage());
		}
	}

	/**
	 * Logs out any existing Facebook session before the read-permission login, then registers the
	 * callback that handles the result. Each call registers a new callback on the shared
	 * CallbackManager.
	 */
	public void FacebookLogin()
	{

		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{

			@Override
			public void onSuccess(LoginResult loginResult)
			{
				System.out.println("Success");

				// On success, a Graph "me" request fetches the profile, and its id and name feed
				// the server login. A Graph error or a missing field stops the flow with only a
				// log entry.
				GraphRequest
						.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
						{

							@Override
							public void onCompleted(JSONObject json, GraphResponse response)
							{
								if (response.getError() != null)
								{
									System.out.println("ERROR");
								}
								else
									try
									{

										System.out.println("Success");
										Log.e("jsonresult :", "" + json);
										Log.e("Facebook ID : ", "" + json.getString("id"));
										Log.e("Name : ", "" + json.getString("name"));
										ExecuteAsyncRequest.login(MainActivity.this, null, json.getString("id"), json.getString("name"), "0", "1",
												CommonUtilities.getDeviceIMEI(MainActivity.this.getApplicationContext()),
												GCMCommonUtilities.getGCMRegistrationId(MainActivity.this.getApplicationContext()),
												CommonUtilities.getLocalIpAddress(), CommonUtilities.getOSDetails());
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										Log.e("error", e.getMessage());
									}
							}
						}).executeAsync();
			}

			@Override
			public void onCancel()
			{
				Log.e("TAG_CANCEL", "On cancel");
			}

			@Override
			public void onError(FacebookException error)
			{
				Log.e("TAG_ERROR", error.toString());
			}

		});

	}

	@Override
	public void asyncResponse(String[][] strArrResponse, String responseLabel)
	{
		// Only the "chk_login" label is handled; other labels do nothing.
		switch (responseLabel)
		{
		case "chk_login":

			// Clearing runs before the new user and session are written, so both go into freshly
			// cleared preferences.
			GlobalSettings.clearAllPreference(getApplicationContext());

			Log.e("login:",
					Integer.parseInt(strArrResponse[0][0]) + ", " + strArrResponse[0][1] + ", " + strArrResponse[0][2] + ", " + "password" + ", "
							+ Integer.parseInt(strArrResponse[0][3]) + ", " + Integer.parseInt(strArrResponse[0][4]) + ", " + Integer.parseInt(strArrResponse[0][5])
							+ ", " + strArrResponse[0][6] + ", " + Integer.parseInt(strArrResponse[0][8]));

			// Row 0 maps to the User fields in order. Columns 0, 3, 4, 5 and 8 are parsed as
			// integers, and columns 1, 2 and 6 are kept as strings. Column 7 is not read, and the
			// password field is set to the literal "password". A non-numeric integer column throws
			// NumberFormatException.
			PreferenceDataAccessLayer.setUserDetails(getApplicationContext(), new PreferenceDataLayer.User(Integer.parseInt(strArrResponse[0][0]), strArrResponse[0][1],
					strArrResponse[0][2], "password", Integer.parseInt(strArrResponse[0][3]), Integer.parseInt(strArrResponse[0][4]), Integer
							.parseInt(strArrResponse[0][5]), strArrResponse[0][6], Integer.parseInt(strArrResponse[0][8])));
			Login.createLoginSession(getApplicationContext());
			
			// This runs when columns 9 and 10 are both non-empty and column 9 differs from the
			// user id in column 0. A producer request built with column 10 then sends
			// Actions.LEAVE_GAME joined by a comma to column 9. For example, column 9 "15" with
			// user id "7" sends the LEAVE_GAME value followed by ",15".
			if (!strArrResponse[0][9].equals("") && !strArrResponse[0][10].equals("") && !strArrResponse[0][9].equals(strArrResponse[0][0]))
				new AsyncProducerRequest(strArrResponse[0][10]).execute(Actions.LEAVE_GAME + "," + strArrResponse[0][9]);

			// finish removes the login screen, so pressing back from table selection does not
			// return to it.
			startActivity(new Intent(getApplicationContext(), SelectTableActivity.class));
			finish();
			break;
		}
	}
}
