package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.lessons.Lessons;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Replays from the program's start: a lesson held (the first tab's history → its detail, from
 * /User/getAppoint's `menus`) and the first tab's banner of a new replay (a held class's page, from
 * /Classes/getNewAppoint); each replay row hands the served video parts to the player in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class ClassReplayTest {

    @Test
    public void aHeldLessonsReplayPlaysFromItsDetail() {
        HomeActivity home = AfterClassUser.home();
        // latest first: the class (9201), then Emily Stone's lesson (9102)
        CourManaYsActivity detail = AfterClassUser.heldLesson(home, 1);
        assertEquals("Lesson 2 Family", ((TextView) detail.findViewById(R.id.tv_yslesson_thirName)).getText().toString());
        assertPlaysInTurn(detail);
    }

    @Test
    public void theNewReplayBannerOpensTheClassReplay() throws Exception {
        // a student who has booked a lesson sees the first tab's list of lessons
        Lessons.bookTrial(AfterClassUser.userId);
        HomeActivity home = AfterClassUser.home();
        ApiStandIn.await("the replay banner", () -> home.findViewById(R.id.ll_record_remind) != null
                && home.findViewById(R.id.ll_record_remind).getVisibility() == View.VISIBLE);
        assertEquals("新的课程回放已生成", ((TextView) home.findViewById(R.id.tv_remind)).getText().toString());
        home.findViewById(R.id.ll_record_remind).performClick();
        CourManaYsActivity page = AfterClassUser.next(home, CourManaYsActivity.class);
        TextView level = page.findViewById(R.id.tv_yslesson_topname);
        ApiStandIn.await("the class's page", () -> "Level 1".contentEquals(level.getText()));
        assertPlaysInTurn(page);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void heldLessonsMomentsPlayInTurnAndShare() {
        HomeActivity home = AfterClassUser.home();
        // Emily Stone's lesson (9102, under its replay), then Anna Reyes's (9101)
        assertMomentsPlayAndShare(AfterClassUser.heldLesson(home, 1), "ac-moment-3.mp4", "ac-moment-4.mp4", "Lesson 2 Family");
        assertMomentsPlayAndShare(AfterClassUser.heldLesson(home, 2), "ac-moment-1.mp4", "ac-moment-2.mp4", "Lesson 1 Hello");
    }

    /** The page's 精彩瞬间 row, tapped where it lies → the player gets the moments in turn; its share icon → 微博 → the share stand-in. */
    private static void assertMomentsPlayAndShare(CourManaYsActivity page, String first, String second, String course) {
        ViewGroup rows = page.findViewById(R.id.ll_record_container);
        ApiStandIn.await("the moments row", () -> Lessons.findExact(rows, "精彩瞬间") != null);
        View row = Lessons.findExact(rows, "精彩瞬间");
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // a user's swipe
        Screens.tap(row);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        CourseRewindActivity moments = AfterClassUser.playerScreen(page, CourseRewindActivity.class, players);
        String files = ApiStandIn.url() + "/files/";
        assertEquals(DataSource.toDataSource(moments, Uri.parse(files + first)), players.get(players.size() - 1).getDataSource());
        players.get(players.size() - 1).invokeCompletionListener();
        assertEquals(DataSource.toDataSource(moments, Uri.parse(files + second)), players.get(players.size() - 1).getDataSource());
        // the share sheet over the black player: 关闭 reads as its platforms' names do, and closes it
        Screens.tap(moments.findViewById(R.id.im_share));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView close = sheet.findViewById(R.id.im_close);
        assertEquals(Lessons.findExact(sheet.getWindow().getDecorView(), "微博").getCurrentTextColor(), close.getCurrentTextColor());
        Screens.tap(close);
        assertFalse(sheet.isShowing());
        assertEquals("看我在英语课上的精彩瞬间：" + course, Lessons.shareToWeibo(moments.findViewById(R.id.im_share)));
    }

    private static void assertPlaysInTurn(CourManaYsActivity page) {
        ViewGroup rows = page.findViewById(R.id.ll_record_container);
        ApiStandIn.await("the replay row", () -> rows.getChildCount() > 0);
        View replayRow = rows.getChildAt(0);
        assertEquals("lookBack", ((LookLessonInfoBean.RecordItem) replayRow.getTag()).type);
        replayRow.performClick();

        List<ShadowMediaPlayer> players = new ArrayList<>();
        CourseRewindActivity replay = AfterClassUser.playerScreen(page, CourseRewindActivity.class, players);
        String files = ApiStandIn.url() + "/files/";
        assertEquals(DataSource.toDataSource(replay, Uri.parse(files + "ac-replay-1.mp4")),
                players.get(players.size() - 1).getDataSource());
        // the first part ends: the second is played
        players.get(players.size() - 1).invokeCompletionListener();
        assertEquals(DataSource.toDataSource(replay, Uri.parse(files + "ac-replay-2.mp4")),
                players.get(players.size() - 1).getDataSource());
    }
}
