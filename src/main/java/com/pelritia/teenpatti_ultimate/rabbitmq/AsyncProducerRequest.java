/*
 * Publishes one text message to a RabbitMQ exchange from an AsyncTask background thread. The
 * constructors fix the host, exchange type, exchange and queue name, taking any that are left out
 * from ServerUtilities. The strings passed to execute become the message body. rabbitMqConnection
 * sends that body over a fresh connection that it opens and tears down on every call.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

import android.os.AsyncTask;
import android.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

public class AsyncProducerRequest extends AsyncTask<String,Void,Void>{

	private static final String TAG = "AsyncProducerRequest";
	
	String hostName,exchangeName,exchangeType,queueName;
	
	/**
	 * Argument order here puts the exchange type before the exchange name.
	 */
	public AsyncProducerRequest(String hostName,String exchangeType,String exchangeName, String queueName)
	{
		this.hostName=hostName;
		this.exchangeName=exchangeName;
		this.exchangeType=exchangeType;
		this.queueName=queueName;
	}
	
	public AsyncProducerRequest(String exchangeName,String queueName)
	{
		this.hostName=ServerUtilities.HOST;
		this.exchangeName=exchangeName;
		this.exchangeType=ServerUtilities.EXCHANGE_TYPE;
		this.queueName=queueName;
	}
	
	public AsyncProducerRequest(String exchangeName)
	{
		this.hostName=ServerUtilities.HOST;
		this.exchangeName=exchangeName;
		this.exchangeType=ServerUtilities.EXCHANGE_TYPE;
		this.queueName=ServerUtilities.QUEUE_NAME;
	}
	
	@Override
	protected Void doInBackground(String... messages) {
		Log.i(TAG, "doInBackground");
		return rabbitMqConnection(messages);
		
	}

	public Void rabbitMqConnection(String[] messages)
	{
		Connection connection = null;
		try 
		{
			
			ConnectionFactory factory = new ConnectionFactory();
			factory.setHost(hostName);
			connection = factory.newConnection();
			Channel channel = connection.createChannel();
			// The exchange is declared durable, and the queue non-durable, non-exclusive and not
			// auto-deleted; the broker rejects a redeclaration whose settings differ from an
			// existing one.
			channel.exchangeDeclare(exchangeName,exchangeType ,true);
			channel.queueDeclare(queueName, false, false, false, null);
			
			 String message = "";
             // Strings are concatenated with no separator, so execute("a", "b") publishes "ab",
             // and no arguments publish an empty body.
             for(int i=0;i<messages.length;i++)
             {
                     message += messages[i];
             }

		     // The queue name doubles as the routing key.
		     channel.basicPublish(exchangeName, queueName, null, message.getBytes());
			
			channel.close();
			connection.close();
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after success and failure alike, so the connection is released even when a step
			// above throws; abort does not throw.
			if (connection != null) connection.abort();
		}
		return null;
	}
	
}
