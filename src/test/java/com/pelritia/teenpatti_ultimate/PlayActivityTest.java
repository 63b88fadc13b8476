package com.pelritia.teenpatti_ultimate;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelritia.teenpatti_ultimate.global.GlobalData;
import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

import gameserver.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayActivityTest extends GameServerTest {

	@Test
	public void twoPlayersJoiningOneTableSeeEachOtherInTheirSeats() throws Exception {
		UserStore.Member me = signIn("Asha", 10000, "");
		try (Peer peer = new Peer(server.users, "Ravi")) {
			ServerUtilities.TABLE_NAME = peer.requestTable(GlobalData.PLAY_NOW_TABLE);
			peer.join(ServerUtilities.TABLE_NAME);
			final PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
			waitFor("both seated", () -> activity.table.getUser().size() == 2);
			assertEquals("Asha", activity.tvUserName[2].getText().toString());
			assertEquals("Ravi", activity.tvUserName[3].getText().toString());
			assertEquals("10K", activity.tvUserChips[3].getText().toString());
			assertEquals(View.VISIBLE, activity.lnlytUser[3].getVisibility());
			assertEquals(View.INVISIBLE, activity.lnlytUser[0].getVisibility());
			peer.await("505," + me.id);
		}
	}
}
