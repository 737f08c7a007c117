package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.ac.urclass.ui.UrClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Small-class lessons: a student who holds a paid small-class package finds the class's next
 * lesson in the first tab; its page shows the lesson, opens its exercise and enters the classroom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class SmallClassLessonsTest {

    @Test
    public void paidClassLessonIsListedAndItsPageOpensTheExerciseAndTheClassroom() throws Exception {
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "301");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the class's next lesson", () -> {
            ListView shown = home.findViewById(R.id.rv_course_list);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0
                    && Lessons.findText(shown.getAdapter().getView(0, null, shown), "少儿小班课 春季班") != null;
        });
        ListView list = home.findViewById(R.id.rv_course_list);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Lessons.findText(row, "Anna Reyes") != null);
        View item = Lessons.findText(row, "Lesson 1 Hello");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialClassCourManagerActivity.class.getName(), open.getComponent().getClassName());

        SpecialClassCourManagerActivity page = Robolectric.buildActivity(SpecialClassCourManagerActivity.class, open)
                .setup().get();
        TextView teacher = page.findViewById(R.id.tv_specialclass_teaName);
        Lessons.await("the lesson's page", () -> "Anna Reyes".contentEquals(teacher.getText()));
        assertEquals("少儿小班课 春季班", text(page, R.id.tv_specialclass_topname));
        assertEquals("Lesson 1 Hello", text(page, R.id.tv_specialclass_secName));
        assertEquals("助教QQ学习群:512301301", text(page, R.id.tv_specialclass_QQ_groupnum));

        page.findViewById(R.id.rl_specialclass_pdf).performClick();
        assertEquals(ApiStandIn.url() + "/files/ac-homework.pdf",
                Lessons.next(page, MuPDFActivity.class).getStringExtra("downUrl"));

        View enter = page.findViewById(R.id.rl_specialclass_inclass);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Lessons.next(page, UrClassActivity.class);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
