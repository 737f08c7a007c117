package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.TestCourseReportActivity;
import com.gardenor.dasheng.view.ReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After the trial lesson, Home's trial page links the trial's level report: the band of the level the student gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class)
public class TrialReportTest {

    @Test
    public void afterTheTrialHomeLinksItsLevelReport() throws Exception {
        String user = Lessons.NewStudent.userId;
        Lessons.post("/FreeTrail/updateExtInfo", "userId", user, "purpose", "1", "current_enlevel", "2");
        Lessons.bookTrial(user);
        Lessons.post("/Test/holdTrial", "userId", user);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the trial page's tabs", () -> home.findViewById(R.id.tiyan_right_now) != null
                && home.findViewById(R.id.tiyan_right_now).isShown());
        home.findViewById(R.id.tiyan_right_now).performClick(); // 立即体验
        Lessons.await("the report link", () -> home.findViewById(R.id.tv_goto_report) != null
                && home.findViewById(R.id.tv_goto_report).isShown());
        home.findViewById(R.id.tv_goto_report).performClick();
        TestCourseReportActivity report = Robolectric.buildActivity(TestCourseReportActivity.class,
                Lessons.next(home, TestCourseReportActivity.class)).setup().get();
        ReportView view = report.findViewById(R.id.reportView);
        Lessons.await("the level", () -> view.level != null && view.level.currentLevel != null);
        assertEquals(1, view.level.currentItem);
        assertEquals("L4-L6", view.level.levelArr.get(view.level.currentItem));
    }
}
