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

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.artifex.mupdf.MuPDFActivityNew;
import com.artifex.mupdf.MuPDFPublic;
import com.artifex.mupdf.MuPDFSmallClass;
import com.artifex.mupdf.MupdfYouthActivity;
import com.artifex.mupdf.hd.MupdfHDActivity;
import com.artifex.mupdf.hd.MupdfYouthHDActivity;
import com.gardenor.ac.Class1V1Activity;
import com.gardenor.ac.ClassBankeActivity;
import com.gardenor.ac.MupdfBanke;
import com.gardenor.ac.SmallClassActivity;
import com.gardenor.ac.YouthClassActivity;
import com.gardenor.ac.newclassrooms.Class1V1NewActivity;
import com.gardenor.ac.newclassrooms.ClassBankeNewActivity;
import com.gardenor.ac.newclassrooms.SmallClassNewActivity;
import com.gardenor.ac.newclassrooms.YouthClassNewActivity;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.standin.ClassroomServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older classrooms after the app's own login, against the classroom stand-in; the newer rooms' permission prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class MupdfNewRoomsTest {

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

	private static AlertDialog prompt(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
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

	private int seen(String what) {
		return (int) server.seen.stream().filter(what::equals).count();
	}

	/**
	 * Each older room, opened after the app's login with the extras its callers pass: it joins the
	 * class, shows its bar (聊天 tapped where it lies), sends (发送 tapped where it lies) and lists two messages each way, opens the
	 * older chats' phrases by 常用语 (tapped where it lies), raises and
	 * lowers the hand where it has one, and leaves.
	 */
	@Test
	public void everyOlderRoomJoinsChatsAndLeavesAfterTheAppsLogin() throws Exception {
		Class<?>[] rooms = { Class1V1Activity.class, YouthClassActivity.class, ClassBankeActivity.class,
				SmallClassActivity.class, MuPDFActivityNew.class, MuPDFPublic.class, MuPDFSmallClass.class,
				MupdfBanke.class, MupdfYouthActivity.class, MupdfNewActivity.class, MupdfNewYouthActivity.class,
				MuPDFNewOpenClass.class, MuPDFNewSmallClass.class, MupdfNewBanke.class, Class1V1NewActivity.class,
				YouthClassNewActivity.class, ClassBankeNewActivity.class, SmallClassNewActivity.class,
				OpenClassNewLandActivity.class, MupdfHDActivity.class, MupdfYouthHDActivity.class };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA);
		int n = 0, hands = 0;
		for (Class<?> type : rooms) {
			int joins = ++n;
			String name = type.getSimpleName() + " ";
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("is_charge", "1")
					.putExtra("path", "/no-such.pdf").putExtra("course_pdf_url", ApiStandIn.url() + "/files/no-such.pdf");
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
			Activity room = controller.get();
			ApiStandIn.await(name + "joins", () -> seen("join " + me) == joins);
			View bar = room.findViewById(R.id.class_bottom_bar);
			Activity chat = room;
			if (bar != null) {
				ApiStandIn.await(name + "bar", bar::isShown);
				View button = room.findViewById(R.id.btn_chat), hand = room.findViewById(R.id.btn_mic);
				assertTrue(name, button.getWidth() > 0 && (hand == null || hand.getRight() <= bar.getWidth()));
				// the user's first one-on-one room opens under its video guide: a tap closes it, the next tap on 聊天 opens the chat
				assertEquals(name, type == Class1V1Activity.class, room.findViewById(R.id.ll_video_guide) != null);
				if (type == Class1V1Activity.class) {
					Screens.tap(room.findViewById(R.id.ll_video_guide));
				}
				Screens.tap(button);
				Intent started = shadowOf(room).getNextStartedActivity();
				chat = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
						started).setup().get();
			}
			EditText input = (EditText) chat.findViewById(R.id.et_content);
			ListView list = (ListView) chat.findViewById(bar != null ? R.id.lv_msg : R.id.lv_class_chat_list);
			for (String text : new String[] { "Hello " + n, "Page " + n }) {
				input.setText(text);
				Screens.tap(chat.findViewById(R.id.btn_send));
				server.teacherSays("Teacher " + text);
				ApiStandIn.await(name + text, () -> server.seen.contains("chat " + me + ": " + text));
			}
			ApiStandIn.await(name + "the four messages", () -> list.getAdapter().getCount() == 4);
			assertEquals("Teacher Page " + n, ((TextChatBean) list.getAdapter().getItem(3)).content);
			View common = chat.findViewById(R.id.btn_comm);
			if (common instanceof ImageView) { // the older chats' 常用语 (its word on it) opens the phrases
				ArrayList<View> word = new ArrayList<>();
				((View) common.getParent()).findViewsWithText(word, "常用语", View.FIND_VIEWS_WITH_TEXT);
				assertEquals(name, 1, word.size());
				Screens.tap(common);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				assertTrue(name, chat.findViewById(R.id.lv_common_sentence).isShown());
			}
			if (chat != room) {
				chat.onBackPressed();
			}
			View mic = room.findViewById(R.id.btn_mic);
			if (mic != null && mic.isShown()) {
				hands++;
				mic.performClick();
				ApiStandIn.await(name + "hand up", () -> seen("hand up " + me) == seen("hand down " + me) + 1);
				mic.performClick();
				ApiStandIn.await(name + "hand down", () -> seen("hand up " + me) == seen("hand down " + me));
			}
			Dialog before = ShadowDialog.getLatestDialog();
			if (bar != null) {
				room.findViewById(R.id.btn_exit).performClick();
			} else {
				room.onBackPressed();
			}
			ApiStandIn.await(name + "exit prompt", () -> ShadowDialog.getLatestDialog() != before);
			Dialog prompt = ShadowDialog.getLatestDialog();
			for (int id : new int[] { android.R.id.button1, R.id.tv_xingxing_exit_confirm, R.id.btn_ok }) {
				if (prompt.findViewById(id) != null) {
					prompt.findViewById(id).performClick();
				}
			}
			ApiStandIn.await(name + "leaves", () -> seen("leave " + me) == joins);
			assertTrue(name, room.isFinishing());
			controller.pause().stop().destroy();
		}
		// the newer open, small and banke rooms and the landscape open class (the older ones' hand-up is off)
		assertEquals(6, hands);
	}
}
