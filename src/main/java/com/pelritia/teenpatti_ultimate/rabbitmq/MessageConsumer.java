/*
 * Connects to a broker, declares a durable exchange of the given type, binds a fresh server-named
 * queue to it with an empty routing key and consumes from it. Each delivery becomes a String and
 * is posted to the main looper, where the current handler, if any, receives it. Callers set the
 * handler, call connectToRabbitMQ (which blocks on network calls) and later call dispose to stop
 * deliveries.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

/**
 * Listens on a table's exchange and hands every message to its handler on the main thread.
 * connectToRabbitMQ returns once the queue is bound, so tasks queued after it see the binding.
 */
public class MessageConsumer {

	private static final String TAG = "MessageConsumer";

	String hostName, exchangeName, exchangeType;
	Connection connection;
	Channel channel;
	OnReceiveMessageHandler onReceiveMessageHandler;
	Handler handler = new Handler(Looper.getMainLooper());

	public interface OnReceiveMessageHandler {
		void onReceiveMessage(String message);
	}

	public MessageConsumer(String hostName, String exchangeName, String exchangeType) {
		this.hostName = hostName;
		this.exchangeName = exchangeName;
		this.exchangeType = exchangeType;
	}

	public void setOnReceiveMessageHandler(OnReceiveMessageHandler handler) {
		onReceiveMessageHandler = handler;
	}

	/**
	 * Returns false and logs instead of throwing when any step fails, so connection and channel
	 * may be left half set, for example a connection with no bound queue.
	 */
	public boolean connectToRabbitMQ() {
		try {
			ConnectionFactory factory = new ConnectionFactory();
			factory.setHost(hostName);
			connection = factory.newConnection();
			channel = connection.createChannel();
			channel.exchangeDeclare(exchangeName, exchangeType, true);
			String queueName = channel.queueDeclare().getQueue();
			channel.queueBind(queueName, exchangeName, "");
			// autoAck is true, so each message counts as acknowledged on delivery and is not
			// redelivered if it never reaches the handler.
			channel.basicConsume(queueName, true, new DefaultConsumer(channel) {
				@Override
				public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
					// Decodes with the platform default charset.
					final String message = new String(body);
					handler.post(new Runnable() {
						public void run() {
							// The handler is checked when the post runs on the main thread, not at
							// delivery, so a dispose between the two still drops the message.
							if (onReceiveMessageHandler != null)
								onReceiveMessageHandler.onReceiveMessage(message);
						}
					});
				}
			});
			return true;
		} catch (Exception e) {
			// getMessage can return null; appending the empty string keeps a null from being
			// passed to Log.e.
			Log.e(TAG, e.getMessage() + "");
			return false;
		}
	}

	/** Stops the deliveries; the connection is closed off the main thread. */
	public void dispose() {
		// Clearing the handler before closing makes posts already queued on the main looper drop
		// their messages.
		onReceiveMessageHandler = null;
		// Copied to a local so the background thread closes the connection that existed when
		// dispose was called.
		final Connection c = connection;
		if (c != null)
			new Thread() {
				public void run() {
					try {
						c.close();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage() + "");
					}
				}
			}.start();
	}
}
