package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.achievement.Achievement;
import com.gardenor.dasheng.achievement.AchievementDetailDialog;
import com.gardenor.dasheng.achievement.AchievementDialog;
import com.gardenor.dasheng.achievement.AchievementManager;
import com.gardenor.dasheng.achievement.MyAchievementActivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.dailyTask.MyDailyTaskActivity;
import com.gardenor.dasheng.activity.dailyTask.TaskDetailActivity;
import com.gardenor.dasheng.lessons.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/** The me tab's achievements and daily tasks, as the stand-in computes them from what the user did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TasksAndAchievementsTest.Student.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class TasksAndAchievementsTest {

    /** A new user whose trial lesson the tests' stand-in can let pass (/Test/holdTrial). */
    public static class Student extends SchoolTabTest.NewFreeUser implements ApiStandIn.Payer {
    }

    @Test
    public void aLessonHeldUnlocksItsAchievementAndTheTasksShowTheirPoints() throws Exception {
        HomeActivity home = SchoolTabTest.startHome();
        // the trial lesson booked (as another device would) and held
        Lessons.bookTrial(SchoolTabTest.NewFreeUser.userId);
        ApiStandIn.post("/Test/holdTrial", "userId", SchoolTabTest.NewFreeUser.userId);
        Screens.tap(home.findViewById(R.id.tv_account));
        ApiStandIn.await("the me tab", () -> home.findViewById(R.id.rl_mygoal).isShown());
        Screens.tap(home.findViewById(R.id.rl_mygoal));
        Intent goals = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAchievementActivity.class.getName(), goals.getComponent().getClassName());
        MyAchievementActivity achievements = Robolectric.buildActivity(MyAchievementActivity.class, goals).setup().get();
        final GridView grid = (GridView) achievements.findViewById(R.id.my_achievement_grid);
        ApiStandIn.await("the achievements", () -> grid.getAdapter().getCount() == 6);
        assertEquals("我的成就", text(achievements, R.id.tv_title));
        Achievement first = (Achievement) grid.getAdapter().getItem(0);
        assertEquals("开口说英语 1", first.title + " " + first.count);
        assertEquals(AchievementManager.getInstance().getIcon(0), first.iconRes);
        Achievement ten = (Achievement) grid.getAdapter().getItem(1);
        assertEquals("好学生 0", ten.title + " " + ten.count);
        assertEquals(R.drawable.strong_learner_disabled, ten.iconRes);
        // a badge opens its detail, a window as large as the screen: the badge, its name and condition whole, 关闭 closes it
        Screens.tapRow(grid.getChildAt(0));
        AchievementDetailDialog badge = (AchievementDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals(achievements.getWindow().getDecorView().getWidth(), badge.getWindow().getDecorView().getWidth());
        assertEquals("开口说英语", ((TextView) badge.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("完成第一节课", ((TextView) badge.findViewById(R.id.detail_condition)).getText().toString());
        for (int id : new int[] {R.id.detail_thumbnail, R.id.detail_title, R.id.detail_condition}) {
            android.view.View v = badge.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight()
                    && !(v instanceof TextView && ((TextView) v).getLineCount() > 1));
        }
        Screens.tap(badge.findViewById(R.id.detail_dismiss));
        assertTrue(!badge.isShowing());

        Screens.tap(home.findViewById(R.id.my_score_layout));
        Intent tasks = shadowOf(home).getNextStartedActivity();
        MyDailyTaskActivity taskScreen = Robolectric.buildActivity(MyDailyTaskActivity.class, tasks).setup().get();
        final ListView list = (ListView) taskScreen.findViewById(R.id.listview);
        ApiStandIn.await("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("0", ((TextView) taskScreen.findViewById(R.id.total_xuedou)).getText().toString());
        assertEquals("我的任务", text(taskScreen, R.id.tv_title));

        Screens.tapRow(list.getChildAt(1));
        Intent detail = shadowOf(taskScreen).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the share task's detail: its header from the stand-in, and no record yet
        TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        final TextView title = (TextView) task.findViewById(R.id.title);
        ApiStandIn.await("the task's header", () -> title.isShown());
        assertEquals("分享给好友", title.getText().toString());
        assertEquals("任务详情", text(task, R.id.tv_title));
        assertEquals("奖励学豆:10", ((TextView) task.findViewById(R.id.credit_name)).getText().toString());
        assertTrue(task.findViewById(R.id.empty_txt).isShown());

        // back on the lessons tab, the next start's Home (on that tab) shows the first lesson's achievement
        Screens.tap(home.findViewById(R.id.tv_course));
        Robolectric.buildActivity(HomeActivity.class).setup();
        ApiStandIn.await("the achievement", () -> achievementShown() != null);
        assertEquals("开口说英语", ((TextView) achievementShown().findViewById(R.id.show_achieve_content)).getText().toString());
        assertEquals("完成第一节课", ((TextView) achievementShown().findViewById(R.id.show_achieve_description))
                .getText().toString());
    }

    private static android.app.Dialog achievementShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AchievementDialog && d.isShowing())
                .findFirst().orElse(null);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
