package com.gardenor.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.UploadTask;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Class1V1ActivityTest {

	private HttpServer storage;

	@After
	public void tearDown() {
		SocketManager2.getInstance().disconnect();
		UploadTask.uploadBaseUrl = "";
		if (storage != null) {
			storage.stop(0);
		}
	}

	private static void member(int what, int status) {
		ClassNotifyBean bean = new ClassNotifyBean();
		bean.member = new JoinClassResponseBean.StudentMember();
		bean.member.userId = 7;
		bean.member.status = (byte) status;
		SocketManager2.getInstance().getHandler().obtainMessage(what, bean).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The socket's member events: only the teacher's own join or leave changes the teacher state; leaving asks first. */
	@Test
	public void teacherStateFollowsTheTeachersJoinAndLeaveNotOtherMembers() {
		Class1V1Activity room = Robolectric.buildActivity(Class1V1Activity.class).setup().get();
		View teacherAway = room.findViewById(R.id.iv_tea_disabled);
		JoinClassResponseBean joined = new JoinClassResponseBean();
		joined.StudentID = new LongSparseArray<JoinClassResponseBean.StudentMember>();
		SocketManager2.getInstance().getHandler().obtainMessage(SocketManager2.MSG_JOIN_CLASS, joined).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, teacherAway.getVisibility());

		member(SocketManager2.MSG_MEMBER_JOINED, 1);
		assertEquals(View.GONE, teacherAway.getVisibility());

		member(SocketManager2.MSG_MEMBER_JOINED, 0);
		member(SocketManager2.MSG_MEMBER_LEFT, 0);
		assertEquals(View.GONE, teacherAway.getVisibility());

		member(SocketManager2.MSG_MEMBER_LEFT, 1);
		assertEquals(View.VISIBLE, teacherAway.getVisibility());

		// back only asks; leaving is the prompt's confirm
		room.onBackPressed();
		assertFalse(room.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isFinishing());
	}

	/** Leaving sends the class's log to the storage without the screen waiting for the storage's answer. */
	@Test
	public void leavingSendsTheClassLogWithoutWaitingForTheStorage() throws Exception {
		CountDownLatch leftFirst = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		storage.createContext("/", exchange -> {
			try {
				leftFirst.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answered.set(true);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		storage.start();
		UploadTask.uploadBaseUrl = "http://127.0.0.1:" + storage.getAddress().getPort() + "/";
		Class1V1Activity room = Robolectric.buildActivity(Class1V1Activity.class).setup().get();
		File log = new File(DeviceInfo2.getLogDir(), "1700000000--" + AppState.buildSessionKey() + ".txt");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "class log".getBytes("UTF-8"));

		room.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isFinishing());
		assertFalse(answered.get());
		leftFirst.countDown();
		// stored, the log leaves the phone
		for (int i = 0; i < 200 && log.exists(); i++) {
			Thread.sleep(10);
		}
		assertTrue(answered.get());
		assertFalse(log.exists());
	}
}
