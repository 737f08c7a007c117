package com.gardenor.community.openclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseDialogActivityTest {

	public static class Room extends AbsBaseDialogActivity {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onOptionDlgBtn2Clicked(int MSG) {
			super.onOptionDlgBtn2Clicked(MSG);
			calls.add("second " + MSG);
		}

		@Override
		protected void onExitClass() {
			calls.add("exit");
		}
	}

	@Test
	public void optionDialogTellsWhichPromptWasAnsweredAndExitAsksFirst() {
		Room room = Robolectric.buildActivity(Room.class).setup().get();
		room.showOptionDialog("Leave?", "Stay", "Leave", 7);
		Dialog option = ShadowDialog.getLatestDialog();
		assertEquals("Leave?", ((TextView) option.findViewById(R.id.message)).getText().toString());
		option.findViewById(R.id.button2).performClick();
		assertEquals("second 7", room.calls.get(0));
		assertFalse(option.isShowing());

		room.showExitClass();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_cancel).performClick();
		assertEquals(1, room.calls.size());
		room.showExitClass();
		exit.findViewById(R.id.btn_ok).performClick();
		assertEquals("exit", room.calls.get(1));
	}
}
