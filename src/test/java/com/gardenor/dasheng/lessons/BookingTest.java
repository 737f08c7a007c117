package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.TeacherGradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Booking a one-on-one lesson: teachers, a teacher's profile, reviews and free times, the purchase check, a taken time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class BookingTest {

    @Test
    public void aTeacherFromTheListShowsTheirFreeTimesAndAStudentWithoutAPackageIsAskedToBuy() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the user sample", () -> home.findViewById(R.id.view_pager) != null
                && "y".equals(com.gardenor.dasheng.config.AppState.moduleNameCache));
        Activity page = Lessons.annasPage(home);

        Screens.tap(page.findViewById(R.id.tv_teadetail_commentNum));
        TeacherGradeActivity reviews = Robolectric.buildActivity(TeacherGradeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Lessons.await("the teacher's good reviews", () -> listed(reviews, "Very clear and kind.")
                && Lessons.findExact(reviews.getWindow().getDecorView(), "差评(1)") != null);
        Lessons.findExact(reviews.getWindow().getDecorView(), "差评(1)").performClick();
        Lessons.await("the bad review", () -> listed(reviews, "The sound kept breaking up."));
        org.junit.Assert.assertFalse(listed(reviews, "Very clear and kind."));

        Lessons.tapLastTime(page.findViewById(R.id.mDateView), Lessons.NewStudent.userId, "2001");
        Lessons.await("the buy prompt", () -> ShadowDialog.getLatestDialog() != null && Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买课程后即可预约课程啦！") != null);
    }

    @Test
    public void aTeachersPageSharesThroughTheShareSdk() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.await("the user sample", () -> home.findViewById(R.id.view_pager) != null);
        assertShares(Lessons.annasPage(home), "推荐一位好老师：Anna Reyes，教孩子和大人，4年教龄，98分");
        assertShares(Lessons.teachersPage(home, "emily", "Emily Stone"), "推荐一位好老师：Emily Stone，加拿大外教，10年教龄，99分");
    }

    /** The page's share icon → the share sheet → 微博: the share stand-in gets the teacher's text and posts nothing. */
    private static void assertShares(Activity page, String text) {
        assertEquals(text, Lessons.shareToWeibo(page.findViewById(R.id.image_share)));
        assertEquals("分享失败", Screens.toastText());
    }

    private static boolean listed(Activity reviews, String text) {
        ListView list = reviews.findViewById(R.id.plv_teaGrade_pinjianote_new);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(application = Lessons.PayingStudent.class)
    public void aTimeAnotherStudentTakesWhileThisOneConfirmsIsRefused() throws Exception {
        String user = Lessons.NewStudent.userId;
        Activity confirm = Lessons.confirmLastTime(user).get();
        // another student takes that time (their trial, at the first teacher free then: Anna Reyes)
        String[] picked = confirm.getIntent().getStringExtra("key_time_list").split(":");
        String other = "8" + System.nanoTime() % 100000000;
        Lessons.post("/Reserve/doReserve", "userId", other, "date", picked[0].replace("-", ""), "time", picked[1]);

        Screens.tap(confirm.findViewById(R.id.goAhead));
        Lessons.await("the refusal", () -> ShadowDialog.getLatestDialog() != null && Lessons.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "课程已被其他学员预约，请选择其他课程") != null);
        assertEquals("20", Lessons.post("/User/getUserInfoSample", "userId", user).getJSONObject("res")
                .getString("userPoint"));
    }
}
