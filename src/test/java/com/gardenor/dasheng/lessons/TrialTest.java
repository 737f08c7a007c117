package com.gardenor.dasheng.lessons;

import static com.gardenor.dasheng.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.UpdateEnNickActivity;
import com.gardenor.dasheng.activity.course.TestAppointSuccessActivity;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.activity.course.TestCourseClassTypeActivity;
import com.gardenor.dasheng.activity.course.TestCourseSellTimeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The free trial: a new student books it from the first tab, it becomes their lesson, and the success screen takes their profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TrialTest {

    private static void tap(Activity page, String text) {
        Lessons.await(text, () -> Lessons.findText(page.getWindow().getDecorView(), text) != null);
        // a person takes more than the half second in which the screens drop a second tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Lessons.findText(page.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void aNewStudentBooksTheFreeTrialAndSeesItInTheirLessons() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "免费预约");

        TestCourseActivity purpose = next(home, TestCourseActivity.class);
        tap(purpose, "日常交流");
        Lessons.await("the next question", () -> shadowOf(purpose).peekNextStartedActivity() != null);
        TestCourseActivity level = next(purpose, TestCourseActivity.class);
        tap(level, "零基础");
        Lessons.await("the next button", () -> level.findViewById(R.id.fl_next).getVisibility() == View.VISIBLE);
        level.findViewById(R.id.btn_next).performClick();
        Lessons.await("the times", () -> shadowOf(level).peekNextStartedActivity() != null);

        TestCourseSellTimeActivity times = next(level, TestCourseSellTimeActivity.class);
        Lessons.await("the days", () -> ((GridView) times.findViewById(R.id.gv_date)).getAdapter() != null
                && ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter() != null);
        GridView days = times.findViewById(R.id.gv_date);
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 0); // tomorrow
        Fragment tomorrow = ((FragmentPagerAdapter) ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter())
                .getItem(1);
        Lessons.await("tomorrow's times", () -> {
            ListView list = tomorrow.getView() == null ? null : tomorrow.getView().findViewById(R.id.lv_items);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = tomorrow.getView().findViewById(R.id.lv_items);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        times.findViewById(R.id.btn_next).performClick();

        TestCourseClassTypeActivity method = next(times, TestCourseClassTypeActivity.class);
        Lessons.await("the class methods", () -> {
            ListView methods = method.findViewById(R.id.lv_items);
            return methods.getAdapter() != null && methods.getAdapter().getCount() > 0;
        });
        ListView methods = method.findViewById(R.id.lv_items);
        methods.performItemClick(methods.getAdapter().getView(0, null, methods), 0, 0);
        method.findViewById(R.id.btn_next).performClick();
        Lessons.await("the booking", () -> shadowOf(method).peekNextStartedActivity() != null);
        TestAppointSuccessActivity success = next(method, TestAppointSuccessActivity.class);

        JSONObject lesson = Lessons.post("/Schedule/getMyLessons", "userId", Lessons.NewStudent.userId)
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals("free", lesson.getString("usePoint"));

        // the success screen asks for the profile: the English name → UpdateEnNickActivity → saved → shown
        Lessons.await("the profile", () -> !success.findViewById(R.id.test_appoint_suc_save).isEnabled()); // off while incomplete
        success.findViewById(R.id.rl_en_name).performClick();
        ShadowActivity.IntentForResult forName = shadowOf(success).getNextStartedActivityForResult();
        UpdateEnNickActivity name = Robolectric.buildActivity(UpdateEnNickActivity.class, forName.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_en_nick)).setText("Oliver");
        name.findViewById(R.id.en_save).performClick();
        Lessons.await("the name saved", name::isFinishing);
        shadowOf(success).receiveResult(forName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Oliver", ((TextView) success.findViewById(R.id.tv_en_name)).getText().toString());
        assertEquals("Oliver", Lessons.post("/ClassChat/getClassMemberInfo", "userId", Lessons.NewStudent.userId,
                "uid", Lessons.NewStudent.userId).getJSONObject("res").getJSONObject("memberInfo").getString("userName"));
    }
}
