package gameserver;

import com.pelritia.teenpatti_ultimate.business_logic.Cards;
import com.pelritia.teenpatti_ultimate.global.Actions;
import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.model.Card;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plain stand-in for the game's table server (its RabbitMQ part), not the real server. It answers
 * table requests, seats players on each table's fanout exchange, tells the table who sits where
 * (505), says when a round may start (509), tells a newcomer to wait while a round runs (510) and
 * deals with the project's own Cards (501, then 503 for the first turn). All betting rules run in
 * the clients.
 */
public class TableService {

	static final String[] KINDS = { GlobalData.PLAY_NOW_TABLE, GlobalData.NO_LIMIT_FIRST_TABLE,
			GlobalData.NO_LIMIT_SECOND_TABLE, GlobalData.PRIVATE_TABLE };

	static class Seats {
		final List<Integer> ids = new ArrayList<Integer>();
		final Map<Integer, Integer> sequence = new LinkedHashMap<Integer, Integer>();
		boolean running;
		int round;
	}

	final String host;
	final UserStore users;
	final Map<String, Seats> tables = new LinkedHashMap<String, Seats>();
	final Random random = new Random();
	Connection connection;
	Channel out;
	/** Starts anywhere, so a restarted server does not hand out the table names that clients still keep. */
	int tableCount = random.nextInt(100000);

	public TableService(String host, UserStore users) {
		this.host = host;
		this.users = users;
	}

	public void start() throws Exception {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(host);
		connection = factory.newConnection();
		out = connection.createChannel();
		for (String kind : KINDS) {
			out.exchangeDeclare(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE + kind, ServerUtilities.EXCHANGE_TYPE, true);
			listen(ServerUtilities.MESSAGE_TO_SERVER_SERVICE + kind, kind, true);
		}
	}

	public void stop() {
		try {
			connection.close();
		} catch (Exception e) {
			System.err.println("TableService.stop: " + e);
		}
	}

	void listen(String exchange, final String name, final boolean isRequest) throws Exception {
		Channel in = connection.createChannel();
		in.exchangeDeclare(exchange, ServerUtilities.EXCHANGE_TYPE, true);
		String queue = in.queueDeclare().getQueue();
		in.queueBind(queue, exchange, "");
		in.basicConsume(queue, true, new DefaultConsumer(in) {
			@Override
			public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
				String message = new String(body);
				try {
					synchronized (TableService.this) {
						if (isRequest)
							onRequest(name, message);
						else
							onTable(name, message);
					}
				} catch (Exception e) {
					System.err.println("TableService: " + message + ": " + e);
				}
			}
		});
	}

	void publish(String exchange, String message) throws Exception {
		out.basicPublish(exchange, "", null, message.getBytes());
	}

	/** "userId,kind or code,10," asks for a table; "userId,kind,11,currentTable" switches. */
	void onRequest(String kind, String message) throws Exception {
		String[] a = message.split(",", -1);
		int userId = Integer.parseInt(a[0]);
		String reply;
		if (a[2].equals("" + Actions.SWITCH_TABLE)) {
			leave(a[3], userId);
			reply = seat(kind, userId, a[3]);
		} else if (!kind.equals(GlobalData.PRIVATE_TABLE)) {
			reply = seat(kind, userId, null);
		} else if (a[1].startsWith("PRIVATE_")) {
			String name;
			do {
				name = a[1] + "_" + (1000 + random.nextInt(9000));
			} while (tables.containsKey(name));
			add(open(name), name, userId);
			reply = name + "," + GlobalData.RESPONSE_TYPE_SUCCESS;
		} else {
			reply = a[1] + "," + GlobalData.RESPONSE_TYPE_PRIVATE_TABLE_CODE_NOT_EXIST;
			for (String name : tables.keySet()) {
				if (name.startsWith("PRIVATE_") && name.endsWith("_" + a[1])) {
					Seats seats = tables.get(name);
					boolean full = !seats.ids.contains(userId) && seats.ids.size() >= GlobalData.TOTAL_USERS;
					if (!full)
						add(seats, name, userId);
					reply = name + "," + (full ? GlobalData.RESPONSE_TYPE_PRIVATE_TABLE_IS_FULL : GlobalData.RESPONSE_TYPE_SUCCESS);
				}
			}
		}
		publish(ServerUtilities.MESSAGE_FROM_SERVER_SERVICE + kind, userId + "," + reply);
	}

	String seat(String kind, int userId, String except) throws Exception {
		for (Map.Entry<String, Seats> e : tables.entrySet()) {
			Seats seats = e.getValue();
			if (e.getKey().startsWith(kind + "_") && !e.getKey().equals(except)
					&& (seats.ids.contains(userId) || seats.ids.size() < GlobalData.TOTAL_USERS)) {
				add(seats, e.getKey(), userId);
				return e.getKey();
			}
		}
		String name = kind + "_" + (++tableCount);
		add(open(name), name, userId);
		return name;
	}

	Seats open(String name) throws Exception {
		Seats seats = new Seats();
		tables.put(name, seats);
		listen(name, name, false);
		return seats;
	}

	void add(Seats seats, String name, int userId) {
		if (!seats.ids.contains(userId)) {
			int free = 0;
			while (seats.sequence.containsValue(free))
				free++;
			seats.ids.add(userId);
			seats.sequence.put(userId, free);
		}
		users.setTable(userId, name);
	}

	void leave(String name, int userId) {
		Seats seats = tables.get(name);
		if (seats != null && seats.ids.remove((Integer) userId)) {
			seats.sequence.remove(userId);
			UserStore.Member m = users.get(userId);
			if (m != null && name.equals(m.tableName))
				users.setTable(userId, "");
		}
	}

	/** Table messages are "action,userId[,...]"; only joins, leaves, starts, next rounds and chip totals concern the server. */
	void onTable(String name, String message) throws Exception {
		String[] a = message.split(",", -1);
		if (a.length < 2)
			return;
		int action = Integer.parseInt(a[0]);
		int userId = Integer.parseInt(a[1]);
		Seats seats = tables.get(name);
		if (action == Actions.JOIN_REQUEST) {
			if (!seats.ids.contains(userId) && seats.ids.size() >= GlobalData.TOTAL_USERS)
				return;
			add(seats, name, userId);
			for (int id : seats.ids) {
				UserStore.Member m = users.get(id);
				if (m != null)
					publish(name, Actions.TABLE_TO_USER_GAME_SETUP + "," + id + "," + m.name + ",password," + m.profilePic + ","
							+ m.chips + "," + m.fbId + "," + seats.sequence.get(id) + "," + m.loginType);
			}
			if (seats.running)
				publish(name, Actions.TABLE_TO_USER_GAME_SETUP_GAME_RUNNING + "," + userId);
			else if (seats.ids.size() >= 2)
				publish(name, "" + Actions.TABLE_TO_USER_GAME_SETUP_PROCEED_TO_START);
		} else if (action == Actions.LEAVE_GAME) {
			leave(name, userId);
		} else if (action == Actions.START_THE_GAME && !seats.running && seats.ids.size() >= 2 && seats.ids.contains(userId)) {
			seats.running = true;
			List<Card[]> hands = new Cards().distributeCardsAmongUsers(seats.ids.size());
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < seats.ids.size(); i++) {
				Card[] c = hands.get(i);
				publish(name, Actions.TABLE_TO_USER_CARD + "," + seats.ids.get(i) + "," + c[0].getOrder() + "," + c[1].getOrder() + "," + c[2].getOrder());
				order.add(seats.sequence.get(seats.ids.get(i)));
			}
			java.util.Collections.sort(order);
			int first = order.get(seats.round++ % order.size());
			for (int id : seats.ids)
				if (seats.sequence.get(id) == first)
					publish(name, Actions.TABLE_TO_USER_MOVE_HOLDER + "," + id);
		} else if (action == Actions.NEXT_ROUND_REQUEST && seats.running) {
			seats.running = false;
			if (seats.ids.size() >= 2)
				publish(name, "" + Actions.TABLE_TO_USER_GAME_SETUP_PROCEED_TO_START);
		} else if (action == Actions.USER_CHIP_STATUS) {
			users.setChips(userId, Integer.parseInt(a[2]));
		}
	}
}
