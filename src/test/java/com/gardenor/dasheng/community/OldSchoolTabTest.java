package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.ac.openclass.OpenClassTeaFragment;
import com.gardenor.community.fragment.OpenClassRecommonFragment;
import com.gardenor.community.school.SchoolFragment;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.lessons.Lessons;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The other version's school tab and open-class tabs, which no screen of the current program shows:
 * each is put on Home (started as the user does) and fed by the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class OldSchoolTabTest {

    /** The rows' appear animations (nineoldandroids) end in the test: one left running stops the next test's. */
    @After
    public void endAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theTeacherTabShowsTheTeacherAndHisOtherClasses() {
        HomeActivity home = SchoolTabTest.startHome();
        final View tab = show(home, new OpenClassTeaFragment(), "301", "7001");
        ApiStandIn.await("the teacher", () -> "Anna".contentEquals(((TextView) tab.findViewById(R.id.mTvTeaName)).getText()));
        assertEquals("Anna teaches everyday English.", ((TextView) tab.findViewById(R.id.tv_tea_desc)).getText().toString());
        ApiStandIn.await("his other classes", () -> find(tab, "Ordering at a restaurant") != null);
        assertNull(find(tab, "Checking in at the airport")); // the class shown is not among them
    }

    @Test
    public void theRecommendTabShowsOtherClassesAndTheTeachersClasses() {
        HomeActivity home = SchoolTabTest.startHome();
        final View tab = show(home, new OpenClassRecommonFragment(), "301", "7001");
        ApiStandIn.await("the recommended classes", () -> find(tab, "Job interview English") != null);
        ApiStandIn.await("the teacher's classes", () -> find(tab, "老师课程推荐") != null);
        ListView teachers = tab.findViewById(R.id.my_tea_rec_list); // each of the teacher's classes is a row laid out
        assertEquals(2, teachers.getChildCount());
        assertTrue(Lessons.findText(teachers, "Checking in at the airport") != null
                && Lessons.findText(teachers, "Ordering at a restaurant") != null);
    }

    @Test
    public void theSchoolTabShowsBannersModulesAndOpenClasses() {
        final View tab = show(SchoolTabTest.startHome(), new SchoolFragment(), null, null);
        ApiStandIn.await("the open classes", () -> find(tab, "Job interview English") != null);
        assertEquals("of 2", ((TextView) tab.findViewById(R.id.tv_flow_total)).getText().toString());
        ViewGroup modules = tab.findViewById(R.id.categoryContainer);
        assertEquals(2, modules.getChildCount());
        assertTrue(find(modules, "Picture books") != null);
    }

    @Test
    public void bookingAnOpenClassOnTheSchoolTab() throws Exception {
        final View tab = show(SchoolTabTest.startHome(), new SchoolFragment(), null, null);
        ApiStandIn.await("the open classes", () -> find(tab, "Checking in at the airport") != null);
        TextView button = ((View) find(tab, "Checking in at the airport").getParent()).findViewById(R.id.yuyue);
        assertEquals("预约", button.getText().toString());

        button.performClick();
        ApiStandIn.await("the booking", () -> find(tab, "已预约") != null);
        // the stand-in keeps it for this user (class 301 is its first)
        assertEquals("1", ApiStandIn.post("/Bbs/schoolIndex", "userId", AppConfig.userId).getJSONObject("res")
                .getJSONObject("openClass").getJSONArray("list").getJSONObject(0).getString("appointFlag"));
    }

    /** The text view showing text in view, once laid out as on a screen. */
    static TextView find(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
        return Lessons.findText(view, text);
    }

    /** Puts the fragment, for the class and teacher given, over Home's content; returns its view. */
    static View show(HomeActivity home, Fragment fragment, String classId, String teaId) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("teaId", teaId);
        fragment.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
