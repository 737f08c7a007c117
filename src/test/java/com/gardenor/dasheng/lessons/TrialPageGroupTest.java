package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.PreVideoNewActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.community.SchoolTabTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The trial page's A/B test (the home sample's abTestUserBrand, which the stand-in gives to odd user ids): a
 * student in the group sees the trial video's banner, which opens the video, and after the trial the level's
 * chart; one outside sees the page without the banner and the older level report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class TrialPageGroupTest {

    /** A new student in the test group. */
    public static class InGroup extends Lessons.PayingStudent {
        @Override
        protected boolean wanted(String userId) {
            return Long.parseLong(userId) % 2 == 1;
        }
    }

    /** A new student outside it. */
    public static class OutOfGroup extends Lessons.PayingStudent {
        @Override
        protected boolean wanted(String userId) {
            return Long.parseLong(userId) % 2 == 0;
        }
    }

    @Test
    @Config(application = InGroup.class)
    public void aStudentOfTheGroupOpensTheTrialVideoAndAfterTheTrialSeesTheLevelsChart() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial page", () -> Lessons.findText(home.getWindow().getDecorView(), "免费预约") != null);
        View banner = home.findViewById(R.id.v_pre_video);
        assertTrue(banner.isShown());
        Screens.tap(Lessons.findText(banner, "播放"));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        PreVideoNewActivity video = AfterClassUser.playerScreen(home, PreVideoNewActivity.class, players);
        assertEquals("一节体验课", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(DataSource.toDataSource(video, Uri.parse(ApiStandIn.url() + "/files/trial-video.mp4")),
                players.get(players.size() - 1).getDataSource());

        HomeActivity after = heldTrialsPage();
        assertTrue(after.findViewById(R.id.v_user_level).isShown());
        assertFalse(after.findViewById(R.id.level_report_view).isShown());
    }

    @Test
    @Config(application = OutOfGroup.class)
    public void aStudentOutsideTheGroupSeesThePageWithoutBannerAndTheOlderReport() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial page", () -> Lessons.findText(home.getWindow().getDecorView(), "免费预约") != null);
        assertFalse(home.findViewById(R.id.v_pre_video).isShown());

        HomeActivity after = heldTrialsPage();
        assertFalse(after.findViewById(R.id.v_user_level).isShown());
        assertTrue(after.findViewById(R.id.level_report_view).isShown());
    }

    /** The student's trial lesson booked and held; the next start's trial page, once it shows the lesson's report. */
    private static HomeActivity heldTrialsPage() throws Exception {
        Lessons.post("/FreeTrail/updateExtInfo", "userId", Lessons.NewStudent.userId, "purpose", "1", "current_enlevel", "2");
        Lessons.bookTrial(Lessons.NewStudent.userId);
        Lessons.post("/Test/holdTrial", "userId", Lessons.NewStudent.userId);
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial's report", () -> home.findViewById(R.id.ll_level) != null
                && home.findViewById(R.id.ll_level).isShown());
        return home;
    }
}
