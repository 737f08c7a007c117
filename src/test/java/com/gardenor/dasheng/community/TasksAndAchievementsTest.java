package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.achievement.Achievement;
import com.gardenor.dasheng.achievement.AchievementDialog;
import com.gardenor.dasheng.achievement.AchievementManager;
import com.gardenor.dasheng.achievement.MyAchievementActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.dailyTask.MyDailyTaskActivity;
import com.gardenor.dasheng.activity.dailyTask.TaskDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/** The me tab's achievements and daily tasks, as the stand-in computes them from what the user did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class TasksAndAchievementsTest {

    @Test
    public void aBookingUnlocksItsAchievementAndTheTasksShowTheirPoints() {
        HomeActivity home = SchoolTabTest.startHome();
        SchoolTabTest.bookAnOpenClass(home);
        home.findViewById(R.id.tv_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.rl_mygoal).performClick();
        Intent goals = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAchievementActivity.class.getName(), goals.getComponent().getClassName());
        MyAchievementActivity achievements = Robolectric.buildActivity(MyAchievementActivity.class, goals).setup().get();
        final GridView grid = (GridView) achievements.findViewById(R.id.my_achievement_grid);
        ApiStandIn.await("the achievements", () -> grid.getAdapter().getCount() == 2);
        Achievement booked = (Achievement) grid.getAdapter().getItem(0);
        assertEquals("1", booked.count);
        assertEquals(AchievementManager.getInstance().getIcon(0), booked.iconRes);
        Achievement shares = (Achievement) grid.getAdapter().getItem(1);
        assertEquals("0", shares.count);

        home.findViewById(R.id.my_score_layout).performClick();
        Intent tasks = shadowOf(home).getNextStartedActivity();
        MyDailyTaskActivity taskScreen = Robolectric.buildActivity(MyDailyTaskActivity.class, tasks).setup().get();
        final ListView list = (ListView) taskScreen.findViewById(R.id.listview);
        ApiStandIn.await("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("0", ((TextView) taskScreen.findViewById(R.id.total_xuedou)).getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(taskScreen).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the share task's detail: its header from the stand-in, and no record yet
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        final TextView title = (TextView) task.findViewById(R.id.title);
        ApiStandIn.await("the task's header", () -> title.isShown());
        assertEquals("分享给好友", title.getText().toString());
        assertEquals("奖励学豆:10", ((TextView) task.findViewById(R.id.credit_name)).getText().toString());
        assertTrue(task.findViewById(R.id.empty_txt).isShown());

        // the user leaves the app (Home closes); the next start's Home, on its first tab, shows the booking's achievement
        Instrumentation leave = InstrumentationRegistry.getInstrumentation();
        home.finish();
        leave.callActivityOnPause(home);
        leave.callActivityOnStop(home);
        leave.callActivityOnDestroy(home);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ApiStandIn.await("the achievement", () -> ShadowDialog.getLatestDialog() instanceof AchievementDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
