package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.AskLeaverActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.view.wheel.WheelView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ask for leave: a student with a paid monthly package (paid by the tests alone) finds it on the
 * account tab, asks for two weeks from today and the package ends two weeks later; the same weeks
 * asked again are refused; two weeks from the day after them, picked on the date wheels, are granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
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
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true); // a user's swipe
        Screens.tap(row);
        AskLeaverActivity leave = Screens.next(home, AskLeaverActivity.class);

        Screens.tap(leave.findViewById(R.id.cb_leave_two));
        Screens.tap(leave.findViewById(R.id.bt_askforlea_submit));
        Lessons.await("the leave", () -> ("请假成功，包月有效期延长至" + today.plusDays(29 + 14)).equals(Lessons.lastToast()));
        // the same weeks again: refused, the leave already taken named
        Screens.tap(leave.findViewById(R.id.bt_askforlea_submit));
        String refused = today + " 至 " + today.plusDays(13) + "已请假，请选择其他日期";
        Lessons.await("the refusal", () -> refused.equals(Lessons.lastToast()));

        // the day after them, turned to on the popup's year, month and day wheels, and 确定
        LocalDate after = today.plusDays(14);
        Screens.tap(leave.findViewById(R.id.rl_askfolea_time));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = popup.findViewById(R.id.wv_askleave_year), month = popup.findViewById(R.id.wv_askleave_month),
                day = popup.findViewById(R.id.wv_askleave_day);
        turn(year, after.getYear() - today.getYear());
        turn(month, (after.getMonthValue() - today.getMonthValue() + 12) % 12);
        turn(day, after.getDayOfMonth() - 1 - day.getCurrentItem());
        Screens.tap(popup.findViewById(R.id.wv_askleave_set));
        assertEquals(after.toString(), ((TextView) leave.findViewById(R.id.tv_askfolea_time)).getText().toString());
        Screens.tap(leave.findViewById(R.id.bt_askforlea_submit));
        Lessons.await("the second leave", () -> ("请假成功，包月有效期延长至" + today.plusDays(29 + 28)).equals(Lessons.lastToast()));
    }

    /**
     * Turns a wheel by this many items (above 0: to later ones) as a finger does: drags of up to two
     * rows from its middle (Screens.drag, no fling). PurchaseTest turns the order page's date wheels with it.
     */
    public static void turn(WheelView wheel, int items) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame laid out
        Rect shown = new Rect();
        assertTrue("the wheel is not whole in the window", wheel.isShown() && wheel.getGlobalVisibleRect(shown)
                && shown.height() == wheel.getHeight() && wheel.getItemHeight() > 0);
        for (int step; items != 0; items -= step) {
            step = Math.max(-2, Math.min(2, items));
            Screens.drag(wheel, 0, -step * wheel.getItemHeight());
        }
    }
}
