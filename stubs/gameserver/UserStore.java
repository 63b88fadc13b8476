/*
 * Stand-in for the game's server (its member store), written for this project: not the real server.
 * In memory, built from the requests only; shared by SoapService and TableService.
 */
package gameserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserStore {
	public static final int START_CHIPS = 10000;

	public static class Member {
		public int id;
		public String fbId = "", name = "", deviceId = "", gcmId = "";
		public int profilePic, loginType, chips, rating;
		public String tableName = "";
		public String email = "";
		public int reports;
	}

	private final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	private final Map<String, Integer> lastOnDevice = new HashMap<String, Integer>();

	public synchronized Member get(int id) {
		return members.get(id);
	}

	public synchronized void setTable(int id, String tableName) {
		Member m = members.get(id);
		if (m != null)
			m.tableName = tableName == null ? "" : tableName;
	}

	public synchronized void setChips(int id, int chips) {
		Member m = members.get(id);
		if (m != null)
			m.chips = chips;
	}

	/** A new member with the next id and START_CHIPS chips. */
	public synchronized Member create(String name) {
		Member m = new Member();
		m.id = members.size() + 1;
		m.name = name;
		m.chips = START_CHIPS;
		members.put(m.id, m);
		return m;
	}

	/**
	 * Guest login (loginType 2) is keyed by device id and names a new member "Guest<id>"; Facebook login
	 * (loginType 1) is keyed by Facebook id and names a new member after it. Name and picture are set when
	 * the member is created; device and push ids on every login.
	 */
	public synchronized Member login(int loginType, String fbId, String name, int profilePic, String deviceId, String gcmId) {
		Member m = null;
		for (Member x : members.values())
			if (x.loginType == loginType && (loginType == 2 ? x.deviceId.equals(deviceId) : x.fbId.equals(fbId)))
				m = x;
		if (m == null) {
			m = create(name);
			m.loginType = loginType;
			m.profilePic = profilePic;
			if (loginType == 2)
				m.name = "Guest" + m.id;
			else
				m.fbId = fbId;
		}
		m.deviceId = deviceId;
		m.gcmId = gcmId;
		return m;
	}

	/** Records member id as the last to log in on the device; returns the previous one if it was another. */
	public synchronized Member swapOnDevice(String deviceId, int id) {
		Integer previous = deviceId.isEmpty() ? null : lastOnDevice.put(deviceId, id);
		return previous == null || previous == id ? null : members.get(previous);
	}

	/** The member with that name or e-mail (case ignored), null if none. */
	public synchronized Member find(String name, String email) {
		for (Member m : members.values())
			if (m.name.equalsIgnoreCase(name) || (!m.email.isEmpty() && m.email.equalsIgnoreCase(email)))
				return m;
		return null;
	}
}
