package gameserver;

import com.pelritia.teenpatti_ultimate.server_utilities.WebServiceUrl;

import java.net.URL;

/**
 * Plain stand-in for the game's server, not the real one: the SOAP web service (SoapService) and the
 * RabbitMQ table server (TableService) on this machine, sharing one in-memory user store.
 */
public class GameServer {

	public final UserStore users = new UserStore();
	SoapService soap;
	TableService tables;

	public static GameServer start(String host) throws Exception {
		GameServer server = new GameServer();
		server.soap = new SoapService(host, new URL(WebServiceUrl.IP).getPort(), server.users);
		server.soap.start();
		server.tables = new TableService(host, server.users);
		server.tables.start();
		return server;
	}

	public void stop() {
		soap.stop();
		tables.stop();
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("server.host", "127.0.0.1");
		start(host);
		System.out.println("Game server stand-in on " + host + " (SOAP " + WebServiceUrl.IP + ", RabbitMQ 5672)");
	}
}
