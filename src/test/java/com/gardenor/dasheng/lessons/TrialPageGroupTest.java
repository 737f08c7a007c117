package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.PreVideoNewActivity;
import com.gardenor.dasheng.afterclass.AfterClassUser;
import com.gardenor.dasheng.community.SchoolTabTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The trial page's A/B test (the home sample's abTestUserBrand, which the stand-in gives to odd user ids): a
 * student in the group sees the trial video's banner, which opens the video, and after the trial the level's
 * chart; one outside sees the page without the banner (the older picture instead) and the older level report.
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
        View level = after.findViewById(R.id.v_user_level);
        assertTrue(level.isShown());
        assertFalse(after.findViewById(R.id.level_report_view).isShown());
        // the chart, once its bubble has settled on the student's level (能简单对话: L4): the 16 bars at their
        // heights above the level labels and group words, all inside the view, the bubble above its bar
        Lessons.await("the student's level", () -> "LEVEL 4".equals(
                ((TextView) level.findViewById(R.id.tv_level)).getText().toString()));
        Screens.animate(after, 4000); // the level's text changes the view's height, and the chart grows once more
        View chart = level.findViewById(R.id.v_histogram);
        Drawn drawn = new Drawn(chart);
        assertEquals(16, drawn.bars.size());
        for (String label : new String[]{"L1~L3", "L4~L6", "L7~L9", "L10~L12", "L13~L15", "L16", "入门", "专家"}) {
            float y = drawn.texts.get(label);
            assertTrue(label + " at " + y, y > drawn.bars.get(0).bottom && y <= chart.getHeight());
        }
        for (int i = 0; i < 16; i++) {
            RectF bar = drawn.bars.get(i);
            assertTrue("bar " + i + ": " + bar, bar.top > 0 && bar.height() > 0
                    && bar.top <= drawn.bars.get(Math.max(0, i - 1)).top);
        }
        View bubble = ((ViewGroup) level.findViewById(R.id.v_level_view)).getChildAt(1);
        float bubbleTop = bubble.getTop() + bubble.getTranslationY();
        assertTrue(bubble.isShown() && bubbleTop >= 0 && bubbleTop + bubble.getHeight() <= drawn.bars.get(3).top);
    }

    @Test
    @Config(application = InGroup.class)
    public void theTrialVideoThatFailedIsPreparedAnewWhenTheAppComesBack() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial page", () -> Lessons.findText(home.getWindow().getDecorView(), "免费预约") != null);
        Screens.tap(Lessons.findText(home.findViewById(R.id.v_pre_video), "播放"));
        // the video's address does not open
        ShadowMediaPlayer.addException(DataSource.toDataSource(ApiStandIn.url() + "/files/trial-video.mp4"), new IOException());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        PreVideoNewActivity video = AfterClassUser.playerScreen(home, PreVideoNewActivity.class, players);
        assertEquals("播放视频出错，请重试", Screens.toastText());
        // it opens again, and the app goes to the background and comes back: the video is prepared anew
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceHolder surface = shadowOf((SurfaceView) video.findViewById(R.id.video_surfaceview)).getFakeSurfaceHolder();
        video.surfaceDestroyed(surface);
        video.surfaceCreated(surface);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
    }

    @Test
    @Config(application = InGroup.class)
    public void theChartsBubbleMovesOverTheNewLevelWhenThePageComesBack() throws Exception {
        // the trial held (能简单对话: L4), and Home started
        holdTheTrial();
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup();
        Lessons.await("the trial's report", () -> home.get().findViewById(R.id.ll_level) != null
                && home.get().findViewById(R.id.ll_level).isShown());
        View level = home.get().findViewById(R.id.v_user_level);
        TextView levelText = level.findViewById(R.id.tv_level);
        Lessons.await("the student's level", () -> "LEVEL 4".equals(levelText.getText().toString()));
        Screens.animate(home.get(), 4000);
        // the student's level answered anew on another device (能流利交流: L7), and the page back in front
        Lessons.post("/FreeTrail/updateExtInfo", "userId", Lessons.NewStudent.userId, "current_enlevel", "3");
        home.pause().resume();
        Lessons.await("the new level", () -> "LEVEL 7".equals(levelText.getText().toString()));
        Screens.animate(home.get(), 4000);
        // the bubble over L7's bar (the seventh), not still over L4's
        RectF bar = new Drawn(level.findViewById(R.id.v_histogram)).bars.get(6);
        View bubble = ((ViewGroup) level.findViewById(R.id.v_level_view)).getChildAt(1);
        assertEquals(bar.centerX(), bubble.getLeft() + bubble.getWidth() / 2f, bar.width() / 2);
    }

    @Test
    @Config(application = OutOfGroup.class)
    public void aStudentOutsideTheGroupSeesThePageWithoutBannerAndTheOlderReport() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial page", () -> Lessons.findText(home.getWindow().getDecorView(), "免费预约") != null);
        assertFalse(home.findViewById(R.id.v_pre_video).isShown());
        // the older single picture on its card, and no 暂无定级报告 before a trial is booked
        ImageView picture = home.findViewById(R.id.iv_content);
        assertTrue(picture.isShown() && picture.getHeight() > 0 && picture.getDrawable() != null);
        assertFalse(home.findViewById(R.id.ll_no_report).isShown());

        HomeActivity after = heldTrialsPage();
        assertFalse(after.findViewById(R.id.v_user_level).isShown());
        View circle = after.findViewById(R.id.level_report_view);
        assertTrue(circle.isShown());
        // the circle names the level group that the stand-in computed from the student's answer (能简单对话)
        assertTrue(new Drawn(circle).texts.containsKey("初级Elementary"));
    }

    /** The student's trial lesson booked and held; the next start's trial page, once it shows the lesson's report. */
    private static HomeActivity heldTrialsPage() throws Exception {
        holdTheTrial();
        HomeActivity home = SchoolTabTest.startHome();
        Lessons.await("the trial's report", () -> home.findViewById(R.id.ll_level) != null
                && home.findViewById(R.id.ll_level).isShown());
        return home;
    }

    /** The student's trial lesson booked and held, after the answer 能简单对话 (L4). */
    private static void holdTheTrial() throws Exception {
        Lessons.post("/FreeTrail/updateExtInfo", "userId", Lessons.NewStudent.userId, "purpose", "1", "current_enlevel", "2");
        Lessons.bookTrial(Lessons.NewStudent.userId);
        Lessons.post("/Test/holdTrial", "userId", Lessons.NewStudent.userId);
    }

    /** What a view draws: its rounded bars and its texts (each with its baseline), in the view's coordinates. */
    private static final class Drawn extends Canvas {
        final List<RectF> bars = new ArrayList<>();
        final Map<String, Float> texts = new LinkedHashMap<>();

        Drawn(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            bars.add(new RectF(rect));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.put(text, y);
        }
    }
}
