package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.dasheng.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A held lesson's replay in two parts, opened from its detail, and deleted by the student. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class ReplayTest {

    @Test
    public void replayOfTwoPartsIsAnnouncedAndDeleted() {
        // Emily Stone's lesson held (the second of the lessons held, latest first) → its replay row
        CourManaYsActivity detail = AfterClassUser.heldLesson(AfterClassUser.home(), 1);
        ViewGroup rows = detail.findViewById(R.id.ll_record_container);
        ApiStandIn.await("the replay row", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        CourseRewindActivity replay = AfterClassUser.next(detail, CourseRewindActivity.class);
        assertEquals("本节课有多段视频，将会自动连续播放",
                ((TextView) replay.findViewById(R.id.tv_tipsview)).getText().toString());

        View delete = replay.findViewById(R.id.im_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button1).performClick();
        ApiStandIn.await("the replay deleted", replay::isFinishing);
        assertEquals("回放已删除", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
