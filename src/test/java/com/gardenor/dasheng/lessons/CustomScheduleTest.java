package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.schedule.ConfirmScheduleActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The custom weekly schedule from a post's link: options, the teachers free then, the booking's purchase check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class CustomScheduleTest {

    @Test
    public void aWeeklyScheduleFindsFreeTeachersAndAStudentWithoutAPackageIsAskedToBuy() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the user sample", () -> "y".equals(com.gardenor.dasheng.config.AppState.moduleNameCache));

        Intent link = new Intent(RuntimeEnvironment.getApplication(), CustomScheduleActivity.class)
                .putExtra("schedule_date", DateTimeUtil.getCurrentDate());
        CustomScheduleActivity options = Robolectric.buildActivity(CustomScheduleActivity.class, link).setup().get();
        TextView time = options.findViewById(R.id.tv_schedule_time);
        Lessons.await("the options", () -> "19:00".equals(String.valueOf(time.getText())));
        options.findViewById(R.id.tv_schedule_week).performClick();
        AlertDialog week = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = week.getListView();
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0); // Monday
        week.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("周一", String.valueOf(((TextView) options.findViewById(R.id.tv_schedule_week)).getText()));
        options.findViewById(R.id.btn_schedule_confirm).performClick();
        Lessons.await("the confirm screen", () -> shadowOf(options).peekNextStartedActivity() != null);

        ConfirmScheduleActivity confirm = Robolectric.buildActivity(ConfirmScheduleActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        Lessons.await("the teachers", () -> {
            ListView list = confirm.findViewById(R.id.listview);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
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
