package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenor.ac.urclass.ui.UrClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.CourseHistoryActivity;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Small-class lessons: a student who holds a paid small-class package finds the class's next
 * lesson in the first tab; its page shows the lesson, opens its exercise and enters the classroom.
 * A lesson held is in the history; its page's evaluation is stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class)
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

    @Test
    public void heldClassLessonIsEvaluatedFromItsPage() throws Exception {
        // class 302: its teacher is evaluated by no other test (EvaluateTeacherNewTest counts 2001's evaluations)
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "302");
        Lessons.post("/Test/holdClass", "userId", Lessons.NewStudent.userId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof TabCourseNewFragment ? f : tab;
        }
        tab.getView().findViewById(R.id.left).performClick();
        CourseHistoryActivity history = Robolectric.buildActivity(CourseHistoryActivity.class,
                Lessons.next(home, CourseHistoryActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.lv_course_history);
        Lessons.await("the class lesson held", () -> Lessons.findText(list, "成人口语小班 夏季班") != null);
        View row = Lessons.findText(list, "成人口语小班 夏季班");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = Lessons.next(history, SpecialClassCourManagerActivity.class);

        SpecialClassCourManagerActivity page = Robolectric.buildActivity(SpecialClassCourManagerActivity.class, open)
                .setup().get();
        Lessons.await("the evaluation row", () -> "对老师的课程进行评价".equals(text(page, R.id.tv_specialclass_pj)));
        page.findViewById(R.id.rl_specialclass_pj).performClick();
        EvaluateTeacherActivity form = Robolectric.buildActivity(EvaluateTeacherActivity.class,
                Lessons.next(page, EvaluateTeacherActivity.class)).setup().get();
        Lessons.await("the form", () -> form.findViewById(R.id.ll_complaint).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.cb_time_yes).performClick();
        for (int id : new int[]{R.id.rb_net, R.id.rb_voice, R.id.rb_knowledge, R.id.rb_patient}) {
            ((RatingBar) form.findViewById(id)).setRating(5);
        }
        ((RatingBar) form.findViewById(R.id.rb_atmosphere)).setRating(3);
        ((EditText) form.findViewById(R.id.et_evaluate_content)).setText("A lively class");
        form.findViewById(R.id.btn_save_eva).performClick();
        Lessons.await("the evaluation sent", form::isFinishing);

        EvaluateTeacherResultActivity result = Robolectric.buildActivity(EvaluateTeacherResultActivity.class,
                Lessons.next(form, EvaluateTeacherResultActivity.class)).setup().get();
        Lessons.await("the evaluation", () -> "A lively class".equals(text(result, R.id.tv_evaluate_content)));
        assertEquals("是", text(result, R.id.tv_time));
        assertEquals(5f, ((RatingBar) result.findViewById(R.id.rb_net)).getRating(), 0f);
        assertEquals(3f, ((RatingBar) result.findViewById(R.id.rb_atmosphere)).getRating(), 0f);

        SpecialClassCourManagerActivity again = Robolectric.buildActivity(SpecialClassCourManagerActivity.class, open)
                .setup().get();
        Lessons.await("the lesson graded", () -> "课程评价".equals(text(again, R.id.tv_specialclass_pj)));
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
