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

/** A student with a package: account tab → 单元知识 → a unit's video → the player is given the video that the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.Paying.class)
public class UnitVideoTest {

    @Test
    public void aUnitsVideoReachesThePlayer() throws Exception {
        ApiStandIn.buyPackage(AfterClassUser.userId, "101"); // 单元知识 shows to a student with a package
        HomeActivity home = AfterClassUser.home();
        ApiStandIn.await("the user sample", () -> "buy".equals(com.gardenor.dasheng.config.AppState.userBuyState));
        View row = AfterClassUser.accountRow(home, R.id.rl_unit_knowledge);
        ApiStandIn.await("单元知识 shown", row::isShown);
        row.performClick();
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
        com.gardenor.dasheng.account.Screens.tap(video);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        VideoActivity player = AfterClassUser.playerScreen(units, VideoActivity.class, players);
        assertEquals(DataSource.toDataSource(player, Uri.parse(ApiStandIn.url() + "/files/ac-unit-video.mp4")),
                players.get(players.size() - 1).getDataSource());
    }
}
