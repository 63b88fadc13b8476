package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelritia.teenpatti_ultimate.global.PreferenceDataAccessLayer;
import com.pelritia.teenpatti_ultimate.global.PreferenceDataLayer;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import gameserver.GameServer;
import gameserver.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the game-server stand-in for each test (the broker runs beside it) and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameServerTest {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(ServerUtilities.HOST);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: replies come in on other threads. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A member of the stand-in's store, stored as the logged-in user the way the login does. */
	protected UserStore.Member signIn(String name, int chips, String tableName) {
		UserStore.Member member = server.users.create(name);
		server.users.setChips(member.id, chips);
		PreferenceDataAccessLayer.setUserDetails(RuntimeEnvironment.getApplication(),
				new PreferenceDataLayer.User(member.id, "", name, "password", 1, 2, chips, tableName, 0));
		return member;
	}
}
