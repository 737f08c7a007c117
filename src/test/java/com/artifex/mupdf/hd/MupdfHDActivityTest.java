package com.artifex.mupdf.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The HD open-class room's course PDF, chat and leaving, against the API and classroom stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class MupdfHDActivityTest {

	private ClassroomServer server;
	private long me;

	@Before
	public void setUp() throws Exception {
		server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
		me = Sockets.loggedIn(server);
	}

	@After
	public void tearDown() throws Exception {
		SocketManager2.getInstance().disconnect();
		server.stop();
	}

	/** The room as its starter opens it: the course PDF's address in "course_pdf_url". */
	private static MupdfHDActivity open(String pdf) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MupdfHDActivity.class)
				.putExtra("course_pdf_url", ApiStandIn.url() + "/files/" + pdf);
		return Robolectric.buildActivity(MupdfHDActivity.class, intent).setup().get();
	}

	/** The course PDF is downloaded and handed to the PDF engine; without a renderer here it fails to open, is dropped and the room closes. */
	@Test
	public void theCoursePdfIsDownloadedAndOpened() {
		MupdfHDActivity room = open("ac-material.pdf");
		ApiStandIn.await("the open", () -> "打开pdf文件失败，请重试".equals(Screens.toastText()));
		assertTrue(room.isFinishing());
		assertNull(ChatRoomUtil.findLocalPdf(ApiStandIn.url() + "/files/ac-material.pdf"));
	}

	/** An empty message is refused in place; a common phrase, sent, reaches the class and shows in the room's chat beside the teacher's. */
	@Test
	public void chatMessagesGoToTheClassAndShowInTheRoom() {
		MupdfHDActivity room = open("no-such.pdf");
		ApiStandIn.await("the class join", () -> server.seen.contains("join " + me));
		EditText input = (EditText) room.findViewById(R.id.et_content);
		ListView chat = (ListView) room.findViewById(R.id.lv_class_chat_list);
		View send = room.findViewById(R.id.btn_send); // upright, the input and 发送 show whole
		assertTrue(input.getWidth() > 0 && send.getRight() <= ((View) send.getParent()).getWidth());

		room.findViewById(R.id.btn_send).performClick();
		assertNotNull(input.getError());
		assertEquals(0, chat.getAdapter().getCount());

		server.teacherSays("Good morning");
		ApiStandIn.await("the teacher's line", () -> chat.getAdapter().getCount() == 1);
		// a common phrase fills the input
		room.findViewById(R.id.btn_common).performClick();
		ListView phrases = (ListView) room.findViewById(R.id.lv_class_chat_common);
		ApiStandIn.await("the phrases", () -> phrases.getChildCount() > 0);
		phrases.getChildAt(0).findViewById(R.id.tv_hd_sentence).performClick();
		assertEquals("Could you write that down?", input.getText().toString());
		room.findViewById(R.id.btn_send).performClick();
		ApiStandIn.await("the chat sent", () -> server.seen.contains("chat " + me + ": Could you write that down?"));
		assertEquals("Could you write that down?", ((TextChatBean) chat.getAdapter().getItem(1)).content);
		assertEquals("", input.getText().toString());
	}

	/** The student's voice icon is animated while the student speaks (message 8) and stops when the student stops (7). */
	@Test
	public void theStudentsVoiceStopsWhenTheStudentStopsSpeaking() {
		MupdfHDActivity room = open("no-such.pdf");
		ImageView student = room.mCallBack.getStuVoice();
		room.handleMsg(Message.obtain(null, 8));
		assertTrue(((AnimationDrawable) student.getDrawable()).isRunning());
		room.handleMsg(Message.obtain(null, 7));
		assertFalse(student.getDrawable() instanceof AnimationDrawable);
	}

	/** Back only asks; the prompt's confirm leaves the class and closes the room. */
	@Test
	public void leavingAsksThenLeavesTheClass() {
		MupdfHDActivity room = open("no-such.pdf");
		ApiStandIn.await("the class join", () -> server.seen.contains("join " + me));
		room.onBackPressed();
		assertFalse(room.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ApiStandIn.await("the leave", () -> server.seen.contains("leave " + me));
		assertTrue(room.isFinishing());
	}
}
