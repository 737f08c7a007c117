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
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateSuccessNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherNewActivity;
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

    /**
     * Two lessons of class 302 held (teacher 2002, Mark Cruz, whom no other test evaluates: EvaluateTeacherNewTest counts
     * 2001's evaluations): the list's 去评价 opens the form and its success page, both naming him; the other lesson is
     * evaluated from its page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void heldClassLessonsAreEvaluatedFromTheListAndFromTheirPage() throws Exception {
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "302");
        Lessons.post("/Test/holdClass", "userId", Lessons.NewStudent.userId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof TabCourseNewFragment ? f : tab;
        }
        Screens.tap(tab.getView().findViewById(R.id.left));
        CourseHistoryActivity history = Screens.next(home, CourseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.lv_course_history);
        Lessons.await("the class lessons held", () -> classRows(list).size() >= 2);

        Screens.tap(classRows(list).get(0).findViewById(R.id.course_history_eva));
        EvaluateTeacherNewActivity form = Screens.next(history, EvaluateTeacherNewActivity.class);
        Lessons.await("the form", () -> "Mark Cruz".equals(text(form, R.id.tv_name)));
        Screens.tap(form.findViewById(R.id.tv_yes));
        Screens.tap(Lessons.findExact(form.findViewById(R.id.fl_tag_container), "Patient"));
        Screens.tap(form.findViewById(R.id.btn_go_pay));
        Lessons.await("the evaluation sent", form::isFinishing);
        EvaluateSuccessNewActivity success = Screens.next(form, EvaluateSuccessNewActivity.class);
        assertEquals("Mark Cruz", text(success, R.id.tv_evashare_teaName));

        Screens.tap(classRows(list).get(1));
        Intent open = Screens.nextIntent(history, SpecialClassCourManagerActivity.class);
        SpecialClassCourManagerActivity page = Robolectric.buildActivity(SpecialClassCourManagerActivity.class, open)
                .setup().get();
        Lessons.await("the evaluation row", () -> "对老师的课程进行评价".equals(text(page, R.id.tv_specialclass_pj)));
        Screens.tap(page.findViewById(R.id.rl_specialclass_pj));
        EvaluateTeacherActivity old = Screens.next(page, EvaluateTeacherActivity.class);
        Lessons.await("the form", () -> old.findViewById(R.id.ll_complaint).getVisibility() == View.VISIBLE);
        assertEquals("Mark Cruz", text(old, R.id.teacher_name));
        Screens.tap(old.findViewById(R.id.cb_time_yes));
        for (int id : new int[]{R.id.rb_net, R.id.rb_voice, R.id.rb_knowledge, R.id.rb_patient, R.id.rb_atmosphere}) {
            RatingBar stars = old.findViewById(id);
            // the fifth star (the third of 课堂氛围)
            Screens.tap(stars, stars.getWidth() * (id == R.id.rb_atmosphere ? 0.5f : 0.9f), stars.getHeight() / 2f);
        }
        View comment = old.findViewById(R.id.et_evaluate_content);
        Screens.tap(comment, comment.getWidth() / 2f, 40); // its top, above the fold of the scroll area
        ((EditText) old.findViewById(R.id.et_evaluate_content)).setText("A lively class");
        Screens.tap(old.findViewById(R.id.btn_save_eva));
        Lessons.await("the evaluation sent", old::isFinishing);

        EvaluateTeacherResultActivity result = Screens.next(old, EvaluateTeacherResultActivity.class);
        Lessons.await("the evaluation", () -> "A lively class".equals(text(result, R.id.tv_evaluate_content)));
        assertEquals("是", text(result, R.id.tv_time));
        assertEquals(5f, ((RatingBar) result.findViewById(R.id.rb_net)).getRating(), 0f);
        assertEquals(3f, ((RatingBar) result.findViewById(R.id.rb_atmosphere)).getRating(), 0f);

        SpecialClassCourManagerActivity again = Robolectric.buildActivity(SpecialClassCourManagerActivity.class, open)
                .setup().get();
        Lessons.await("the lesson graded", () -> "课程评价".equals(text(again, R.id.tv_specialclass_pj)));
    }

    /** The rows of the class's lessons that the lessons-held list shows, latest first. */
    private static java.util.List<View> classRows(RecyclerView list) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Lessons.findText(list.getChildAt(i), "成人口语小班 夏季班") != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
