/*
 * Runs the table-selection lobby. On creation it binds the buttons, registers a logout broadcast
 * receiver on the application context, and fills the profile header from stored user details.
 * Button clicks open dialogs or start a table request. Replies arrive through the two callbacks,
 * keyed by a label; a returned table name is written to ServerUtilities.TABLE_NAME and to the
 * saved user, then PlayActivity starts and this activity finishes. The private AsyncTask runs a
 * join-table exchange over RabbitMQ on its own thread and polls a volatile flag until a reply for
 * the current user arrives.
 */
package com.pelritia.teenpatti_ultimate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelritia.teenpatti_ultimate.business_logic.Facebook;
import com.pelritia.teenpatti_ultimate.business_logic.Logout;
import com.pelritia.teenpatti_ultimate.data_access.DataAccess;
import com.pelritia.teenpatti_ultimate.dialog.Dialogs;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.CommonUtilities;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.library.RoundImage;
import com.pelritia.teenpatti_ultimate.rabbitmq.AsyncRabbitMQRequest;
import com.pelritia.teenpatti_ultimate.rabbitmq.ProgressLabel;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.pelritia.teenpatti_ultimate.server_utilities.AsyncRequest;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

/**
 * Implements both request-callback interfaces so request helpers can hand results back with a
 * label, and the label picks the branch in asyncResponse or asyncRabbitMQResponse.
 */
public class SelectTableActivity extends Activity implements
		View.OnClickListener, AsyncRequest.OnAsyncRequestComplete,AsyncRabbitMQRequest.OnAsyncRabbitMQRequestComplete {

	ImageButton imgBtnPlayNow,imgBtnNoLimitTable,imgBtnPrivateTable,imgBtnBuyChips,imgBtnSettings,imgBtnRate,imgBtnFBLike;
	TextView tvUserName,tvChips,tvBonusCountDownTime;
	ImageView imgvProfilePic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before UIReference, since findViewById returns null until
		// then. UIReference must run before setProfile, which writes into tvUserName and tvChips.
		setContentView(R.layout.select_table);	
		UIReference();
		setBroadcastReceiver(getApplicationContext());
		setProfile(imgvProfilePic);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_table, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Dialogs.showDialogSettings(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Looks up every view and then attaches listeners through UIListener, so it can only run after
	 * setContentView.
	 */
	public void UIReference(){
		imgBtnPlayNow=(ImageButton)findViewById(R.id.imgBtnPlayNow);
		imgBtnNoLimitTable=(ImageButton) findViewById(R.id.imgBtnNoLimitTable);
		imgBtnPrivateTable=(ImageButton) findViewById(R.id.imgBtnPrivateTable);
		imgBtnBuyChips=(ImageButton) findViewById(R.id.imgBtnBuyChips);
		imgBtnSettings=(ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnRate=(ImageButton)findViewById(R.id.imgBtnRate);
		imgBtnFBLike=(ImageButton)findViewById(R.id.imgBtnFBLike);
		
		tvBonusCountDownTime=(TextView)findViewById(R.id.tvBonusCountDownTime);
		tvUserName=(TextView)findViewById(R.id.tvUserName);
		tvChips=(TextView)findViewById(R.id.tvChips);
		imgvProfilePic=(ImageView)findViewById(R.id.imgvProfilePic);
		
		UIListener();
	}
	
	/**
	 * All seven buttons share this activity as their listener; onClick tells them apart by view
	 * id.
	 */
	public void UIListener(){
		imgBtnPlayNow.setOnClickListener(this);
		imgBtnNoLimitTable.setOnClickListener(this);
		imgBtnPrivateTable.setOnClickListener(this);
		imgBtnBuyChips.setOnClickListener(this);
		imgBtnSettings.setOnClickListener(this);
		imgBtnRate.setOnClickListener(this);
		imgBtnFBLike.setOnClickListener(this);
	}
	
	/**
	 * Sets a rounded default icon first, so the view shows something while a remote picture loads.
	 * The stored user's login type and picture number then choose between a Facebook picture and a
	 * bundled avatar.
	 */
	public void setProfile(ImageView imgvProfilePic){
	
		Drawable d = getApplicationContext()
				.getResources()
				.getDrawable(R.drawable.ic_profile);
		Drawable drawable = RoundImage.getRoundDrawable(d);
		imgvProfilePic.setImageDrawable(drawable);
		
		PreferenceDataLayer.User user=PreferenceDataAccessLayer.getUserDetails(getApplicationContext());
		
		// Login type 1 with picture number 0 loads the Facebook picture for the stored fbId; every
		// other combination uses a local avatar.
		if(user.getLoginType()==1 && user.getProfilePic()==0){
				
			Glide.with(this)
		      .load(Facebook.getFBProfilePic(user.getFbId()))
		      .asBitmap()
		      .centerCrop()
		      .into(new BitmapImageViewTarget(imgvProfilePic) {
		          @Override
		          protected void setResource(Bitmap resource) {
		              RoundedBitmapDrawable circularBitmapDrawable =
		                  RoundedBitmapDrawableFactory.create(getResources(), resource);
		              // The radius is in pixels, so a 100 px radius gives a full circle only for a
		              // square bitmap up to 200 px wide.
		              circularBitmapDrawable.setCornerRadius(100);
		              imgvProfilePic.setImageDrawable(circularBitmapDrawable);
		          }
		      });
			
		}else {
			
			// The drawable is resolved by name, e.g. picture number 3 gives "avatar_3".
			// getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then throws
			// Resources.NotFoundException.
			drawable = RoundImage.getRoundDrawable(
					getApplicationContext().getResources().getDrawable(
							getResources().getIdentifier("avatar_"+user.getProfilePic(), "drawable",getPackageName())));
			imgvProfilePic.setImageDrawable(drawable);
		}
		
		tvUserName.setText(user.getName());	
		tvChips.setText(""+CommonUtilities.convertAmountToShortIndian(user.getTotalAmount()));		
	}

	
	@Override
	public void onClick(View v) {
		// Play Now passes the label "playNowTable", which matches a case in asyncRabbitMQResponse,
		// where the reply's table name is handled. The other buttons only open dialogs or the
		// Facebook page.
		switch(v.getId()){
		
		case R.id.imgBtnSettings:
				Dialogs.showDialogSettings(this);
				break;
		case R.id.imgBtnRate:
				Dialogs.showDialogRateUs(this);
				break;
		case R.id.imgBtnPlayNow:
				DataAccess.checkTableBootValue(SelectTableActivity.this, GlobalData.PLAY_NOW_TABLE_BOOT_AMOUNT, GlobalData.PLAY_NOW_TABLE, GlobalData.PLAY_NOW_TABLE, "playNowTable");	
				break;
		case R.id.imgBtnNoLimitTable:
				Dialogs.showDialogNoLimitChooseBoot(this);
				break;
		case R.id.imgBtnPrivateTable:
				Dialogs.showDialogPrivateTable(this);
				break;
		case R.id.imgBtnBuyChips:
				Dialogs.showDialogStore(this);
				break;
		case R.id.imgBtnFBLike:
				Facebook.openFBLikePage(this);
				break;
		}
	}
	

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
		// registered, e.g. after onReceive has already unregistered it. The exception is caught
		// and logged.
		try {
			getApplicationContext().unregisterReceiver(mHandleMessageLogoutReceiver);
		} catch (IllegalArgumentException e) {
			Log.e("SelectTableActivity", e.getMessage() + "");
		}
		super.onDestroy();
	}

	// Registers the receiver for the app logout broadcast
	public void setBroadcastReceiver(Context context) {
		// Registered on the application context, so onDestroy and onReceive must unregister
		// through that same context. The action string must equal the one the logout sender
		// broadcasts.
		context.registerReceiver(mHandleMessageLogoutReceiver, new IntentFilter(
				"com.pelritia.teenpatti_ultimate.DISPLAY_MESSAGE_ACTION_APP_LOGOUT"));
	}
	/**
	 * Logs the user out and unregisters itself when the logout broadcast arrives
	 * */
	private final BroadcastReceiver mHandleMessageLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msg = intent.getExtras().getString("messageAppLogout", "");
				Logout.logout(SelectTableActivity.this, MainActivity.class);
				// Unregisters itself after logging out, so a repeated broadcast cannot run the
				// logout twice.
				getApplicationContext().unregisterReceiver(mHandleMessageLogoutReceiver);
				Log.e("Logout", msg);
			} catch (Exception e) {
				Log.e("Exception", e.getMessage());
			}
		}
	};

	@Override
	public void asyncResponse(String[][] strArrResponse, String responseLabel) {
		// "update_ratings" reads the stored user, copies Dialogs.rateUsID into its rate-us type,
		// and saves it back. Any other label is ignored.
		switch(responseLabel){
		case "update_ratings":
				PreferenceDataLayer.User user=PreferenceDataAccessLayer.getUserDetails(getApplicationContext());
				user.setRateUsType(Dialogs.rateUsID);
				PreferenceDataAccessLayer.setUserDetails(getApplicationContext(),user);
				break;
		}
	}

	@Override
	public void asyncRabbitMQResponse(String[] strArrResponse, String responseLabel) {
		// For the play-now and no-limit labels, element 0 is the table name. It goes into the
		// static field and into preferences before PlayActivity starts, and finish() removes the
		// lobby from the back stack.
		switch(responseLabel){
		
		case "playNowTable":
		case "noLimitFirstTable":
		case "noLimitSecondTable":
			{
				ServerUtilities.TABLE_NAME=strArrResponse[0];
				
				PreferenceDataLayer.User user=PreferenceDataAccessLayer.getUserDetails(getApplicationContext());
				user.setTableName(strArrResponse[0]);
				PreferenceDataAccessLayer.setUserDetails(getApplicationContext(),user);
				
				startActivity(new Intent(getApplicationContext(),PlayActivity.class));
				finish();
				
				break;
			}
				
		case "privateTable":
				
			
				  // For a private table, element 1 is a numeric status and parseInt throws on
				  // anything else. A status matching none of the three cases does nothing.
				  switch (Integer.parseInt(strArrResponse[1])) {
			        		case GlobalData.RESPONSE_TYPE_SUCCESS:
				        		ServerUtilities.TABLE_NAME=strArrResponse[0];
				        		// Logs the text after the last underscore, e.g. "table_ab12" gives
				        		// "ab12". With no underscore, lastIndexOf returns -1, so the whole
				        		// name is logged.
				        		Log.e("",""+strArrResponse[0].substring(strArrResponse[0].lastIndexOf("_")+1));
					
								PreferenceDataLayer.User user=PreferenceDataAccessLayer.getUserDetails(getApplicationContext());
								user.setTableName(strArrResponse[0]);
								PreferenceDataAccessLayer.setUserDetails(getApplicationContext(),user);
								
								startActivity(new Intent(getApplicationContext(),PlayActivity.class));
								finish();
								break;
			        
			        		case GlobalData.RESPONSE_TYPE_PRIVATE_TABLE_CODE_NOT_EXIST:		        	
			        			Toast.makeText(getApplicationContext(), "Code doesn't exists !!!", Toast.LENGTH_LONG).show();
			        			break;
			        		
			        		case GlobalData.RESPONSE_TYPE_PRIVATE_TABLE_IS_FULL:
			        			Toast.makeText(getApplicationContext(), "Table is full, Create new !!!", Toast.LENGTH_LONG).show();
			        			break;
			        			
				  }
					  
				break;
		
		}
		
	}

	
	/**
	 * params[0] is the suffix appended to both exchange names. onPreExecute shows a dialog that
	 * cannot be cancelled; doInBackground starts a network thread and waits on a flag;
	 * onPostExecute closes the dialog and starts PlayActivity only if a table name came back.
	 */
	private class MySelectTableTask extends AsyncTask<String, Void, Void> {

				ProgressDialog pDialog;
				
				/**
				 * volatile because the network thread writes these fields, while the task's worker
				 * thread and then the UI thread read them.
				 */
				volatile String response="";
				
				volatile boolean isExchangeNameReceived = false;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pDialog = new ProgressDialog(SelectTableActivity.this);
					pDialog.setMessage(ProgressLabel.SELECTING_TABLE);
					pDialog.setCancelable(false);
					pDialog.show();
				}

				@Override
				protected Void doInBackground(final String... params) {

					final Thread requestForGameThread = new Thread(new Runnable() {
						public void run() {
							Connection connectionSend = null, connectionReceive = null;
							try {

								// ---------------- Sending -----------------------------
								
								ConnectionFactory factorySend = new ConnectionFactory();
								factorySend.setHost("203.0.113.10");
								connectionSend = factorySend.newConnection();
								Channel channelSend = connectionSend.createChannel();

								// The third argument declares the exchange durable; the name is
								// MESSAGE_TO_SERVER_SERVICE plus the suffix.
								channelSend.exchangeDeclare(ServerUtilities.MESSAGE_TO_SERVER_SERVICE+ params[0], ServerUtilities.EXCHANGE_TYPE, true);
								
								// ----------------- Receiving ---------------------------

								ConnectionFactory factoryReceive = new ConnectionFactory();
								factoryReceive.setHost("203.0.113.10");
								connectionReceive = factoryReceive.newConnection();
								Channel channelReceive = connectionReceive.createChannel();
								channelReceive.exchangeDeclare(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE+ params[0], ServerUtilities.EXCHANGE_TYPE,true);
								// The server-named queue is declared, bound and consumed before
								// anything is published. A reply sent before the bind would never
								// reach this queue.
								String queueNameReceive = channelReceive.queueDeclare().getQueue();
								channelReceive.queueBind(queueNameReceive,ServerUtilities.MESSAGE_FROM_SERVER_SERVICE+ params[0], "");
								QueueingConsumer consumerReceive = new QueueingConsumer(channelReceive);
								// autoAck is true, so each delivery counts as acknowledged as soon
								// as it is handed to the consumer.
								channelReceive.basicConsume(queueNameReceive, true,consumerReceive);

								// --------------Publish on channel ---------------------

								String messageSend=PreferenceDataAccessLayer.getUserDetails(getApplicationContext()).getUserId()+","+params[0]+","+Actions.JOIN_TABLE+",";

								// The published message has the form "userId,suffix,JOIN_TABLE,",
								// e.g. user 42 with suffix "x" gives "42,x," followed by the
								// action value and a trailing comma.
								channelSend.basicPublish(ServerUtilities.MESSAGE_TO_SERVER_SERVICE+ params[0], "", null,messageSend.getBytes());

								isExchangeNameReceived = false;
								// Blocks on nextDelivery until a reply whose first field equals
								// this user's id arrives, or an exception ends the thread. Replies
								// for other users are skipped, and "42,table_7" for user 42 sets
								// response to "table_7".
								while (!isExchangeNameReceived) {
									QueueingConsumer.Delivery deliveryReceive = consumerReceive.nextDelivery();
									String messageReceive = new String(deliveryReceive.getBody());

									if (messageReceive != null&& !messageReceive.equals("")) {

										String[] messageReceiveArr = messageReceive.split(",");

										if (Integer.parseInt(messageReceiveArr[0]) == PreferenceDataAccessLayer.getUserDetails(getApplicationContext()).getUserId()) {

											response=messageReceiveArr[1];
											ServerUtilities.TABLE_NAME=messageReceiveArr[1];
											isExchangeNameReceived = true;
											Log.e("msg", messageReceive + "");
										}
									}
								}

								channelSend.close();
								connectionSend.close();

							} catch (Exception e) {
								Log.e("error : ", e.getMessage() + "");
								// release the waiting loop below; response stays blank
								isExchangeNameReceived = true;
							} finally {
								// abort closes without throwing, so it also releases the receive
								// connection, which the try block never closes. Calling it on the
								// already-closed send connection has no effect.
								if (connectionSend != null) connectionSend.abort();
								if (connectionReceive != null) connectionReceive.abort();
							}
						}
					});

					requestForGameThread.start();

					// Polls every 100 ms and returns once the flag is set, either by a matching
					// reply or by the catch block.
					while (!isExchangeNameReceived) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (pDialog != null)
						pDialog.dismiss();
						
						// Both checks are needed: after an exception the flag is true but response
						// is still "", so nothing starts and the user stays in the lobby with the
						// dialog closed.
						if(!response.equals("") && isExchangeNameReceived){
						
							ServerUtilities.TABLE_NAME=response;
							startActivity(new Intent(getApplicationContext(),PlayActivity.class));
							finish();
							
						}
					
				}
			}
}
