package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.TestCourseModClassTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trial lesson's page changes its class method, and the lesson keeps the new one; its preview row
 * tapped before the lesson has loaded opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TrialClassMethodTest {

    @Test
    public void theTrialsClassMethodIsChangedFromItsPage() throws Exception {
        String user = Lessons.NewStudent.userId;
        String[] slot = Lessons.firstFreeSlot(user, "2001");
        Lessons.post("/Reserve/doReserve", "userId", user, "date", slot[0].replace("-", ""),
                "time", slot[1], "teachType", "51TalkApp");

        String lesson = Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res")
                .getJSONArray("list").getJSONObject(0).getString("appointId");

        // Home's first tab lists the lesson; a tap opens its page
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent opened = Lessons.openBookedTrial(home);
        TestCourseManager page = Robolectric.buildActivity(TestCourseManager.class, opened).setup().get();
        Lessons.await("the lesson's page", () -> Lessons.findText(page.getWindow().getDecorView(), "Everyday English") != null);
        page.findViewById(R.id.rl_class_type).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(TestCourseModClassTypeActivity.class.getName(), open.getComponent().getClassName());

        TestCourseModClassTypeActivity method = Robolectric.buildActivity(TestCourseModClassTypeActivity.class, open)
                .setup().get();
        Lessons.await("the class methods", () -> method.findViewById(R.id.rl_ac).getVisibility() == View.VISIBLE);
        Screens.tap(method.findViewById(R.id.cb_change_ac));
        Screens.tap(method.findViewById(R.id.bt_yuekeOk));
        Lessons.await("the change", () -> ShadowDialog.getLatestDialog() != null
                && Lessons.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上课方式已修改") != null);

        assertEquals(lesson, open.getStringExtra("appointId"));
        assertEquals("51TalkAC", Lessons.post("/User/getAppoint", "userId", user, "appointId", lesson)
                .getJSONObject("res").getString("teachType"));
    }

    @Test
    public void thePreviewRowTappedBeforeTheLessonLoadsWaitsForIt() throws Exception {
        String user = Lessons.NewStudent.userId;
        String[] slot = Lessons.firstFreeSlot(user, "2001");
        Lessons.post("/Reserve/doReserve", "userId", user, "date", slot[0].replace("-", ""),
                "time", slot[1], "teachType", "51TalkApp");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent opened = Lessons.openBookedTrial(home);
        // 预习 tapped as the page opens, its lesson still on the way: nothing opens yet
        TestCourseManager page = Robolectric.buildActivity(TestCourseManager.class, opened).create().start().resume().get();
        page.findViewById(R.id.rl_coursemanage_yuxi).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        Lessons.await("the lesson's page", () -> Lessons.findText(page.getWindow().getDecorView(), "Everyday English") != null);
    }
}
