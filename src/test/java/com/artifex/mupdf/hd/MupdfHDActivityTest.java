package com.artifex.mupdf.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The HD open-class room's chat, against the classroom stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class MupdfHDActivityTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		AppState.accessToken = "4711";
		AppState.isInitialized = true;
		server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
		Sockets.fresh();
	}

	@After
	public void tearDown() throws Exception {
		SocketManager2.getInstance().disconnect();
		server.stop();
	}

	/** An empty message is refused in place; a typed one reaches the class and shows in the room's chat beside the teacher's. */
	@Test
	public void chatMessagesGoToTheClassAndShowInTheRoom() {
		MupdfHDActivity room = Robolectric.buildActivity(MupdfHDActivity.class).setup().get();
		ApiStandIn.await("the class join", () -> server.seen.contains("join 4711"));
		EditText input = (EditText) room.findViewById(R.id.et_content);
		ListView chat = (ListView) room.findViewById(R.id.lv_class_chat_list);

		room.findViewById(R.id.btn_send).performClick();
		assertNotNull(input.getError());
		assertEquals(0, chat.getAdapter().getCount());

		server.teacherSays("Good morning");
		ApiStandIn.await("the teacher's line", () -> chat.getAdapter().getCount() == 1);
		input.setText("Hello teacher");
		room.findViewById(R.id.btn_send).performClick();
		ApiStandIn.await("the chat sent", () -> server.seen.contains("chat 4711: Hello teacher"));
		assertEquals("Hello teacher", ((TextChatBean) chat.getAdapter().getItem(1)).content);
		assertEquals("", input.getText().toString());
		assertFalse(room.isFinishing());
	}
}
