package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.MupdfUploadActivity;
import com.gardenor.dasheng.activity.ShareGrowthRecordActivity;
import com.gardenor.dasheng.activity.course.AppointHistoryActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseHistoryActivity;
import com.gardenor.dasheng.activity.course.CourseReviewActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;
import com.gardenor.dasheng.fragment.course.FinishAppointListFragment;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.share.ShareManager;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Held lessons: the first tab's history lists the lessons the student has had (the ones the
 * after-class screens know); a tap opens the lesson's detail, whose after-class entries open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class HeldLessonsTest {

    @Test
    public void heldLessonsAreListedAndTheirDetailOpensTheAfterClassScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof TabCourseNewFragment ? f : tab;
        }
        tab.getView().findViewById(R.id.left).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseHistoryActivity.class.getName(), open.getComponent().getClassName());

        CourseHistoryActivity history = Robolectric.buildActivity(CourseHistoryActivity.class, open).setup().get();
        RecyclerView list = history.findViewById(R.id.lv_course_history);
        // latest first: the class and the lessons that every student of the stand-in has had
        Lessons.await("the held lessons", () -> list.getAdapter().getItemCount() >= 3
                && Lessons.findText(list, "Level 1") != null);
        View classRow = Lessons.findText(list, "Level 1");
        while (classRow.getParent() != list) {
            classRow = (View) classRow.getParent();
        }
        // the class is evaluated from its page: its row offers no 去评价 that the list cannot open
        assertEquals(View.GONE, classRow.findViewById(R.id.course_history_eva).getVisibility());
        list.scrollToPosition(1);
        Lessons.await("the lesson held", () -> Lessons.findText(list, "Everyday English") != null);
        View row = Lessons.findText(list, "Everyday English");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertEquals("Emily Stone", ((TextView) row.findViewById(R.id.course_history_tea_name)).getText().toString());
        row.performClick();
        open = shadowOf(history).getNextStartedActivity();
        assertEquals(CourManaYsActivity.class.getName(), open.getComponent().getClassName());

        CourManaYsActivity detail = Robolectric.buildActivity(CourManaYsActivity.class, open).setup().get();
        TextView teacher = detail.findViewById(R.id.tv_tea_name);
        Lessons.await("the lesson's detail", () -> "Emily Stone".contentEquals(teacher.getText()));
        assertEquals("Lesson 2 Family", ((TextView) detail.findViewById(R.id.tv_yslesson_thirName)).getText().toString());
        assertEquals("Everyday English", ((TextView) detail.findViewById(R.id.tv_yslesson_topname)).getText().toString());

        assertOpens(detail, R.id.rl_ySCourseManage_yuxi, YuXiActivity.class);
        assertEquals(ApiStandIn.url() + "/files/ac-material.pdf",
                assertOpens(detail, R.id.rl_ySCourseManage_pdf, MuPDFActivity.class).getStringExtra("downUrl"));
        assertOpens(detail, R.id.rl_review, CourseReviewActivity.class);
        assertOpens(detail, R.id.rl_homework, MupdfUploadActivity.class);
        assertOpens(detail, R.id.rl_ySCourseManage_lookEva, LessonRemarkActivity.class);
        assertOpens(detail, R.id.rl_ysclass_toPJ, EvaluateTeacherNewActivity.class);

        // its growth card, on a phone with QQ: the course, its words and sentence, and the lessons held up to it
        // (9101 and this one: three words, one sentence, two lessons of 25 minutes), over the share row
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(detail.getPackageManager()).installPackage(qq);
        ShareGrowthRecordActivity card = Robolectric.buildActivity(ShareGrowthRecordActivity.class,
                assertOpens(detail, R.id.layout_share_card, ShareGrowthRecordActivity.class)).setup().get();
        TextView course = card.findViewById(R.id.tv_course_name);
        Lessons.await("the card", () -> "Lesson 2 Family".contentEquals(course.getText()));
        assertEquals("宝贝在Lingoland上完了第2节课", text(card, R.id.tv_total_course));
        assertEquals("mother", text(card, R.id.tv_word));
        assertEquals("I read books with my friends.", text(card, R.id.tv_sencences));
        assertEquals("累计学单词\n3个 累计学句子\n1个 累计和外教说英语\n50分钟", text(card, R.id.tv_total_word) + " "
                + text(card, R.id.tv_total_sentence) + " " + text(card, R.id.tv_total_chat));
        // 分享到QQ空间 hands the card's text to the share SDK's stand-in, whose answer (not posted) closes the card
        Screens.tap(card.findViewById(R.id.tv_qzone));
        assertEquals("宝贝在Lingoland上完了第2节课，和外教说英语50分钟，学了3个单词",
                UMServiceFactory.getUMSocialService(ShareManager.DESCRIPTOR).getShareContent());
        assertEquals(true, card.isFinishing());
        card = Robolectric.buildActivity(ShareGrowthRecordActivity.class,
                assertOpens(detail, R.id.layout_share_card, ShareGrowthRecordActivity.class)).setup().get();
        TextView shown = card.findViewById(R.id.tv_course_name);
        Lessons.await("the card again", () -> "Lesson 2 Family".contentEquals(shown.getText()));
        Screens.tap(card.findViewById(R.id.iv_close)); // 关闭
        assertEquals(true, card.isFinishing());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The older booking history (nothing in the program opens it): 未开始 lists the trial booked
     * (Anna Reyes) and the open class booked, 已结束 the lessons held (Emily Stone's the latest), each
     * under its day.
     */
    @Test
    public void bookingHistoryListsTheLessonsToComeThenThoseHeld() throws Exception {
        Lessons.bookTrial(Lessons.NewStudent.userId);
        Lessons.post("/OpenClass/follow", "userId", Lessons.NewStudent.userId, "classId", "301"); // and an open class
        AppointHistoryActivity history = Robolectric.buildActivity(AppointHistoryActivity.class).setup().get();
        View toCome = null;
        View held = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            toCome = f instanceof RunningAppointListFragment ? f.getView() : toCome;
            held = f instanceof FinishAppointListFragment ? f.getView() : held;
        }
        View running = toCome;
        Lessons.await("the lesson to come", () -> Lessons.findText(running, "Anna Reyes") != null);
        Lessons.await("the open class", () -> Lessons.findText(running, "Checking in at the airport") != null);
        assertNull(Lessons.findText(running, "Emily Stone"));
        // the open class's row shows its own button (booked: 进入教室), none of the other row kinds' views
        assertEquals(R.id.yuyue, Lessons.findExact(running, "进入教室").getId());
        assertNull(Lessons.findText(running, "推荐课程"));

        history.findViewById(R.id.yijieshu).performClick();
        View finished = held;
        Lessons.await("the lessons held", () -> Lessons.findText(finished, "Emily Stone") != null);
        assertEquals("12月3日", ((TextView) finished.findViewById(R.id.daytime)).getText().toString());
        assertNull(Lessons.findText(finished, "进入教室"));
    }

    private static Intent assertOpens(CourManaYsActivity detail, int entry, Class<?> screen) {
        View view = detail.findViewById(entry);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true); // a user's swipe
        Screens.tap(view);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }
}
