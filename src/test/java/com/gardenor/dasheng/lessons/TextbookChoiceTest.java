package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.SelJCTypeActivity;
import com.gardenor.dasheng.activity.SelOneJCActivity;
import com.gardenor.dasheng.activity.bespoke.SelSecCActivity;
import com.gardenor.dasheng.activity.bespoke.SelThirJCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The confirm screen's textbook choice: textbook, unit and course, each from the stand-in, become the booked lesson's course. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class)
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
    public void aCourseChosenThroughTheTextbookScreensIsTheBookedLessonsCourse() throws Exception {
        String user = Lessons.NewStudent.userId;
        ActivityController<? extends Activity> controller = Lessons.confirmLastTime(user);
        Activity page = controller.get();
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
        Screens.tap(page.findViewById(R.id.goAhead));
        Lessons.await("the booking", page::isFinishing);
        assertEquals("Lesson 2 Family", Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res")
                .getJSONArray("list").getJSONObject(0).getString("courseName"));
    }
}
