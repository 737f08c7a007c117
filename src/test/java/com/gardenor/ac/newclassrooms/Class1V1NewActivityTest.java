package com.gardenor.ac.newclassrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.socket.SocketManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Class1V1NewActivityTest {

	@After
	public void tearDown() {
		SocketManager2.getInstance().disconnect();
	}

	private static String prompt() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Without the microphone the room asks for it, then for the camera; 去开启 leaves the class for the settings. */
	@Test
	public void missingMicAndCameraAreAskedForAndLeadToTheSettings() {
		Class1V1NewActivity room = Robolectric.buildActivity(Class1V1NewActivity.class).setup().get();
		assertEquals("麦克风权限未开启，\n上课时老师会听不到您说话", prompt());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("相机权限未开启，\n上课时老师会看不到您", prompt());

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isFinishing());
		// the latest first: home (to end the process), then the app's settings page
		Intent home = shadowOf(room).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(room).getNextStartedActivity().getAction());
		assertEquals("kill_proc", home.getStringExtra("flag"));
	}
}
