package com.artifex.mupdf.newclassrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgNewActivity;
import com.gardenor.ac.newclassrooms.msg.BankeMsgNewActivity;
import com.gardenor.ac.newclassrooms.msg.MsgNewActivity;
import com.gardenor.ac.newclassrooms.msg.SmallClassMsgNewActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The newer classrooms against the classroom stand-in: permission prompts, chat buttons, the open class's hand-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class MupdfNewRoomsTest {

	private ClassroomServer server;

	@Before
	public void setUp() throws Exception {
		AppState.accessToken = "4712";
		// as the course list sets it when it opens a class: the login then joins the class
		AppState.isInitialized = true;
		server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() throws Exception {
		SocketManager2.getInstance().disconnect();
		server.stop();
	}

	private static AlertDialog prompt(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private <T extends Activity> T joined(Class<T> type) {
		Sockets.fresh();
		// a device where the class may use the mic and camera: no prompt covers the room
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA);
		T room = Robolectric.buildActivity(type).setup().get();
		View bar = room.findViewById(R.id.class_bottom_bar);
		ApiStandIn.await("the class join", () -> bar.getVisibility() == View.VISIBLE);
		return room;
	}

	/** Without the mic the room asks first; ignoring asks for the camera; "去开启" leaves the class for the settings. */
	@Test
	public void missingPermissionsAreAskedForAndLeadToTheSettings() {
		MupdfNewActivity room = Robolectric.buildActivity(MupdfNewActivity.class).setup().get();
		prompt("麦克风权限未开启，\n上课时老师会听不到您说话").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		prompt("相机权限未开启，\n上课时老师会看不到您").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(room.isFinishing());
		// the latest start first: home (told to quit the app), after the app's settings page
		Intent home = shadowOf(room).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("kill_proc", home.getStringExtra("flag"));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(room).getNextStartedActivity().getAction());
	}

	/** The open class's raised hand reaches the class's queue; each room's chat button opens its own chat. */
	@Test
	public void openClassHandUpReachesTheQueueAndChatButtonsOpenEachRoomsChat() {
		Activity room = joined(MuPDFNewOpenClass.class);
		View mic = room.findViewById(R.id.btn_mic);
		assertTrue(mic.isShown());
		mic.performClick();
		ApiStandIn.await("the hand up", () -> server.seen.contains("hand up 4712"));

		Class<?>[][] rooms = { { MuPDFNewOpenClass.class, OpenClassMsgNewActivity.class },
				{ MupdfNewActivity.class, MsgNewActivity.class },
				{ MupdfNewBanke.class, BankeMsgNewActivity.class },
				{ MuPDFNewSmallClass.class, SmallClassMsgNewActivity.class } };
		for (Class<?>[] pair : rooms) {
			if (room == null) {
				room = joined(pair[0].asSubclass(Activity.class));
			}
			View chat = room.findViewById(R.id.btn_chat), bar = room.findViewById(R.id.class_bottom_bar);
			assertTrue(chat.getWidth() > 0 && room.findViewById(R.id.btn_mic).getRight() <= bar.getWidth());
			chat.performClick();
			assertEquals(pair[1].getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
			room = null;
		}
	}
}
