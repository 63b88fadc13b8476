/*
 * Plain stand-in for the game's server (its web-service part), written for this project: not the real
 * server. Answers the SOAP 1.1 methods of server_utilities.MethodName from the in-memory UserStore, in the
 * reply shape AsyncRequest reads: status, rows, columns, then the cells ("false" and a message on failure).
 */
package gameserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SoapService {
	static final String NS = "http://tempuri.org/", ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>";
	private static final String TAIL = "</soap:Body></soap:Envelope>";

	private final String host;
	private final int port;
	private final UserStore users;
	private HttpServer server;

	public SoapService(String host, int port, UserStore users) {
		this.host = host;
		this.port = port;
		this.users = users;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Element call = parseCall(exchange);
			String method = call.getLocalName();
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					params.put(n.getLocalName(), n.getTextContent());
			List<String> cells;
			synchronized (users) {
				cells = answer(method, params);
			}
			StringBuilder sb = new StringBuilder(HEAD).append('<').append(method).append("Response xmlns=\"").append(NS)
					.append("\"><").append(method).append("Result>");
			for (String cell : cells)
				sb.append("<string>").append(escape(cell)).append("</string>");
			reply = sb.append("</").append(method).append("Result></").append(method).append("Response>").append(TAIL).toString();
		} catch (Exception e) {
			status = 500;
			String code = e instanceof Fault ? ((Fault) e).code : "soap:Server";
			reply = HEAD + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>" + TAIL;
		}
		byte[] bytes = reply.getBytes(Charset.forName("UTF-8"));
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The Body's first element: the method call. */
	private static Element parseCall(HttpExchange exchange) throws Fault {
		Element call = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // no "[Fatal Error]" lines on stderr
			Element envelope = builder.parse(exchange.getRequestBody()).getDocumentElement();
			Element body = ENV.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName())
					? child(envelope, "Body") : null;
			call = body == null ? null : child(body, null);
		} catch (Exception e) {
			throw new Fault("soap:Client", "Unreadable SOAP request: " + e.getMessage());
		}
		if (call == null)
			throw new Fault("soap:Client", "No SOAP 1.1 Body with a method call");
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "");
		if (!action.isEmpty() && !action.equals(NS + call.getLocalName()))
			throw new Fault("soap:Client", "SOAPAction " + action + " does not match the method " + call.getLocalName());
		return call;
	}

	/** First child element; with a local name, the first one of that name in the SOAP namespace. */
	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || ENV.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private List<String> answer(String method, Map<String, String> p) throws Fault {
		try {
			switch (method) {
			case "chk_login":
				return login(p);
			case "update_ratings": {
				UserStore.Member m = member(p.get("strUserID"));
				if (m == null)
					return no("No such user");
				m.rating = Integer.parseInt(value(p, "strRating"));
				return yes(m.id, m.rating);
			}
			case "update_profile": {
				UserStore.Member m = member(p.get("strUserID"));
				if (m == null)
					return no("No such user");
				int photo = Integer.parseInt(value(p, "strPhoto"));
				m.name = value(p, "strName");
				m.profilePic = photo;
				return yes(m.id, m.name, m.profilePic);
			}
			case "registerMember": {
				String name = value(p, "strUserName").trim(), email = value(p, "strEmail").trim();
				if (name.isEmpty() || email.isEmpty())
					return no(name.isEmpty() ? "User name is required" : "E-mail is required");
				UserStore.Member taken = users.find(name, email);
				if (taken != null)
					return no(taken.name.equalsIgnoreCase(name) ? "User name already exists" : "E-mail already exists");
				UserStore.Member m = users.create(name);
				m.email = email;
				return yes(m.id, m.name);
			}
			case "AddGeneratedIncomeReport": {
				UserStore.Member m = member(p.get("intUserID"));
				if (m == null)
					return no("No such user");
				m.reports++;
				return yes(m.id, m.reports);
			}
			default:
				throw new Fault("soap:Client", "Unknown method " + method);
			}
		} catch (NumberFormatException e) {
			return no("Not a number: " + e.getMessage());
		}
	}

	/** chk_login's row: id, Facebook id, name, picture, login type, chips, table, device id, rating, user and table to leave. */
	private List<String> login(Map<String, String> p) {
		int loginType = Integer.parseInt(value(p, "loginType")), profilePic = Integer.parseInt(value(p, "strProfilePic"));
		String fbId = value(p, "strFacebookID"), deviceId = value(p, "strDeviceID");
		if (loginType != 1 && loginType != 2)
			return no("Unknown login type " + loginType);
		if (loginType == 2 ? deviceId.isEmpty() : fbId.isEmpty())
			return no(loginType == 2 ? "Device id is required" : "Facebook id is required");
		UserStore.Member m = users.login(loginType, fbId, value(p, "strName"), profilePic, deviceId, value(p, "strGcmID"));
		UserStore.Member previous = users.swapOnDevice(deviceId, m.id);
		boolean leave = previous != null && !previous.tableName.isEmpty();
		return yes(m.id, m.fbId, m.name, m.profilePic, m.loginType, m.chips, m.tableName, m.deviceId, m.rating,
				leave ? previous.id : "", leave ? previous.tableName : "");
	}

	private UserStore.Member member(String id) {
		try {
			return users.get(Integer.parseInt(id == null ? "" : id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String value(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	/** One row: "true", 1, its column count, the cells. */
	private static List<String> yes(Object... row) {
		List<String> cells = new ArrayList<String>(Arrays.asList("true", "1", String.valueOf(row.length)));
		for (Object cell : row)
			cells.add(String.valueOf(cell));
		return cells;
	}

	private static List<String> no(String message) {
		return Arrays.asList("false", message);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
