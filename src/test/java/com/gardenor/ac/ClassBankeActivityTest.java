package com.gardenor.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardenor.ac.newclassrooms.ClassBankeNewActivity;
import com.gardenor.ac.newclassrooms.msg.BankeMsgNewActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banke classrooms against the classroom stand-in: the older room's hand-up, the new room's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class ClassBankeActivityTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		AppState.accessToken = "4711";
		// as the course list sets it when it opens a class: the login then joins the class
		AppState.isInitialized = true;
		AppConfig.handUpEnabled = true;
		server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
		Sockets.fresh();
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.handUpEnabled = false;
		SocketManager2.getInstance().disconnect();
		server.stop();
	}

	/** A raised hand reaches the class's queue; while the queue is full the answer says so and the hand stays down. */
	@Test
	public void handUpJoinsTheQueueOrIsToldTheQueueIsFull() {
		ClassBankeActivity room = Robolectric.buildActivity(ClassBankeActivity.class).setup().get();
		ApiStandIn.await("the class join", () -> server.seen.contains("join 4711"));
		View mic = room.findViewById(R.id.btn_mic);
		assertEquals(View.VISIBLE, mic.getVisibility());

		server.handsUpLimit = 0;
		mic.performClick();
		ApiStandIn.await("the full answer", () -> "当前举手人数已超过人数上限，请稍后再试下".equals(Screens.toastText()));

		// the full answer leaves the hand down: the next tap raises it again
		server.handsUpLimit = 8;
		mic.performClick();
		ApiStandIn.await("the hand up", () -> server.seen.contains("hand up 4711"));
	}

	/** From the new room's chat button: the chat's text reaches the class and shows in the chat's list. */
	@Test
	public void newRoomsChatTextReachesTheClass() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		ClassBankeNewActivity room = Robolectric.buildActivity(ClassBankeNewActivity.class).setup().get();
		View chatButton = room.findViewById(R.id.btn_chat);
		ApiStandIn.await("the chat button", chatButton::isShown);
		chatButton.performClick();
		BankeMsgNewActivity chat = Screens.next(room, BankeMsgNewActivity.class);
		((EditText) chat.findViewById(R.id.et_content)).setText("Good morning");
		chat.findViewById(R.id.btn_send).performClick();
		ApiStandIn.await("the text in class", () -> server.seen.contains("chat 4711: Good morning"));
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_msg)).getAdapter().getCount());
	}
}
