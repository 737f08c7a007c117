package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.UnitKnowledgeActivity;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.bean.bean.UnitItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Account tab → 单元知识 → a unit's video → the player is given the video that the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class UnitVideoTest {

    @Test
    public void aUnitsVideoReachesThePlayer() {
        HomeActivity home = AfterClassUser.home();
        AfterClassUser.tapAccountRow(home, R.id.rl_unit_knowledge);
        UnitKnowledgeActivity units = AfterClassUser.next(home, UnitKnowledgeActivity.class);
        ViewGroup rows = units.findViewById(R.id.ll_container);
        ApiStandIn.await("the level's units", () -> rows.getChildCount() > 1);
        View video = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = rows.getChildAt(i).getTag();
            if (item instanceof UnitItem && ((UnitItem) item).type == 1) {
                video = rows.getChildAt(i);
            }
        }
        video.performClick();

        List<ShadowMediaPlayer> players = new ArrayList<>();
        VideoActivity player = AfterClassUser.playerScreen(units, VideoActivity.class, players);
        assertEquals(DataSource.toDataSource(player, Uri.parse(ApiStandIn.url() + "/files/ac-unit-video.mp4")),
                players.get(players.size() - 1).getDataSource());
    }
}
