package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.TeacherGradeActivity;
import com.gardenor.dasheng.util.DensityUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Booking a one-on-one lesson: teachers, a teacher's profile, reviews and free times, the purchase check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class BookingTest {

    private static final String BUY_PROMPT = "购买课程后即可预约课程啦！";

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the user sample", () -> home.findViewById(R.id.view_pager) != null
                && "y".equals(com.gardenor.dasheng.config.AppState.moduleNameCache));
        return home;
    }

    @Test
    public void aTeacherFromTheListShowsTheirFreeTimesAndAStudentWithoutAPackageIsAskedToBuy() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_bespoke).performClick();
        int anna = Lessons.awaitTeacherRow(home, "Anna Reyes", () -> true);
        ((ListView) home.findViewById(R.id.lv_bookClass_tealist)).performItemClick(null, anna, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), open.getComponent().getClassName());

        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, open).setup().get();
        View grid = page.findViewById(R.id.mDateView);
        Lessons.await("the teacher's free times", () -> {
            grid.forceLayout();
            grid.measure(0, 0); // the grid measures to its cells once the free times are in
            return grid.getMeasuredHeight() > 0 && Lessons.findText(page.getWindow().getDecorView(), "Anna Reyes") != null;
        });

        page.findViewById(R.id.tv_teadetail_commentNum).performClick();
        TeacherGradeActivity reviews = Robolectric.buildActivity(TeacherGradeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Lessons.await("the teacher's reviews", () -> {
            ListView list = reviews.findViewById(R.id.plv_teaGrade_pinjianote_new);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null && Lessons.findText(row, "Very clear and kind.") != null) {
                    return true;
                }
            }
            return false;
        });

        // tomorrow's first free time: column 1, row counted from the earliest slot of the fortnight
        JSONArray days = Lessons.post("/Teacher/getTeacherScheduleInfo", "userId", Lessons.NewStudent.userId,
                "tid", "2001").getJSONObject("res").getJSONArray("list");
        int first = 48;
        for (int i = 0; i < days.length(); i++) {
            for (String s : days.getJSONObject(i).getString("time").split(",")) {
                first = s.isEmpty() ? first : Math.min(first, Integer.parseInt(s));
            }
        }
        int slot = Integer.parseInt(days.getJSONObject(1).getString("time").split(",")[0]);
        float x = DensityUtil.dp2px(77) * 1.5f + 10;
        float y = DensityUtil.dp2px(43) * (slot - first + 0.5f);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Lessons.await("the buy prompt", () -> ShadowDialog.getLatestDialog() != null && Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), BUY_PROMPT) != null);
    }

    @Test
    public void aTakenTimeIsRefusedAndAFreeOneNeedsAPaidPackage() throws Exception {
        home();
        String other = "8" + System.nanoTime() % 100000000;
        String[] taken = Lessons.firstFreeSlot(other, "2001");
        Lessons.post("/Reserve/doReserve", "userId", other, "date", taken[0].replace("-", ""), "time", taken[1]);
        String[] free = Lessons.firstFreeSlot(other, "2001");

        Intent confirm = new Intent().putExtra("key_tea_type", "ph").putExtra("key_teacher_id", "2001")
                .putExtra("key_teacher_ac_support", "y").putExtra("key_which_from", 1);
        PreviewAppointActivtiy refused = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                new Intent(confirm).putExtra("key_time_list", taken[0] + ":" + taken[1])).setup().get();
        Lessons.await("the refusal", () -> ShadowDialog.getLatestDialog() != null && Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已被其他学员预约") != null);

        PreviewAppointActivtiy unpaid = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                new Intent(confirm).putExtra("key_time_list", free[0] + ":" + free[1])).setup().get();
        Lessons.await("the lesson to confirm", () -> Lessons.findText(unpaid.getWindow().getDecorView(),
                "Lesson 1 Hello") != null);
        unpaid.findViewById(R.id.goAhead).performClick();
        Lessons.await("the buy prompt", () -> Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), BUY_PROMPT) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertNotNull(Lessons.findExact(buy.getWindow().getDecorView(), "购买课程"));
        assertEquals(free[1], Lessons.firstFreeSlot(other, "2001")[1]);
    }
}
