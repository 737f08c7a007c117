package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.BankeEvaluateActivity;
import com.gardenor.dasheng.activity.course.ChangeBankeEvaluateActivity;
import com.gardenor.dasheng.activity.course.ChangeEvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.LooKEvaluateActivity;
import com.gardenor.dasheng.activity.course.TeacherGradeActivityNew;
import com.gardenor.dasheng.activity.course.TouSuActivity;
import com.gardenor.dasheng.activity.course.TouSuTypeActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.evaluate.RemarkListActivity;

import org.json.JSONObject;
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

    /**
     * The older screens (nothing in the program opens them; each opened with the extras its caller
     * puts) on lesson 9101, evaluated on another device: the evaluation shown, a complaint sent from
     * 投诉 (a type and its kind tapped where they lie on a 720x1280 screen), and 修改 opening the
     * current form filled in, whose change the stand-in stores.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void olderScreensShowTheEvaluationTakeAComplaintAndChangeIt() throws Exception {
        HomeActivity home = AfterClassUser.home();
        ApiStandIn.post("/User/addUserTeacherGrading", "userId", AfterClassUser.userId, "appointId", "9101",
                "selectOne", "yes", "selectTwo", "no", "selectThree", "5", "answerSix", "4", "answerNine", "5",
                "answerTen", "3", "content", "Clear and kind.");
        Intent lesson = new Intent().putExtra("appointId", "9101").putExtra("teaId", "2001").putExtra("courseID", "1001");
        LooKEvaluateActivity look = org.robolectric.Robolectric.buildActivity(LooKEvaluateActivity.class,
                new Intent(lesson).setClass(home, LooKEvaluateActivity.class)).setup().get();
        TextView comment = look.findViewById(R.id.tv_look_evaluate);
        ApiStandIn.await("the evaluation", () -> comment.getText().length() > 0);
        assertEquals("我的评价: Clear and kind.", comment.getText().toString());
        assertTrue(((CheckBox) look.findViewById(R.id.cb_eva_timeyes)).isChecked());
        assertTrue(((CheckBox) look.findViewById(R.id.cb_eva_vidiono)).isChecked());
        assertEquals(5, ((RatingBar) look.findViewById(R.id.cb_eva_net)).getNumStars());
        assertEquals("一般", ((TextView) look.findViewById(R.id.tv_eva_patientclass_noti)).getText().toString());

        TextView complain = look.findViewById(R.id.tv_lookevaluate_tousu);
        assertEquals("投诉", complain.getText().toString());
        Screens.tap(complain);
        TouSuActivity touSu = AfterClassUser.next(look, TouSuActivity.class);
        Screens.tap(touSu.findViewById(R.id.ll_tousu_type));
        TouSuTypeActivity types = AfterClassUser.next(touSu, TouSuTypeActivity.class);
        ListView typeList = types.findViewById(R.id.listView_tousu_type);
        ApiStandIn.await("the complaint types", () -> typeList.getChildCount() > 1);
        types.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)); // only Back leaves
        assertFalse(types.isFinishing());
        Screens.tapRow(typeList.getChildAt(1)); // Class quality, whose kinds open in a dialog
        android.support.v4.app.FragmentManager dialogs = types.getSupportFragmentManager();
        ApiStandIn.await("the kinds' dialog", () -> dialogs.findFragmentByTag("flag_tousu_teacher") != null);
        ListView kinds = ((android.support.v4.app.DialogFragment) dialogs.findFragmentByTag("flag_tousu_teacher"))
                .getDialog().findViewById(R.id.listView_tousu_teacher);
        ApiStandIn.await("the kinds", () -> kinds.getChildCount() > 0);
        Screens.tapRow(kinds.getChildAt(0));
        AfterClassUser.returnResult(touSu, types);
        assertEquals("Class quality - Not prepared", ((TextView) touSu.findViewById(R.id.txtView_tousu_type)).getText().toString());
        ((EditText) touSu.findViewById(R.id.edittxt_tousu_context)).setText("The slides did not open.");
        Screens.tap(touSu.findViewById(R.id.right));
        ApiStandIn.await("the complaint sent", touSu::isFinishing);
        AfterClassUser.returnResult(look, touSu);
        assertEquals(View.GONE, look.findViewById(R.id.lin_tousu).getVisibility());

        // the screen the older form opened after saving: the answers given, and 修改
        ChangeEvaluateTeacherActivity given = org.robolectric.Robolectric.buildActivity(ChangeEvaluateTeacherActivity.class,
                new Intent(lesson).setClass(home, ChangeEvaluateTeacherActivity.class)).setup().get();
        View change = given.findViewById(R.id.ll_right);
        ApiStandIn.await("the evaluation given", () -> change.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, given.findViewById(R.id.cb_eva_no).getVisibility());
        assertEquals(View.GONE, given.findViewById(R.id.lin_tousu).getVisibility()); // complained
        change.performClick();
        EvaluateTeacherActivity form = AfterClassUser.next(given, EvaluateTeacherActivity.class);
        RatingBar patience = form.findViewById(R.id.rb_patient);
        ApiStandIn.await("the form filled in", () -> patience.getRating() == 3);
        assertTrue(((CheckBox) form.findViewById(R.id.cb_time_yes)).isChecked());
        assertEquals("Clear and kind.", ((EditText) form.findViewById(R.id.et_evaluate_content)).getText().toString());
        patience.setRating(5);
        form.findViewById(R.id.btn_save_eva).performClick();
        ApiStandIn.await("the change sent", form::isFinishing);
        JSONObject stored = ApiStandIn.post("/User/getUserTeacherGrading", "userId", AfterClassUser.userId,
                "appointId", "9101").getJSONObject("res");
        assertEquals(5, stored.getInt("answerTen"));
        assertEquals("Clear and kind.", stored.getString("content"));
    }

    /** 投诉 opened while the phone has no network: its 提交 asks for the complaint's text. */
    @Test
    public void aComplaintOpenedWithoutANetworkAsksForItsText() {
        HomeActivity home = AfterClassUser.home();
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        TouSuActivity touSu = org.robolectric.Robolectric.buildActivity(TouSuActivity.class, new Intent(home, TouSuActivity.class)
                .putExtra("appointID", "9101").putExtra("TeaID", "2001").putExtra("CourseID", "1001")).setup().get();
        Screens.tap(touSu.findViewById(R.id.right));
        assertEquals("投诉内容不能为空", Screens.toastText());
    }

    /**
     * The older small-class form on lesson 9101: 是 then 否 leaves 否 ticked; 完成 stores the
     * evaluation and shows it; 修改 opens the form filled in, and its 提交 stores the change.
     */
    @Test
    public void olderClassFormStoresAndChangesTheEvaluation() {
        HomeActivity home = AfterClassUser.home();
        BankeEvaluateActivity form = org.robolectric.Robolectric.buildActivity(BankeEvaluateActivity.class,
                new Intent(home, BankeEvaluateActivity.class).putExtra("appointId", "9101").putExtra("teaId", "2001")
                        .putExtra("courseID", "1001").putExtra("lessonId", "1001")).setup().get();
        CheckBox yes = form.findViewById(R.id.cb_time_yes);
        CheckBox no = form.findViewById(R.id.cb_time_no);
        yes.performClick();
        no.performClick();
        assertFalse(yes.isChecked());
        assertTrue(no.isChecked());
        for (int bar : new int[]{R.id.rb_net, R.id.rb_voice, R.id.rb_knowledge, R.id.rb_patience, R.id.rb_qifen}) {
            ((RatingBar) form.findViewById(bar)).setRating(bar == R.id.rb_qifen ? 2 : 4);
        }
        assertEquals("不满意", ((TextView) form.findViewById(R.id.tv_patience)).getText().toString()); // the atmosphere's
        ((EditText) form.findViewById(R.id.et_evaluate_content)).setText("Lively class.");
        assertEquals("完成", ((TextView) form.findViewById(R.id.right)).getText().toString());
        form.findViewById(R.id.ll_right).performClick();
        ApiStandIn.await("the evaluation sent", form::isFinishing);

        ChangeBankeEvaluateActivity given = AfterClassUser.next(form, ChangeBankeEvaluateActivity.class);
        View change = given.findViewById(R.id.ll_right);
        ApiStandIn.await("the evaluation given", () -> change.getVisibility() == View.VISIBLE);
        assertEquals("Lively class.", ((TextView) given.findViewById(R.id.tv_look_evaluate)).getText().toString());
        assertEquals(View.GONE, given.findViewById(R.id.cb_time_yes).getVisibility());
        assertEquals(2, ((RatingBar) given.findViewById(R.id.rb_qifen)).getNumStars());
        change.performClick();

        BankeEvaluateActivity again = AfterClassUser.next(given, BankeEvaluateActivity.class);
        assertEquals("提交", ((TextView) again.findViewById(R.id.right)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_time_no)).isChecked());
        assertEquals(2, ((RatingBar) again.findViewById(R.id.rb_qifen)).getRating(), 0);
        again.findViewById(R.id.cb_time_yes).performClick();
        again.findViewById(R.id.ll_right).performClick();
        ApiStandIn.await("the change sent", again::isFinishing);
        ChangeBankeEvaluateActivity changed = AfterClassUser.next(again, ChangeBankeEvaluateActivity.class);
        ApiStandIn.await("the change shown", () -> changed.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, changed.findViewById(R.id.cb_time_no).getVisibility());
    }

    /** The older reviews page: its 好评/差评 tabs; 差评 lists the teacher's bad reviews (none). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void olderReviewsPageSwitchesToTheBadReviews() {
        HomeActivity home = AfterClassUser.home();
        TeacherGradeActivityNew reviews = org.robolectric.Robolectric.buildActivity(TeacherGradeActivityNew.class,
                new Intent(home, TeacherGradeActivityNew.class).putExtra("teacherId", "2001")).setup().get();
        ListView list = reviews.findViewById(R.id.plv_teaGrade_pinjianote_new);
        ApiStandIn.await("the good reviews", () -> AfterClassUser.rows(list) == 2);
        TextView bad = reviews.findViewById(R.id.tv_teafrade_pinjiaBad_new);
        assertEquals("好评", ((TextView) reviews.findViewById(R.id.tv_teafrade_pinjiaGood_new)).getText().toString());
        assertEquals("差评", bad.getText().toString());
        Screens.tap(bad);
        ApiStandIn.await("the one bad review", () -> AfterClassUser.rows(list) == 1);
    }
}
