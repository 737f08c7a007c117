package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.dasheng.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A lesson's replay in two parts, played one after the other, and deleted by the student. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class ReplayTest {

    @Test
    public void replayOfTwoPartsIsAnnouncedAndDeleted() {
        HomeActivity home = AfterClassUser.home();
        // as the lesson's detail screen opens the replay of appointment 9102 (deletable)
        home.startActivity(new Intent(home, CourseRewindActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                        ApiStandIn.url() + "/files/ac-replay-1.mp4", ApiStandIn.url() + "/files/ac-replay-2.mp4")))
                .putExtra("title", "课程回放").putExtra("appointId", "9102"));
        CourseRewindActivity replay = AfterClassUser.next(home, CourseRewindActivity.class);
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
