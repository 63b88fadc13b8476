/*
 * Listens on a RabbitMQ fanout exchange for one message whose first comma field is "1", then
 * delivers it to an OnAsyncResponseRabbitMQComplete callback on the main thread. doInBackground
 * calls sendRequestForResponse, which checks the network, starts a separate listener thread and
 * returns at once. The AsyncTask therefore finishes, and its dialog closes, while the listener is
 * still waiting. The listener binds a server-named queue and loops on nextDelivery until a message
 * matches. It then posts checkResponse to the main looper and aborts its connection.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

public class AsyncResponse extends AsyncTask<Void, Integer, Void> {

	Context context;
	OnAsyncResponseRabbitMQComplete caller;
	private static final String TAG = "AsyncResponse";
	Boolean isService = false;
	String exchangeName = null;
	ProgressDialog pDialog = null;
	/**
	 * Set only by the listener thread. Once it is true the loop stops, so one instance delivers at
	 * most one matching message.
	 */
	boolean isExchangeNameReceived = false;
	String response = "";

	public interface OnAsyncResponseRabbitMQComplete 
	{
		void asyncResponseRabbitMQ(String message,String exchangeName);
	}

	public AsyncResponse(Activity activity) 
	{
		// The activity must implement OnAsyncResponseRabbitMQComplete, or this cast throws
		// ClassCastException.
		caller = (OnAsyncResponseRabbitMQComplete) activity;
		context = activity;
	}

	public AsyncResponse(Activity activity, String exchangeName) 
	{
		caller = (OnAsyncResponseRabbitMQComplete) activity;
		context = activity;
		this.exchangeName = exchangeName;
	}

	public AsyncResponse(Activity activity, Fragment fragment,String exchangeName) 
	{
		// A non-null fragment receives the callback; the activity still supplies the context.
		caller = (OnAsyncResponseRabbitMQComplete) (fragment != null ? fragment : activity);
		context = activity;
		this.exchangeName = exchangeName;
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		Log.i(TAG, "doInBackground");
		sendRequestForResponse(exchangeName);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		Log.i(TAG, "onPostExecute");
		// Close progress dialog
		if (pDialog != null && pDialog.isShowing())
		{
			pDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() 
	{
		Log.i(TAG, "onPreExecute");

		if (!isService)
		{
			// Show progress dialog
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(ProgressLabel.LOADING_DATA);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		Log.i(TAG, "onProgressUpdate");
	}

	public static boolean isNetworkConnected(Context context) 
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) 
		{
			// There are no active networks.
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	public void sendRequestForResponse(final String exchangeName)
	{
		// When offline, only a toast is posted to the main thread and the listener never starts.
		if (!isNetworkConnected(context))
		{
			// toasts must be shown on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, "Unable to connect internet !!!",Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			Thread thread = new Thread()
			{
				public void run() 
				{
					Connection connection = null;
					try 
					{
						ConnectionFactory factory = new ConnectionFactory();
						factory.setHost(ServerUtilities.HOST);
						connection = factory.newConnection();
						Channel channel = connection.createChannel();
						channel.exchangeDeclare(exchangeName,ServerUtilities.EXCHANGE_TYPE ,true);
						// The server-named, exclusive, auto-delete queue is bound with an empty
						// key, and fanout copies every exchange message to it.
						String queueName = channel.queueDeclare().getQueue();
						channel.queueBind(queueName,exchangeName,"");
						QueueingConsumer consumer = new QueueingConsumer(channel);
						// Auto-ack acknowledges each message on delivery, so messages that are
						// skipped are not redelivered.
						channel.basicConsume(queueName,true,consumer);
						System.out.println("[x] Awaiting RPC requests");

						while(!isExchangeNameReceived)
						{
							QueueingConsumer.Delivery delivery = consumer.nextDelivery();						
							String message = new String(delivery.getBody());
							System.out.println("[x] RPC Reponse: "+message);
							
							// Only a first field of exactly "1" ends the loop. Example: "1,table7"
							// is stored whole as response, while "2,x" is ignored and the loop
							// waits again.
							if(message.split(",")[0].equals("1"))
							{
								if(message != null && !message.equals(""))
								{						
									response = message;													
									Log.e("msg", message);
								}
								isExchangeNameReceived = true;
							}													
						}
						// hand the message to the caller on the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								// The posted runnable reads the response field when it runs on the
								// main thread.
								checkResponse(response, exchangeName);
							}
						});
					} 
					catch (Exception e) 
					{
						Log.e(TAG, e.getMessage() + "");
					}
					finally
					{
						// Releases the connection after a match or after any failure; a failure
						// means checkResponse is never posted.
						if (connection != null) connection.abort();
					}

				}
			};
			thread.start();
		}
	}


	/**
	 * Forwards a non-empty message to the caller. An exception thrown by the callback is caught
	 * and discarded.
	 */
	public void checkResponse(String message,String exchangeName)
	{
		try 
		{
			if(message != null && !message.equals(""))	
			{
				caller.asyncResponseRabbitMQ(message,exchangeName);
				Log.e("message : ", message);
			}
		} 
		catch (Exception e) 
		{
		}
			
	}// END OF METHOD
}
