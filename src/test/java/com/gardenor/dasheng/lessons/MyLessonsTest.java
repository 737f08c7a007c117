package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My lessons: the first tab lists the booked lesson; its page opens the textbook and the preview (rows a user
 * scrolls to; 预习 only where the course has a preview), and cancels the lesson, which frees the slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class MyLessonsTest {

    @Test
    public void bookedLessonIsListedAndCancellingItFreesTheSlot() throws Exception {
        String user = Lessons.NewStudent.userId;
        // a slot two days ahead: within the hour a lesson can't be cancelled any more
        String[] slot = freeSlotTwoDaysAhead(user);
        Lessons.post("/Reserve/doReserve", "userId", user, "date", slot[0].replace("-", ""), "time", slot[1],
                "teachType", "qq");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the replay reminder bar over the lessons hides (5 s): the first lesson then lies whole below the title bar
        Lessons.await("the reminder bar", () -> home.findViewById(R.id.ll_record_remind) != null
                && home.findViewById(R.id.ll_record_remind).isShown());
        Lessons.await("the reminder bar hidden", () -> home.findViewById(R.id.ll_record_remind).getVisibility() == View.GONE);
        Screens.animate(home, 1000);
        Screens.assertWhole(((android.widget.ListView) home.findViewById(R.id.rv_course_list)).getChildAt(0));
        Intent open = Lessons.openBookedTrial(home);
        ActivityController<TestCourseManager> shown = Robolectric.buildActivity(TestCourseManager.class, open).setup();
        TestCourseManager page = shown.get();
        View pageRoot = page.getWindow().getDecorView();
        Lessons.await("the lesson's page", () -> Lessons.findText(pageRoot, "Everyday English") != null);
        // two days out the page offers cancelling, with the stand-in's rule beneath
        assertTrue(Lessons.findText(pageRoot, "开课前1小时以上可以取消") != null);
        // a lesson by QQ: under its time, the teacher's (Anna Reyes's) QQ to add
        assertTrue(Lessons.findText(pageRoot, "上课方式：QQ") != null);
        assertTrue(page.findViewById(R.id.textview_qq).isShown());
        assertEquals("2350012001", ((android.widget.TextView) page.findViewById(R.id.textview_qq)).getText().toString());
        Screens.drag(page.findViewById(R.id.rl_coursemanage_yuxi), 0, -400); // the rows below, scrolled up
        Screens.tap(page.findViewById(R.id.rl_coursemanage_pdf));
        assertEquals(ApiStandIn.url() + "/files/lesson.pdf",
                Lessons.next(page, MuPDFActivity.class).getStringExtra("downUrl"));
        Screens.tap(Lessons.findExact(pageRoot, "预习"));
        Intent prepare = Lessons.next(page, YuXiActivity.class);
        assertEquals("1001", prepare.getStringExtra("courseId"));
        View words = Robolectric.buildActivity(YuXiActivity.class, prepare).setup().get().getWindow().getDecorView();
        Lessons.await("the preview's words", () -> Lessons.findText(words, "Talk about what you read") != null);
        // the lesson's course changed (on another device) to one that has no preview: back on the page, no 预习
        Lessons.post("/User/upCourseExecute", "userId", user, "appointId", ((ScheduleCourListBean.ScheduleCourBean)
                open.getSerializableExtra("course_pdf_url")).appointId, "courseId", "1003", "courseTopId", "10", "courseSubId", "102");
        shown.pause().resume();
        Lessons.await("the page of Lesson 3", () -> Lessons.findText(pageRoot, "Lesson 3 Breakfast") != null);
        assertNull(Lessons.findExact(pageRoot, "预习"));
        Screens.tap(Lessons.findExact(pageRoot, "取消预约"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button1).performClick();
        Lessons.await("the cancel", page::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        assertEquals(slot[0], freeSlotTwoDaysAhead(user)[0]);
        assertEquals(slot[1], freeSlotTwoDaysAhead(user)[1]);
        assertTrue(Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res")
                .getJSONArray("list").length() == 0);
    }

    private static String[] freeSlotTwoDaysAhead(String user) throws Exception {
        org.json.JSONArray days = Lessons.schedule(user, "2001");
        for (int i = 2; i < days.length(); i++) {
            String slots = days.getJSONObject(i).getString("time");
            if (!slots.isEmpty()) {
                return new String[]{days.getJSONObject(i).getString("date"), slots.split(",")[0]};
            }
        }
        throw new AssertionError("no free slot");
    }
}
