package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.AskLeaverActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Ask for leave: a student with a paid monthly package (paid by the tests alone) finds it on the
 * account tab, asks for two weeks from today and the package ends two weeks later; the same weeks
 * asked again are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class)
public class AskForLeaveTest {

    @Test
    public void leaveFromAPaidMonthMovesItsEndOn() throws Exception {
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "201");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = AfterClassUser.accountRow(home, R.id.rl_month);
        Lessons.await("the monthly package", () -> row.getVisibility() == View.VISIBLE);
        LocalDate today = LocalDate.now();
        assertEquals(today.plusDays(29).toString(),
                ((TextView) row.findViewById(R.id.tv_month_valid_endtime)).getText().toString());
        row.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AskLeaverActivity.class.getName(), open.getComponent().getClassName());

        AskLeaverActivity leave = Robolectric.buildActivity(AskLeaverActivity.class, open).setup().get();
        leave.findViewById(R.id.cb_leave_two).performClick();
        leave.findViewById(R.id.bt_askforlea_submit).performClick();
        String granted = "请假成功，包月有效期延长至" + today.plusDays(29 + 14);
        Lessons.await("the leave", () -> granted.equals(Lessons.lastToast()));
        // the same weeks again: refused, the leave already taken named
        leave.findViewById(R.id.bt_askforlea_submit).performClick();
        String refused = today + " 至 " + today.plusDays(13) + "已请假，请选择其他日期";
        Lessons.await("the refusal", () -> refused.equals(Lessons.lastToast()));
    }
}
