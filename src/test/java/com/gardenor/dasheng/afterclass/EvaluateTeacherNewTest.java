package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateSuccessNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.share.ShareManager;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The evaluation form that a held lesson's detail opens (对外教的本节课打分): would the student book
 * the teacher again, what the teacher did well, a comment; the success page, and the result page
 * that the same row then opens, showing what the stand-in stored; the success page's 微博 and QQ shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class EvaluateTeacherNewTest {

    @Test
    public void evaluationFormIsSentAndTheStoredOneShown() {
        HomeActivity home = AfterClassUser.home();
        // Anna Reyes's lesson held (the third of the lessons held, latest first) → 对外教的本节课打分
        CourManaYsActivity detail = AfterClassUser.heldLesson(home, 2);
        View evaluate = detail.findViewById(R.id.rl_ysclass_toPJ);
        evaluate.performClick();
        EvaluateTeacherNewActivity form = AfterClassUser.next(detail, EvaluateTeacherNewActivity.class);
        TextView name = form.findViewById(R.id.tv_name);
        ApiStandIn.await("the form", () -> "Anna Reyes".contentEquals(name.getText()));
        assertEquals("满意", ((TextView) form.findViewById(R.id.tv_yes)).getText().toString());

        Screens.tap(form.findViewById(R.id.tv_yes)); // the word 满意, on its answer
        Screens.tap(tag(form, "Patient"));
        Screens.tap(tag(form, "Fun"));
        Screens.tap(form.findViewById(R.id.et_comment));
        ((EditText) form.findViewById(R.id.et_comment)).setText("Great lesson");
        Screens.tap(form.findViewById(R.id.btn_go_pay));
        ApiStandIn.await("the evaluation sent", form::isFinishing);

        EvaluateSuccessNewActivity success = AfterClassUser.next(form, EvaluateSuccessNewActivity.class);
        assertEquals("Anna Reyes", ((TextView) success.findViewById(R.id.tv_evashare_teaName)).getText().toString());
        assertEquals("1", ((TextView) success.findViewById(R.id.tv_second_title)).getText().toString());
        // 分享到 微博: the share stand-in gets the text with the lesson's course and posts nothing
        Screens.tap(success.findViewById(R.id.rel_share_weibo));
        String shared = UMServiceFactory.getUMSocialService(ShareManager.DESCRIPTOR).getShareContent();
        assertTrue(shared, shared.contains("课\"Lesson 1 Hello\"")); // lesson 9101's course
        assertEquals("分享失败", Screens.toastText());
        Screens.tap(success.findViewById(R.id.rel_share_qq)); // QQ is not installed
        assertEquals("请先安装QQ", Screens.toastText());

        // the form reports the lesson evaluated: the same row (now 课程评价) opens the result page
        AfterClassUser.returnResult(detail, form);
        evaluate.performClick();
        EvaluateTeacherResultActivity result = AfterClassUser.next(detail, EvaluateTeacherResultActivity.class);
        ViewGroup groups = result.findViewById(R.id.ll_tags_container);
        ApiStandIn.await("the stored evaluation", () -> groups.getChildCount() == 3);
        assertEquals("这节课上得怎么样？: 满意", text(groups.getChildAt(0), R.id.tv_group_name) + ": " + text(groups.getChildAt(0), R.id.tv_tags));
        assertEquals("老师的表现", text(groups.getChildAt(1), R.id.tv_group_name));
        assertEquals("Patient、Fun", text(groups.getChildAt(1), R.id.tv_tags));
        assertEquals("Great lesson\n", text(groups.getChildAt(2), R.id.tv_tags));
    }

    private static String text(View group, int id) {
        return ((TextView) group.findViewById(id)).getText().toString();
    }

    /** The form's tag that shows the text. */
    private static View tag(EvaluateTeacherNewActivity form, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        form.findViewById(R.id.fl_tag_container).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no tag " + text);
        }
        return found.get(0);
    }
}
