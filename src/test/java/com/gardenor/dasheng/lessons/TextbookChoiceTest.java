package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.SelJCTypeActivity;
import com.gardenor.dasheng.activity.SelOneJCActivity;
import com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy;
import com.gardenor.dasheng.activity.bespoke.SelSecCActivity;
import com.gardenor.dasheng.activity.bespoke.SelThirJCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The confirm screen's textbook choice: textbook, unit and course, each from the stand-in, end on the lesson's row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TextbookChoiceTest {

    /** The screen that from started, its list (listId) loaded, and its row at position tapped. */
    private static Activity pick(Activity from, Class<? extends Activity> type, int listId, int position) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = screen.findViewById(listId);
        Lessons.await(type.getSimpleName() + "'s rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return screen;
    }

    @Test
    public void aCourseChosenThroughTheTextbookScreensIsTheLessonsCourse() throws Exception {
        String[] free = Lessons.firstFreeSlot(Lessons.NewStudent.userId, "2001");
        Intent confirm = new Intent().putExtra("key_tea_type", "ph").putExtra("key_teacher_id", "2001")
                .putExtra("key_teacher_ac_support", "y").putExtra("key_which_from", 1)
                .putExtra("key_time_list", free[0] + ":" + free[1]);
        ActivityController<PreviewAppointActivtiy> controller =
                Robolectric.buildActivity(PreviewAppointActivtiy.class, confirm).setup();
        PreviewAppointActivtiy page = controller.get();
        Lessons.await("the lesson to confirm", () -> Lessons.findText(page.getWindow().getDecorView(),
                "Lesson 1 Hello") != null);
        View row = Lessons.findText(page.getWindow().getDecorView(), "Lesson 1 Hello");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Activity textbooks = pick(page, SelJCTypeActivity.class, R.id.listview, 0);
        Activity textbook = pick(textbooks, SelOneJCActivity.class, R.id.lv_jc_one, 0);
        Activity units = pick(textbook, SelSecCActivity.class, R.id.lv_jc_sec, 0);
        Activity courses = pick(units, SelThirJCActivity.class, R.id.lv_jc_thir, 1);
        Lessons.await("the choice", courses::isFinishing);

        controller.pause().resume();
        Lessons.await("the chosen course", () -> Lessons.findText(page.getWindow().getDecorView(),
                "Lesson 2 Family") != null);
        assertNotNull(Lessons.findText(page.getWindow().getDecorView(), "Everyday English - Unit 1 Greetings"));
    }
}
