/*
 * Sends one request to the game server over RabbitMQ, waits for the reply addressed to the current
 * user, and hands that reply to a callback on the main thread. onPreExecute shows a blocking
 * progress dialog unless the service constructor was used. doInBackground calls requestData, which
 * publishes requestParams on the MESSAGE_TO_SERVER_SERVICE exchange for the given name. It listens
 * on the matching MESSAGE_FROM_SERVER_SERVICE exchange in a worker thread while the task thread
 * polls a flag. onPostExecute closes the dialog, and checkAsyncResponse splits the comma-separated
 * reply for the caller.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

public class AsyncRabbitMQRequest extends AsyncTask<String, Integer, String> {
	Context context;
	OnAsyncRabbitMQRequestComplete caller;
	private static final String TAG = "AsyncRequestResponse";
	Boolean isService = false;
	String responseLabel = null, progressMessage = ProgressLabel.PROCESSING;
	ProgressDialog pDialog = null;
	String requestParams=null;
	/**
	 * This flag and the response field below are shared between the worker thread and the task
	 * thread. Volatile makes the worker's writes visible to the polling loop and to onPostExecute
	 * without locking.
	 */
	volatile boolean isExchangeNameReceived = false;
	volatile String response = "";
	
	public interface OnAsyncRabbitMQRequestComplete {
		public abstract void asyncRabbitMQResponse(String[] response,
				String label);
	}

	public AsyncRabbitMQRequest(Activity activity) {
		// The activity must implement OnAsyncRabbitMQRequestComplete, or this cast throws
		// ClassCastException.
		caller = (OnAsyncRabbitMQRequestComplete) activity;
		context = activity;
	}

	public AsyncRabbitMQRequest(Activity activity, String requestParams,String label,
			String progressMessage) {
		caller = (OnAsyncRabbitMQRequestComplete) activity;
		context = activity;
		this.requestParams = requestParams;
		this.responseLabel = label;
		this.progressMessage = progressMessage;
	}

	public AsyncRabbitMQRequest(Activity activity, Fragment fragment,
			String requestParams,String label, String progressMessage) {
		// A non-null fragment receives the callback and must implement the interface. The activity
		// still supplies the context for the dialog, the user lookup and the network check.
		caller = (OnAsyncRabbitMQRequestComplete) (fragment != null ? fragment
				: activity);
		context = activity;
		this.requestParams = requestParams;
		this.responseLabel = label;
		this.progressMessage = progressMessage;
	}


	public AsyncRabbitMQRequest(OnAsyncRabbitMQRequestComplete caller,
			Context context, String requestParams,String label,
			String progressMessage) {
		// Service mode suppresses both the progress dialog and the offline toast.
		isService = true;
		this.caller = caller;
		this.context = context;
		this.requestParams = requestParams;
		this.responseLabel = label;
		this.progressMessage = progressMessage;
	}

	@Override
	protected String doInBackground(String... exchangeNames) {
		// Only the first exchange name is used, and this background thread blocks until the worker
		// finishes.
		return requestData(exchangeNames[0]);
	}

	@Override
	protected void onPostExecute(String response) {
		Log.i(TAG, "onPostExecute");

		// Close progress dialog
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();

		// Runs on the main thread, so the callback may update the UI.
		checkAsyncResponse(response, responseLabel);
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "onPreExecute");

		if (!isService) {
			// Show progress dialog
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(progressMessage);
			// Not cancelable, so the user cannot dismiss the dialog while the reply is pending.
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		Log.i(TAG, "onProgressUpdate");
	}

	@SuppressWarnings("deprecation")
	public String requestData(final String exchangeName) 
	{
		// Cleared first, so a failure before a matching reply leaves the result empty.
		this.response="";
		
		// The worker thread does all blocking broker I/O; the caller waits on
		// isExchangeNameReceived below.
		Thread requestForGameThread = new Thread(new Runnable()
		{				
			@Override
			public void run() 
			{
				Connection connectionSend = null, connectionReceive = null;
				try 
				{				
					//USE FOR SEND REQUEST TO SERVER
					ConnectionFactory factorySend = new ConnectionFactory();
					factorySend.setHost(ServerUtilities.HOST);
					connectionSend = factorySend.newConnection();
					Channel channelSend = connectionSend.createChannel();
					channelSend.exchangeDeclare(ServerUtilities.MESSAGE_TO_SERVER_SERVICE+exchangeName, ServerUtilities.EXCHANGE_TYPE, true);
	
											
					//USE FOR RECEIVE RESPONSE FROM SERVER
					ConnectionFactory factoryReceive = new ConnectionFactory();
					factoryReceive.setHost(ServerUtilities.HOST);
					connectionReceive = factoryReceive.newConnection();
					Channel channelReceive = connectionReceive.createChannel();			
					channelReceive.exchangeDeclare(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE+exchangeName,ServerUtilities.EXCHANGE_TYPE ,true);
					
					//GENERATE QUEUE NAME AND BIND FROM THE EXCHANGE NAME
					String queueNameReceive = channelReceive.queueDeclare().getQueue();
					// queueDeclare with no arguments gives a server-named, exclusive, auto-delete
					// queue. Bound to the fanout response exchange, it receives every reply sent
					// there, including replies meant for other users.
					channelReceive.queueBind(queueNameReceive,ServerUtilities.MESSAGE_FROM_SERVER_SERVICE+exchangeName,"");
					QueueingConsumer consumerReceive = new QueueingConsumer(channelReceive);
					// Consuming starts before the request is published, so a fast reply is not
					// lost; a fanout exchange drops messages for queues not yet bound.
					channelReceive.basicConsume(queueNameReceive,true,consumerReceive);
					
					//TO SEND REQUEST TO THE SERVER
					channelSend.basicPublish(ServerUtilities.MESSAGE_TO_SERVER_SERVICE+exchangeName,"",null,requestParams.getBytes());
					
					isExchangeNameReceived = false;
					
					//TO RECEIVE RESPONSE FROM SERVER FOR THIS USER
					while(!isExchangeNameReceived)
					{
						// Blocks until the next message arrives; with auto-ack on, skipped replies
						// are gone for good.
						QueueingConsumer.Delivery deliveryReceive = consumerReceive.nextDelivery();						
						String messageReceive = new String(deliveryReceive.getBody());
	
						// Replies have the form "userId,payload", and only a reply whose first
						// field equals the stored user's id is accepted. Example: for user 42,
						// "42,5,abc" sets response to "5,abc", while "7,x" is skipped and the loop
						// waits again. A non-numeric first field throws NumberFormatException,
						// which ends the wait through the catch.
						if(messageReceive != null && !messageReceive.equals("") && Integer.parseInt(messageReceive.split(",")[0])==PreferenceDataAccessLayer.getUserDetails(context).getUserId())
						{
							response = messageReceive.substring(messageReceive.indexOf(",") + 1);
							isExchangeNameReceived = true;
							Log.e("msg", messageReceive+"");	
						}
					}
					
					//TO CLOSE THE CHANNELS AND CONNECTIONS FORM THE SEND REQUEST SIDE
					channelSend.close();
					connectionSend.close();
				} 
				catch (Exception e) 
				{
					Log.e("error : ", e.getMessage() + "");
					// release the waiting loop below; response stays blank
					isExchangeNameReceived = true;
				}
				finally
				{
					//TO CLOSE WHAT IS STILL OPEN ON BOTH SIDES, ALSO AFTER A FAILURE
					if (connectionSend != null) connectionSend.abort();
					if (connectionReceive != null) connectionReceive.abort();
				}
			}
		});		
		requestForGameThread.start();
				
		// Polls every 100 ms until the worker sets the flag, either on a matching reply or in its
		// catch. An interruption is printed and polling goes on.
		while(!isExchangeNameReceived)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		// An empty string means the worker failed before it accepted a reply.
		return response;
	}

	public void checkAsyncResponse(String response, String responseLabel) {
		// The network check runs after the request has finished, so it only chooses between the
		// callback path and the toast.
		if (isNetworkConnected(context)) {
			try {
				// An empty payload, or a flag that is still false, skips the callback.
				if (response.equals("") || !isExchangeNameReceived) 
				{
					Log.e("Response: ", "response is blank or isExchangeNameReceived = false");
				}
				else 
				{
					// Example: "5,abc" becomes {"5","abc"}. String.split drops trailing empty
					// fields, so "5,abc,," also gives two elements.
					String[] strArrResponse = response.split(",");
					caller.asyncRabbitMQResponse(strArrResponse, responseLabel);
					Log.e("Response: ", response);
				}
			} catch (Exception e) {
				Log.e("Exception (checkAsyncResponse): ", e.getMessage() + "");
			}
		} else {
			if (!isService) {
				Toast.makeText(context, "Unable to connect internet !!!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Returns true when getActiveNetworkInfo reports any network, whatever its connection state.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return true;
	}
}
