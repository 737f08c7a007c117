package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * A held class's page (lessonType 8, from the stand-in's /Classes/getNewAppoint) → its replay row
 * → the replay screen hands the served video parts to the player, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class ClassReplayTest {

    @Test
    public void theReplaysPartsReachThePlayerInTurn() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the test runtime's player decodes nothing: each source it is given lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeActivity home = AfterClassUser.home();

        // as the first tab's replay banner opens a held class
        ScheduleCourListBean.ScheduleCourBean held = new ScheduleCourListBean.ScheduleCourBean();
        held.appointId = "9201";
        held.lessonType = 8;
        home.startActivity(new Intent(home, CourManaYsActivity.class).putExtra("course_pdf_url", held));
        CourManaYsActivity page = AfterClassUser.next(home, CourManaYsActivity.class);
        ViewGroup rows = page.findViewById(R.id.ll_record_container);
        ApiStandIn.await("the class's replay row", () -> rows.getChildCount() > 0);
        View replayRow = rows.getChildAt(0);
        assertEquals("lookBack", ((LookLessonInfoBean.RecordItem) replayRow.getTag()).type);
        replayRow.performClick();

        CourseRewindActivity replay = AfterClassUser.next(page, CourseRewindActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((SurfaceView) replay.findViewById(R.id.video_surfaceview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        String files = ApiStandIn.url() + "/files/";
        assertEquals(DataSource.toDataSource(replay, Uri.parse(files + "ac-replay-1.mp4")),
                players.get(players.size() - 1).getDataSource());
        // the first part ends: the second is played
        players.get(players.size() - 1).invokeCompletionListener();
        assertEquals(DataSource.toDataSource(replay, Uri.parse(files + "ac-replay-2.mp4")),
                players.get(players.size() - 1).getDataSource());
    }
}
