package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.bespoke.AppointLeaveMsgActivity;
import com.gardenor.dasheng.activity.schedule.ChangeTeacherActivity;
import com.gardenor.dasheng.activity.schedule.ConfirmScheduleActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The custom weekly schedule of a student with a paid package: the lessons are booked, listed and paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class PaidScheduleTest {

    @Test
    public void aPaidStudentsWeeklyScheduleBooksEachLessonIntoMyLessons() throws Exception {
        String user = Lessons.NewStudent.userId;
        ApiStandIn.buyPackage(user, "101");
        ConfirmScheduleActivity confirm = confirmScreen(0, 2); // Monday, Wednesday
        assertEquals("(2节课)", String.valueOf(((TextView) confirm.findViewById(R.id.ok_num)).getText()));
        CustomScheduleResultActivity result = book(confirm);

        JSONArray mine = Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res").getJSONArray("list");
        assertEquals(2, mine.length());
        ListView rows = result.findViewById(R.id.lv_customschedul_result);
        for (int i = 0; i < 2; i++) { // each booked lesson's row, whole on the screen above the bar
            View row = rows.getChildAt(i);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(row != null && row.getHeight() > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            assertNotNull(Lessons.findText(row, mine.getJSONObject(i).getString("courseName")));
        }

        // the next step: a message to the teachers of the booked lessons
        result.findViewById(R.id.right).performClick();
        Intent message = shadowOf(result).getNextStartedActivity();
        assertEquals(AppointLeaveMsgActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(mine.getJSONObject(0).getString("appointId") + "," + mine.getJSONObject(1).getString("appointId"),
                message.getStringExtra("appointids"));

        // my lessons (Home's first tab) lists them, their slots are taken, two paid lessons are used
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_course).performClick(); // Home shows the tab left last: the school's
        Lessons.await("my lessons", () -> listed(home.findViewById(R.id.rv_course_list), mine.optJSONObject(0))
                && listed(home.findViewById(R.id.rv_course_list), mine.optJSONObject(1)));
        for (int i = 0; i < 2; i++) {
            JSONObject lesson = mine.getJSONObject(i);
            assertFalse(freeSlots(user, lesson.getString("teaId"), lesson.getString("startTime").substring(0, 10))
                    .contains(",39,"));
        }
        assertEquals("18", Lessons.post("/User/getUserInfoSample", "userId", user).getJSONObject("res")
                .getString("userPoint"));
    }

    @Test
    public void anotherTeacherChosenOnTheConfirmScreenIsTheOneBooked() throws Exception {
        String user = Lessons.NewStudent.userId;
        ApiStandIn.buyPackage(user, "101");
        ConfirmScheduleActivity confirm = confirmScreen(4); // Friday
        ListView teachers = confirm.findViewById(R.id.listview);
        View row = teachers.getAdapter().getView(1, null, teachers); // after the list's header
        String first = String.valueOf(((TextView) row.findViewById(R.id.name)).getText());
        row.findViewById(R.id.change).performClick();
        Intent change = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(ChangeTeacherActivity.class.getName(), change.getComponent().getClassName());

        ChangeTeacherActivity others = Robolectric.buildActivity(ChangeTeacherActivity.class, change).setup().get();
        ListView list = others.findViewById(R.id.chage_tea_listview);
        Lessons.await("the other teachers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // the first row is the teacher now in the schedule, the next one another teacher free then
        View other = list.getAdapter().getView(1, null, list);
        String second = String.valueOf(((TextView) other.findViewById(R.id.tv_tea_name)).getText());
        list.performItemClick(other, 1, 1);
        assertFalse(first.equals(second));
        shadowOf(confirm).receiveResult(change, Activity.RESULT_OK, shadowOf(others).getResultIntent());
        assertEquals(second, String.valueOf(((TextView) teachers.getAdapter().getView(1, null, teachers)
                .findViewById(R.id.name)).getText()));

        book(confirm);
        JSONArray mine = Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res").getJSONArray("list");
        assertEquals(1, mine.length());
        assertEquals(second, mine.getJSONObject(0).getString("teaName"));
    }

    @Test
    public void aNewScheduleAsksBeforeReplacingTheSavedOneAndOffersNoLessonWhereOneIsBooked() throws Exception {
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "101");
        book(confirmScreen(0)); // Monday

        CustomScheduleActivity options = options(); // Monday still chosen
        options.findViewById(R.id.btn_schedule_confirm).performClick();
        Lessons.await("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你已有定制课表，确定要替换吗？") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConfirmScheduleActivity confirm = confirmFrom(options);
        assertEquals("(0节课)", String.valueOf(((TextView) confirm.findViewById(R.id.ok_num)).getText()));
        confirm.findViewById(R.id.ok).performClick();
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    /** From a post's schedule link: the options with the given weekdays (0 = Monday) saved, then the confirm screen. */
    private static ConfirmScheduleActivity confirmScreen(int... weekdays) {
        CustomScheduleActivity options = options();
        chooseWeekdays(options, weekdays);
        options.findViewById(R.id.btn_schedule_confirm).performClick();
        return confirmFrom(options);
    }

    /** The options' weekday dialog: the given weekdays (0 = Monday) ticked and confirmed. */
    static void chooseWeekdays(CustomScheduleActivity options, int... weekdays) {
        AlertDialog week = tickWeekdays(options, weekdays);
        week.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The options' weekday dialog, opened with the given weekdays (0 = Monday) ticked and left open. */
    static AlertDialog tickWeekdays(CustomScheduleActivity options, int... weekdays) {
        options.findViewById(R.id.tv_schedule_week).performClick();
        AlertDialog week = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = week.getListView();
        for (int day : weekdays) {
            days.performItemClick(days.getAdapter().getView(day, null, days), day, day);
        }
        return week;
    }

    /** The options screen that a post's schedule link opens, once it shows the saved options. */
    static CustomScheduleActivity options() {
        Intent link = com.gardenor.dasheng.community.PostFromMessagesTest.scheduleLink(
                Robolectric.buildActivity(HomeActivity.class).setup().get());
        CustomScheduleActivity options = Robolectric.buildActivity(CustomScheduleActivity.class, link).setup().get();
        TextView time = options.findViewById(R.id.tv_schedule_time);
        Lessons.await("the options", () -> "19:00".equals(String.valueOf(time.getText())));
        return options;
    }

    /** The confirm screen that the options' confirm button opened, once it lists its teachers. */
    static ConfirmScheduleActivity confirmFrom(CustomScheduleActivity options) {
        Lessons.await("the confirm screen", () -> shadowOf(options).peekNextStartedActivity() != null);
        ConfirmScheduleActivity confirm = Robolectric.buildActivity(ConfirmScheduleActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        Lessons.await("the teachers", () -> {
            ListView list = confirm.findViewById(R.id.listview);
            return list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        return confirm;
    }

    /** The confirm button, then the result screen until each lesson is booked. */
    private static CustomScheduleResultActivity book(ConfirmScheduleActivity confirm) {
        return book(confirm, "the bookings", result -> Lessons.findExact(result.getWindow().getDecorView(), "给外教留言") != null);
    }

    /** The confirm button, then the result screen, which books each lesson in turn, until done holds. */
    static CustomScheduleResultActivity book(ConfirmScheduleActivity confirm, String what,
            java.util.function.Predicate<CustomScheduleResultActivity> done) {
        confirm.findViewById(R.id.ok).performClick();
        Intent book = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CustomScheduleResultActivity.class.getName(), book.getComponent().getClassName());
        CustomScheduleResultActivity result = Robolectric.buildActivity(CustomScheduleResultActivity.class, book).setup().get();
        View bar = result.findViewById(R.id.pb_custom_schedul_bar);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(bar.getWidth(), 1), Math.max(bar.getHeight(), 1),
                Bitmap.Config.ARGB_8888));
        Lessons.await(what, () -> {
            bar.draw(canvas); // the bar's drawing lets each booking's answer through
            return done.test(result);
        });
        return result;
    }

    /** A row of the list shows the lesson's course and teacher. */
    private static boolean listed(ListView list, JSONObject lesson) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, lesson.optString("courseName")) != null
                    && Lessons.findText(row, lesson.optString("teaName")) != null) {
                return true;
            }
        }
        return false;
    }

    private static String freeSlots(String user, String teacher, String date) throws Exception {
        JSONArray days = Lessons.schedule(user, teacher);
        for (int i = 0; i < days.length(); i++) {
            if (days.getJSONObject(i).getString("date").equals(date)) {
                return "," + days.getJSONObject(i).getString("time") + ",";
            }
        }
        throw new AssertionError("no such day " + date);
    }
}
