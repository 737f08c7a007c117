package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.schedule.ConfirmScheduleActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The custom weekly schedule from a post's link: options, the teachers free then, the booking's purchase check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class CustomScheduleTest {

    @Test
    public void aWeeklyScheduleFindsFreeTeachersAndAStudentWithoutAPackageIsAskedToBuy() {
        CustomScheduleActivity options = PaidScheduleTest.options();
        Lessons.await("the user sample", () -> "y".equals(com.gardenor.dasheng.config.AppState.moduleNameCache));
        // Wednesday ticked, then the days' dialog closed without 确定: the tick is not kept
        PaidScheduleTest.tickWeekdays(options, 2).cancel();
        PaidScheduleTest.chooseWeekdays(options, 0); // Monday
        assertEquals("周一", String.valueOf(((TextView) options.findViewById(R.id.tv_schedule_week)).getText()));
        options.findViewById(R.id.btn_schedule_confirm).performClick();
        ConfirmScheduleActivity confirm = PaidScheduleTest.confirmFrom(options);
        assertEquals("(1节课)", String.valueOf(((TextView) confirm.findViewById(R.id.ok_num)).getText()));
        PaidScheduleTest.book(confirm, "the buy prompt", result -> buyPrompt() != null);
        assertNotNull(Lessons.findExact(buyPrompt().getWindow().getDecorView(), "购买课程"));
    }

    private static Dialog buyPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && Lessons.findText(d.getWindow().getDecorView(), "购买课程后即可预约课程啦！") != null) {
                return d;
            }
        }
        return null;
    }
}
