package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.account.UnitHighlightActivity;
import com.gardenor.dasheng.activity.course.VideoActivity;
import com.gardenor.dasheng.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older 单元看点 screen (nothing in the program opens it): the stand-in's levels, the first
 * level's units; a unit's video opens the player; a level without units says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class UnitHighlightTest {

    @Test
    public void firstLevelsUnitsShowAndAnotherLevelSaysItHasNone() {
        AfterClassUser.home();
        UnitHighlightActivity units = Robolectric.buildActivity(UnitHighlightActivity.class).setup().get();
        ListView rows = units.findViewById(R.id.listview);
        ApiStandIn.await("the first level's units", () -> rows.getAdapter() != null);
        assertEquals("Level 1", ((TextView) units.findViewById(R.id.title)).getText().toString());
        shadowOf(rows).populateItems();
        assertEquals("Unit 1 Greetings", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Unit video", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent player = Screens.nextIntent(units, VideoActivity.class);
        assertEquals(ApiStandIn.url() + "/files/ac-unit-video.mp4", player.getStringExtra("url"));

        // 选择级别 → the wheel turned to Level 2 → 确定
        units.findViewById(R.id.level_choose).performClick();
        ((WheelView) ((android.view.ViewGroup) units.findViewById(R.id.wheel_ll)).getChildAt(0)).setCurrentItem(1);
        units.findViewById(R.id.btn_comfirm_tea_type).performClick();
        View error = units.findViewById(R.id.error_layout);
        ApiStandIn.await("the level's answer", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("这个级别还没有单元", ((TextView) units.findViewById(R.id.err_text)).getText().toString());
    }
}
