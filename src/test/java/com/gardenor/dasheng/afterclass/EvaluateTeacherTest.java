package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.evaluate.RemarkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After a lesson: the teacher's remarks, from the account tab's list to one lesson's remark; the
 * student evaluates the teacher there, and the evaluation that the stand-in stored is the one the
 * result screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class EvaluateTeacherTest {

    @Test
    public void remarkThenEvaluationStoredIsTheOneShown() {
        HomeActivity home = AfterClassUser.home();
        AfterClassUser.tapAccountRow(home, R.id.rl_remark);

        RemarkListActivity list = AfterClassUser.next(home, RemarkListActivity.class);
        ListView lessons = list.findViewById(R.id.listView_remark);
        ApiStandIn.await("the remark list", () -> AfterClassUser.rows(lessons) > 1);
        lessons.performItemClick(null, 1, 1); // the earlier lesson held (the latest comes first)

        LessonRemarkActivity unpaid = AfterClassUser.next(list, LessonRemarkActivity.class);
        TextView name = unpaid.findViewById(R.id.tv_tearemark_name);
        ApiStandIn.await("the remark", () -> name.getText().length() > 0);
        // the purchase check: no package bought (the stand-ins' answer), no evaluation here
        assertEquals(android.view.View.GONE, unpaid.findViewById(R.id.tv_go_remark).getVisibility());

        AfterClassUser.paid();
        LessonRemarkActivity remark = org.robolectric.Robolectric.buildActivity(LessonRemarkActivity.class, unpaid.getIntent()).setup().get();
        ApiStandIn.await("the remark", () -> ((TextView) remark.findViewById(R.id.tv_tearemark_name)).getText().length() > 0);
        assertEquals("Anna Reyes", ((TextView) remark.findViewById(R.id.tv_tearemark_name)).getText().toString());
        assertEquals("Good reading today; speak a little slower.",
                ((TextView) remark.findViewById(R.id.tv_performance)).getText().toString());
        TextView go = remark.findViewById(R.id.tv_go_remark);
        assertEquals("去评价", go.getText().toString());
        go.performClick();

        EvaluateTeacherActivity evaluate = AfterClassUser.next(remark, EvaluateTeacherActivity.class);
        android.widget.LinearLayout tags = evaluate.findViewById(R.id.ll_teacher_tags);
        ApiStandIn.await("the evaluation form", () -> tags.getChildCount() > 0);
        evaluate.findViewById(R.id.cb_time_yes).performClick();
        evaluate.findViewById(R.id.cb_video_no).performClick();
        ((RatingBar) evaluate.findViewById(R.id.rb_net)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_voice)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rb_knowledge)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_patient)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.et_evaluate_content)).setText("Clear and kind.");
        evaluate.findViewById(R.id.btn_save_eva).performClick();
        ApiStandIn.await("the evaluation sent", evaluate::isFinishing);

        EvaluateTeacherResultActivity result = AfterClassUser.next(evaluate, EvaluateTeacherResultActivity.class);
        RatingBar net = result.findViewById(R.id.rb_net);
        ApiStandIn.await("the stored evaluation", () -> net.getRating() > 0);
        assertEquals(5, net.getRating(), 0);
        assertEquals(4, ((RatingBar) result.findViewById(R.id.rb_voice)).getRating(), 0);
        assertEquals(3, ((RatingBar) result.findViewById(R.id.rb_patient)).getRating(), 0);
        assertEquals("是", ((TextView) result.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("否", ((TextView) result.findViewById(R.id.tv_video)).getText().toString());
        assertEquals("Clear and kind.", ((TextView) result.findViewById(R.id.tv_evaluate_content)).getText().toString());
        java.util.ArrayList<android.view.View> complaints = new java.util.ArrayList<>();
        result.getWindow().getDecorView().findViewsWithText(complaints, "去投诉", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, complaints.size()); // one complaint prompt, in the row that a filed complaint hides

        // the lesson's remark now leads to the evaluation given
        LessonRemarkActivity again = org.robolectric.Robolectric.buildActivity(LessonRemarkActivity.class,
                remark.getIntent()).setup().get();
        TextView goAgain = again.findViewById(R.id.tv_go_remark);
        ApiStandIn.await("the remark again", () -> "已评价".contentEquals(goAgain.getText()));
    }
}
