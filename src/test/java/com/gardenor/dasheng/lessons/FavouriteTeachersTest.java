package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Favourite teachers of a student with a paid package: added on a profile, listed, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class FavouriteTeachersTest {

    @Test
    public void aPaidStudentAddsATeacherSeesItInTheListAndRemovesIt() throws Exception {
        ApiStandIn.buyPackage(Lessons.NewStudent.userId, "101");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.awaitPaidSample();
        Activity page = Lessons.annasPage(home);
        Screens.tap(page.findViewById(R.id.iv_tea_collect));
        Lessons.await("the teacher added", () -> "1".contentEquals(((TextView) page.findViewById(R.id.tv_collect_num)).getText()));

        Screens.tap(home.findViewById(R.id.image_favorite));
        MyCollectTeacherActivity favourites = Robolectric.buildActivity(MyCollectTeacherActivity.class,
                Lessons.next(home, MyCollectTeacherActivity.class)).setup().get();
        ListView list = favourites.findViewById(R.id.lv_collectTeacherList);
        Lessons.await("the favourite listed", () -> list.isShown() && list.getChildCount() > 0
                && Lessons.findText(list.getChildAt(0), "Anna Reyes") != null);

        Screens.tap(Lessons.findText(list.getChildAt(0), "Anna Reyes")); // the row, where her name lies
        Lessons.await("the row's click", () -> shadowOf(favourites).peekNextStartedActivity() != null);
        TeacherDetailActivity again = profile(Lessons.next(favourites, TeacherDetailActivity.class));
        Screens.tap(again.findViewById(R.id.iv_tea_collect));
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.button1).performClick();
        Lessons.await("the teacher removed", () -> "0".contentEquals(((TextView) again.findViewById(R.id.tv_collect_num)).getText()));

        Screens.tap(home.findViewById(R.id.image_favorite));
        MyCollectTeacherActivity none = Robolectric.buildActivity(MyCollectTeacherActivity.class,
                Lessons.next(home, MyCollectTeacherActivity.class)).setup().get();
        Lessons.await("the empty list", () -> none.findViewById(R.id.rl_collectTeacher_noTeaNoti).getVisibility() == View.VISIBLE);
        assertEquals("还没有收藏的老师", ((TextView) none.findViewById(R.id.tv_collectTeacher_NotiContent)).getText().toString());
    }

    private static TeacherDetailActivity profile(android.content.Intent open) {
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, open).setup().get();
        Lessons.await("the teacher's profile", () -> Lessons.findText(page.getWindow().getDecorView(), "Anna Reyes") != null);
        return page;
    }
}
