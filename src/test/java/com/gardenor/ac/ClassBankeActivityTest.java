package com.gardenor.ac;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older banke classroom against the classroom stand-in, after the app's login: its hand-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class ClassBankeActivityTest {

	private ClassroomServer server;
	private long me;

	@Before
	public void setUp() throws Exception {
		AppConfig.handUpEnabled = true;
		server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
		me = Sockets.loggedIn(server);
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.handUpEnabled = false;
		SocketManager2.getInstance().disconnect();
		server.stop();
	}

	/** A raised hand reaches the class's queue and the next tap lowers it; while the queue is full the answer says so and the hand stays down. */
	@Test
	public void handUpJoinsTheQueueOrIsToldTheQueueIsFull() {
		ClassBankeActivity room = Robolectric.buildActivity(ClassBankeActivity.class).setup().get();
		ApiStandIn.await("the class join", () -> server.seen.contains("join " + me));
		View mic = room.findViewById(R.id.btn_mic);
		assertEquals(View.VISIBLE, mic.getVisibility());

		server.handsUpLimit = 0;
		mic.performClick();
		ApiStandIn.await("the full answer", () -> "当前举手人数已超过人数上限，请稍后再试下".equals(Screens.toastText()));

		// the full answer leaves the hand down: the next tap raises it again
		server.handsUpLimit = 8;
		mic.performClick();
		ApiStandIn.await("the hand up", () -> server.seen.contains("hand up " + me));
		mic.performClick();
		ApiStandIn.await("the hand down", () -> server.seen.contains("hand down " + me));
	}
}
