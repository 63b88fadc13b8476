/*
 * Plays a second client over its own broker connection. The constructor creates a member in the
 * store and connects. listen binds a fresh queue to an exchange and collects every delivery into
 * received, and await takes matching messages back out. requestTable and join both listen before
 * they publish, so replies sent straight afterwards are caught. send needs join first, because it
 * publishes to table.
 */
package com.pelritia.teenpatti_ultimate;

import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import gameserver.UserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Another player's client, scripted by a test: it speaks the table messages over the broker. */
public class Peer implements AutoCloseable {

	public final int id;
	/**
	 * Synchronized because consumer threads add to the list while the test thread scans and
	 * removes in await.
	 */
	final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	final Connection connection;
	final Channel channel;
	/**
	 * Null until join sets it.
	 */
	String table;

	public Peer(UserStore users, String name) throws Exception {
		id = users.create(name).id;
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(ServerUtilities.HOST);
		connection = factory.newConnection();
		channel = connection.createChannel();
	}

	void listen(String exchange) throws Exception {
		channel.exchangeDeclare(exchange, ServerUtilities.EXCHANGE_TYPE, true);
		String queue = channel.queueDeclare().getQueue();
		channel.queueBind(queue, exchange, "");
		channel.basicConsume(queue, true, new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
				received.add(new String(body));
			}
		});
	}

	/** Asks for a table of that kind as the lobby does; returns the table's name. */
	public String requestTable(String kind) throws Exception {
		listen(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE + kind);
		// The request body is id,kind,10, published to the kind's to-server exchange. The reply is
		// the first message that starts with this id, and its second field is the table name:
		// 7,table_x gives table_x.
		channel.basicPublish(ServerUtilities.MESSAGE_TO_SERVER_SERVICE + kind, "", null, (id + "," + kind + ",10,").getBytes());
		return await(id + ",").split(",")[1];
	}

	public void join(String tableName) throws Exception {
		table = tableName;
		listen(tableName);
		send("1001," + id);
	}

	public void send(String message) throws Exception {
		channel.basicPublish(table, "", null, message.getBytes());
	}

	/** Waits (running the app's main looper) for the next message that starts with prefix and takes it. */
	public String await(final String prefix) throws Exception {
		final String[] found = new String[1];
		GameServerTest.waitFor(prefix, () -> {
			// Holding the list's lock keeps consumer threads from adding during the scan.
			// Returning right after remove means the loop never iterates over the changed list.
			synchronized (received) {
				for (String m : received)
					if (m.startsWith(prefix)) {
						received.remove(m);
						found[0] = m;
						return true;
					}
			}
			return false;
		});
		return found[0];
	}

	@Override
	public void close() throws Exception {
		// Closing the connection also closes its channel and its consumers.
		connection.close();
	}
}
