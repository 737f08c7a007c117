package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.evaluate.RemarkListActivity;
import com.gardenor.dasheng.activity.service.ServiceCenterActivity;
import com.gardenor.dasheng.activity.service.ServiceCenterChildTypeActivity;
import com.gardenor.dasheng.activity.service.ServiceCenterTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Complaints about a lesson's teacher and advice on the app, through the service centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class ComplaintTest {

    @Test
    @Config(application = AfterClassUser.Paying.class)
    public void complaintAboutALessonIsFiledOnce() throws Exception {
        ApiStandIn.buyPackage(AfterClassUser.userId, "101"); // the home screen's user sample then says "buy"
        HomeActivity home = AfterClassUser.home();
        AfterClassUser.tapAccountRow(home, R.id.rl_remark);
        RemarkListActivity list = AfterClassUser.next(home, RemarkListActivity.class);
        ListView lessons = list.findViewById(R.id.listView_remark);
        ApiStandIn.await("the remark list", () -> AfterClassUser.rows(lessons) > 1);
        lessons.performItemClick(null, 1, 1);
        LessonRemarkActivity remark = AfterClassUser.next(list, LessonRemarkActivity.class);
        TextView go = remark.findViewById(R.id.tv_go_remark);
        ApiStandIn.await("the remark", () -> "去评价".contentEquals(go.getText()));
        go.performClick();
        EvaluateTeacherActivity evaluate = AfterClassUser.next(remark, EvaluateTeacherActivity.class);
        View complain = evaluate.findViewById(R.id.ll_complaint);
        ApiStandIn.await("the evaluation form", () -> complain.getVisibility() == View.VISIBLE);
        complain.performClick();

        ServiceCenterActivity center = AfterClassUser.next(evaluate, ServiceCenterActivity.class);
        center.findViewById(R.id.ll_tousu_type).performClick();
        ServiceCenterTypeActivity types = AfterClassUser.next(center, ServiceCenterTypeActivity.class);
        ListView typeList = types.findViewById(R.id.listView_tousu_type);
        ApiStandIn.await("the complaint types", () -> typeList.getAdapter() != null);
        assertEquals(3, typeList.getAdapter().getCount());
        typeList.performItemClick(null, 1, 1); // Class quality, which has two kinds
        ServiceCenterChildTypeActivity kinds = AfterClassUser.next(types, ServiceCenterChildTypeActivity.class);
        ((ListView) kinds.findViewById(R.id.listView_tousu_type)).performItemClick(null, 0, 0);
        AfterClassUser.returnResult(types, kinds);
        AfterClassUser.returnResult(center, types);
        assertEquals("Class quality-Not prepared", ((TextView) center.findViewById(R.id.txtView_tousu_type)).getText().toString());
        ((EditText) center.findViewById(R.id.edittxt_tousu_context)).setText("The slides did not open.");
        center.findViewById(R.id.setting_submit).performClick();
        ApiStandIn.await("the complaint sent", center::isFinishing);
        assertEquals("投诉已提交，我们会尽快处理", Screens.toastText());
        AfterClassUser.returnResult(evaluate, center);
        assertEquals(View.GONE, complain.getVisibility());

        // the stand-in keeps it: the lesson's evaluation form offers no second complaint
        EvaluateTeacherActivity again = Robolectric.buildActivity(EvaluateTeacherActivity.class, evaluate.getIntent()).setup().get();
        View tags = again.findViewById(R.id.ll_teacher_tags);
        ApiStandIn.await("the evaluation form again", () -> ((android.view.ViewGroup) tags).getChildCount() > 0);
        assertEquals(View.GONE, again.findViewById(R.id.ll_complaint).getVisibility());
    }

    @Test
    public void adviceFromTheAccountTabIsSent() {
        HomeActivity home = AfterClassUser.home();
        AfterClassUser.tapAccountRow(home, R.id.feedback_layout);
        ServiceCenterActivity center = AfterClassUser.next(home, ServiceCenterActivity.class);
        center.findViewById(R.id.setting_submit).performClick();
        assertEquals("请选择分类", Screens.toastText());

        center.findViewById(R.id.ll_tousu_type).performClick();
        ServiceCenterTypeActivity types = AfterClassUser.next(center, ServiceCenterTypeActivity.class);
        ListView typeList = types.findViewById(R.id.listView_tousu_type);
        ApiStandIn.await("the advice types", () -> typeList.getAdapter() != null);
        typeList.performItemClick(null, 1, 1); // Lessons, no second level
        AfterClassUser.returnResult(center, types);
        ((EditText) center.findViewById(R.id.edittxt_tousu_context)).setText("More evening lessons, please.");
        center.findViewById(R.id.setting_submit).performClick();
        ApiStandIn.await("the advice sent", center::isFinishing);
        assertEquals("感谢您的建议", Screens.toastText());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
