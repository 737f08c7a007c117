package com.gardenor.dasheng.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.gardenor.ac.sense.state.SenseStrategyBean;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.activity.StrategyConfigActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The debug build's sense strategy: from the guide's server settings, what 保存 stores is what the classroom reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class SenseStrategyTest {

    @Test
    public void savedStrategyIsStored() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_config).performClick();
        ConfigDebugActivity config = Screens.next(guide, ConfigDebugActivity.class);
        config.findViewById(R.id.btn_sense_strategy).performClick();
        StrategyConfigActivity strategy = Screens.next(config, StrategyConfigActivity.class);
        assertEquals("6", ((TextView) strategy.findViewById(R.id.getDerviceCount)).getText().toString());
        ((TextView) strategy.findViewById(R.id.getDerviceCount)).setText("9");
        strategy.findViewById(R.id.sb_item).performClick(); // the switch slides on, then turns on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // held still for a second and let go: the switch stays on
        android.view.View onSwitch = strategy.findViewById(R.id.sb_item);
        long now = android.os.SystemClock.uptimeMillis();
        onSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        onSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strategy.findViewById(R.id.save_strategy).performClick();
        assertTrue(strategy.isFinishing());
        assertEquals(9, SenseStrategyBean.readIntFromPrefs("getdervicecount", 6));
        assertEquals(1, SenseStrategyBean.readIntFromPrefs("enable", 0));
    }

    @Test
    public void savedDelayAndMicLossShowWhenTheStrategyOpensAgain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_config).performClick();
        ConfigDebugActivity config = Screens.next(guide, ConfigDebugActivity.class);
        config.findViewById(R.id.btn_sense_strategy).performClick();
        StrategyConfigActivity strategy = Screens.next(config, StrategyConfigActivity.class);
        ((TextView) strategy.findViewById(R.id.p2sDelay)).setText("500");
        ((TextView) strategy.findViewById(R.id.mic_up_loss)).setText("7");
        strategy.findViewById(R.id.save_strategy).performClick();
        config.findViewById(R.id.btn_sense_strategy).performClick();
        StrategyConfigActivity again = Screens.next(config, StrategyConfigActivity.class);
        assertEquals("500", ((TextView) again.findViewById(R.id.p2sDelay)).getText().toString());
        assertEquals("7", ((TextView) again.findViewById(R.id.mic_up_loss)).getText().toString());
    }
}
