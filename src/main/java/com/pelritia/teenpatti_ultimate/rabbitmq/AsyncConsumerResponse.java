/*
 * Runs the first MessageConsumer passed to execute through connectToRabbitMQ on an AsyncTask
 * background thread; any exception is printed and swallowed, and the task returns null.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

import android.os.AsyncTask;
import android.util.Log;

public class AsyncConsumerResponse extends AsyncTask<MessageConsumer,Void,Void> {

	private static final String TAG = "AsyncConsumerResponse";
	
	@Override
	protected Void doInBackground(MessageConsumer... params) {
		Log.i(TAG, "doInBackground");
		try {
			MessageConsumer messageConsumer = params[0];			
			messageConsumer.connectToRabbitMQ();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
