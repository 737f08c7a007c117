package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.activity.bespoke.SetPersonalDataActivity;
import com.gardenor.dasheng.activity.course.CallTeacherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Calling a teacher now: a new student picks a signed-in teacher, fills in the profile quiz first,
 * and the call makes their trial lesson with that teacher, who is then in a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class CallTeacherNowTest {

    /**
     * Picks a choice of the quiz: scrolls to it (a user's swipe), taps it where it lies, and waits
     * until it reads as picked (its words white on the yellow of the box around them).
     */
    private static void pick(android.app.Activity page, int gridId, int position) {
        GridView grid = page.findViewById(gridId);
        Lessons.await("choices", () -> grid.getChildCount() > position);
        View cell = grid.getChildAt(position);
        cell.requestRectangleOnScreen(new android.graphics.Rect(0, 0, cell.getWidth(), cell.getHeight()), true);
        com.gardenor.dasheng.account.Screens.tap(cell);
        TextView words = cell.findViewById(R.id.tv_text);
        Lessons.await("the choice picked", () -> words.getCurrentTextColor() == android.graphics.Color.WHITE);
        assertEquals(R.id.ll_content, ((View) words.getParent()).getId());
    }

    @Test
    public void theProfileQuizComesFirstThenTheCallMakesTheTrialLesson() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the teachers to call", () -> {
            GridView grid = home.findViewById(R.id.gv_free_teachers);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        GridView teachers = home.findViewById(R.id.gv_free_teachers);
        assertEquals("Mark Cruz", Lessons.findText(teachers.getAdapter().getView(0, null, teachers), "Mark").getText());
        teachers.performItemClick(null, 0, 0);
        Intent quiz = shadowOf(home).getNextStartedActivity();
        assertEquals(SetPersonalDataActivity.class.getName(), quiz.getComponent().getClassName());

        SetPersonalDataActivity profile = Robolectric.buildActivity(SetPersonalDataActivity.class, quiz).setup().get();
        pick(profile, R.id.gv_occup, 1);
        pick(profile, R.id.gv_level, 0);
        pick(profile, R.id.gv_purpose, 0);
        com.gardenor.dasheng.account.Screens.tap(profile.findViewById(R.id.btn_personaldata_ok));
        Lessons.await("the saved profile", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(AtOnceTeacherDetailActivity.class.getName(), detail.getComponent().getClassName());

        AtOnceTeacherDetailActivity teacher = Robolectric.buildActivity(AtOnceTeacherDetailActivity.class, detail)
                .setup().get();
        Lessons.await("the call button", () -> teacher.findViewById(R.id.ll_call_tea) != null
                && Lessons.findText(teacher.getWindow().getDecorView(), "Mark Cruz") != null);
        com.gardenor.dasheng.account.Screens.tap(teacher.findViewById(R.id.ll_call_tea));
        Lessons.await("the call", () -> shadowOf(teacher).peekNextStartedActivity() != null);
        Intent call = shadowOf(teacher).getNextStartedActivity();
        assertEquals(CallTeacherActivity.class.getName(), call.getComponent().getClassName());

        String user = Lessons.NewStudent.userId;
        JSONObject lesson = Lessons.post("/Schedule/getMyLessons", "userId", user)
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals(call.getStringExtra("classId"), lesson.getString("appointId"));
        assertEquals("2002", lesson.getString("teacherID"));
        org.json.JSONArray now = Lessons.post("/Teacher/freeTailTeachers", "userId", user)
                .getJSONObject("res").getJSONArray("list");
        for (int i = 0; i < now.length(); i++) {
            if ("2002".equals(now.getJSONObject(i).getString("teaId"))) {
                assertEquals(2, now.getJSONObject(i).getInt("teaStatus")); // in a call
            }
        }

        // back on Home, its call-now tab again: the panel "你的体验课已开始，点击进入教室" enters the call
        home.findViewById(R.id.tv_my_course).performClick();
        home.findViewById(R.id.tiyan_right_now).performClick();
        Lessons.await("the trial's panel", () -> home.findViewById(R.id.rl_in_class) != null
                && home.findViewById(R.id.rl_in_class).isShown());
        home.findViewById(R.id.rl_in_class).performClick();
        assertEquals(CallTeacherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
