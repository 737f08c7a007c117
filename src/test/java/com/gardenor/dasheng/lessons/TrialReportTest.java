package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.TestCourseReportActivity;
import com.gardenor.dasheng.view.ReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trial's level report, opened from its notice, shows the band of the level the student gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TrialReportTest {

    @Test
    public void theReportNoticeOpensTheTrialsLevel() throws Exception {
        String user = Lessons.NewStudent.userId;
        Lessons.post("/FreeTrail/updateExtInfo", "userId", user, "purpose", "1", "current_enlevel", "2");
        String[] slot = Lessons.firstFreeSlot(user, "2001");
        Lessons.post("/Reserve/doReserve", "userId", user, "date", slot[0].replace("-", ""), "time", slot[1],
                "teachType", "51TalkAC");

        Intent notice = new Intent().putExtra("notiInfo", "{\"type\":\"freeReport\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, notice).setup().get();
        Intent open = shadowOf(home).getNextStartedActivity();
        while (open != null && !TestCourseReportActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        TestCourseReportActivity report = Robolectric.buildActivity(TestCourseReportActivity.class, open).setup().get();
        ReportView view = report.findViewById(R.id.reportView);
        Lessons.await("the level", () -> view.level != null && view.level.currentLevel != null);
        assertEquals(1, view.level.currentItem);
        assertEquals("L4-L6", view.level.levelArr.get(view.level.currentItem));
    }
}
