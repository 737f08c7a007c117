package com.gardenor.dasheng.lessons;

import static com.gardenor.dasheng.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.account.UpdateBirthdayActivity;
import com.gardenor.dasheng.activity.account.UpdateEnNickActivity;
import com.gardenor.dasheng.activity.account.UpdateNickActivity;
import com.gardenor.dasheng.activity.course.TestAppointSuccessActivity;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.activity.course.TestCourseClassTypeActivity;
import com.gardenor.dasheng.activity.course.TestCourseSeleTimeActivity;
import com.gardenor.dasheng.activity.course.TestCourseSellTimeActivity;
import com.gardenor.dasheng.bean.TestCourseTime;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The free trial: a new student books it from the first tab, it becomes their lesson, and the success screen takes and saves their profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class TrialTest {

    private static void tap(Activity page, String text) {
        Lessons.await(text, () -> Lessons.findText(page.getWindow().getDecorView(), text) != null);
        // a person takes more than the half second in which the screens drop a second tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Screens.tap(Lessons.findText(page.getWindow().getDecorView(), text));
    }

    @Test
    public void aNewStudentBooksTheFreeTrialAndSeesItInTheirLessons() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "免费预约");

        TestCourseActivity purpose = next(home, TestCourseActivity.class);
        tap(purpose, "日常交流");
        Lessons.await("the next question", () -> shadowOf(purpose).peekNextStartedActivity() != null);
        TestCourseActivity level = next(purpose, TestCourseActivity.class);
        tap(level, "零基础");
        Lessons.await("the next button", () -> level.findViewById(R.id.fl_next).getVisibility() == View.VISIBLE);
        level.findViewById(R.id.btn_next).performClick();
        Lessons.await("the times", () -> shadowOf(level).peekNextStartedActivity() != null);

        TestCourseSellTimeActivity times = next(level, TestCourseSellTimeActivity.class);
        Lessons.await("the days", () -> ((GridView) times.findViewById(R.id.gv_date)).getAdapter() != null
                && ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter() != null);
        GridView days = times.findViewById(R.id.gv_date);
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 0); // tomorrow
        Fragment tomorrow = ((FragmentPagerAdapter) ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter())
                .getItem(1);
        Lessons.await("tomorrow's times", () -> {
            ListView list = tomorrow.getView() == null ? null : tomorrow.getView().findViewById(R.id.lv_items);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = tomorrow.getView().findViewById(R.id.lv_items);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        times.findViewById(R.id.btn_next).performClick();

        TestAppointSuccessActivity success = bookWithTheFirstMethod(times);

        JSONObject lesson = Lessons.post("/Schedule/getMyLessons", "userId", Lessons.NewStudent.userId)
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals("free", lesson.getString("usePoint"));

        // the success screen asks for the profile; Save is off while it is incomplete
        Lessons.await("the profile", () -> !success.findViewById(R.id.test_appoint_suc_save).isEnabled());
        // the avatar: a photo from the gallery → the crop screen → uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                gallery);
        ShadowToast.reset();
        success.findViewById(R.id.rl_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_pserson_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(success).getNextStartedActivityForResult();
        shadowOf(success).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult forCrop = shadowOf(success).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, forCrop.intent).setup().get();
        shadowOf(success).receiveResult(forCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Lessons.await("the avatar uploaded", () -> "设置成功".equals(Lessons.lastToast()));

        edit(success, R.id.rl_en_name, UpdateEnNickActivity.class, page -> {
            ((EditText) page.findViewById(R.id.et_en_nick)).setText("Oliver");
            Screens.tap(page.findViewById(R.id.en_save));
        });
        assertEquals("Oliver", ((TextView) success.findViewById(R.id.tv_en_name)).getText().toString());
        edit(success, R.id.rl_cn_name, UpdateNickActivity.class, page -> {
            ((EditText) page.findViewById(R.id.nick_edit)).setText("小明");
            page.findViewById(R.id.nick_save).performClick();
        });
        edit(success, R.id.rl_birth, UpdateBirthdayActivity.class, page -> {
            page.findViewById(R.id.text_edit).performClick();
            ((WheelView) page.findViewById(R.id.year)).setCurrentItem(60); // 2010
            page.findViewById(R.id.save).performClick();
        });
        ShadowToast.reset();
        success.findViewById(R.id.rb_man).performClick();
        Lessons.await("the gender saved", () -> Lessons.lastToast() != null);

        // the profile is complete: Save closes the screen; the stand-in holds what was given
        assertTrue(success.findViewById(R.id.test_appoint_suc_save).isEnabled());
        success.findViewById(R.id.test_appoint_suc_save).performClick();
        assertTrue(success.isFinishing());
        JSONObject member = Lessons.post("/ClassChat/getClassMemberInfo", "userId", Lessons.NewStudent.userId,
                "uid", Lessons.NewStudent.userId).getJSONObject("res").getJSONObject("memberInfo");
        assertEquals("Oliver", member.getString("userName"));
        assertEquals(1, member.getInt("isSetAvatar"));
    }

    /** The network drops on the time screen: another day shows the failure, and no loading dialog stays over it. */
    @Test
    public void withoutANetworkAnotherDayShowsTheFailureAndNoLoading() throws Exception {
        TestCourseSellTimeActivity times = Robolectric.buildActivity(TestCourseSellTimeActivity.class).setup().get();
        Lessons.await("the days", () -> ((GridView) times.findViewById(R.id.gv_date)).getAdapter() != null
                && ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter() != null);
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        GridView days = times.findViewById(R.id.gv_date);
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 0); // tomorrow
        Fragment tomorrow = ((FragmentPagerAdapter) ((ViewPager) times.findViewById(R.id.vp_items)).getAdapter())
                .getItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败", ((TextView) tomorrow.getView().findViewById(R.id.tv_no_data)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The older time screen: a day and a time of the student's choosing, 下一步, a class method, and that time is booked as the trial. */
    @Test
    public void theOlderTimeScreenBooksTheTrialAtTheChosenTime() throws Exception {
        TestCourseSeleTimeActivity times = Robolectric.buildActivity(TestCourseSeleTimeActivity.class).setup().get();
        ListView list = times.findViewById(R.id.lv_course);
        TextView none = times.findViewById(R.id.tv_testCourse_nodata);
        // today's times, or none once the day's last open time has passed (weekdays from 20:00 or 20:30, weekends from 10:30)
        Lessons.await("today's times", () -> list.getAdapter() != null || none.getText().toString().startsWith("当天体验课已约满"));
        Object today = list.getAdapter();
        GridView days = times.findViewById(R.id.gv_date);
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 0); // the day after tomorrow
        // that day's own times: a late second answer for today also brings a new list
        String first = Lessons.post("/FreeTrail/getClassTime", "userId", Lessons.NewStudent.userId,
                "date", java.time.LocalDate.now().plusDays(2).toString())
                .getJSONObject("res").getJSONArray("timeArr").getJSONObject(0).getString("timeStr");
        Lessons.await("that day's times", () -> list.getAdapter() != today && list.getAdapter().getCount() > 1
                && first.equals(((TestCourseTime) list.getAdapter().getItem(0)).getTimeStr()));
        String slot = ((TestCourseTime) list.getAdapter().getItem(1)).getTimeStr(); // the second time
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        times.findViewById(R.id.btn_next).performClick();

        bookWithTheFirstMethod(times);

        JSONObject lesson = Lessons.post("/Schedule/getMyLessons", "userId", Lessons.NewStudent.userId)
                .getJSONObject("res").getJSONArray("list").getJSONObject(0);
        assertEquals("free", lesson.getString("usePoint"));
        assertEquals(java.time.LocalDate.now().plusDays(2) + " " + slot.split("-")[0] + ":00", lesson.getString("startTime"));
    }

    /** The older time screen: the day tapped shows in another colour than the days around it. */
    @Test
    public void theOlderTimeScreenSetsTheTappedDayApart() {
        TestCourseSeleTimeActivity times = Robolectric.buildActivity(TestCourseSeleTimeActivity.class).setup().get();
        ListView list = times.findViewById(R.id.lv_course);
        TextView none = times.findViewById(R.id.tv_testCourse_nodata);
        Lessons.await("today's times", () -> list.getAdapter() != null || none.getText().toString().startsWith("当天体验课已约满"));
        GridView days = times.findViewById(R.id.gv_date);
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 0); // the day after tomorrow
        TextView tapped = days.getAdapter().getView(2, null, days).findViewById(R.id.tv_date);
        TextView next = days.getAdapter().getView(3, null, days).findViewById(R.id.tv_date);
        assertNotEquals(next.getCurrentTextColor(), tapped.getCurrentTextColor());
    }

    /** The birthday screen: a birthday on the 31st moved to February offers February's days, so the 28th is chosen. */
    @Test
    public void aBirthdayOnThe31stMovedToFebruaryBecomesThe28th() {
        UpdateBirthdayActivity page = Robolectric.buildActivity(UpdateBirthdayActivity.class,
                new Intent().putExtra("requestparameters", "2010年01月31日")).setup().get();
        ((WheelView) page.findViewById(R.id.month)).setCurrentItem(1); // February
        assertEquals("2010年02月28日", ((TextView) page.findViewById(R.id.text_edit)).getText().toString());
    }

    /** The class-method screen that the time screen opened: the first method → 下一步 → booked, the success screen. */
    private static TestAppointSuccessActivity bookWithTheFirstMethod(Activity times) {
        TestCourseClassTypeActivity method = next(times, TestCourseClassTypeActivity.class);
        Lessons.await("the class methods", () -> {
            ListView methods = method.findViewById(R.id.lv_items);
            return methods.getAdapter() != null && methods.getAdapter().getCount() > 0;
        });
        ListView methods = method.findViewById(R.id.lv_items);
        methods.performItemClick(methods.getAdapter().getView(0, null, methods), 0, 0);
        method.findViewById(R.id.btn_next).performClick();
        Lessons.await("the booking", () -> shadowOf(method).peekNextStartedActivity() != null);
        return next(method, TestAppointSuccessActivity.class);
    }

    /** Taps a row of the success screen, fills the screen it opens and hands that screen's result back. */
    private static <T extends Activity> void edit(Activity success, int row, Class<T> type, Consumer<T> fill) {
        success.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(success).getNextStartedActivityForResult();
        T page = Robolectric.buildActivity(type, asked.intent).setup().get();
        fill.accept(page);
        Lessons.await(type.getSimpleName() + " saved", page::isFinishing);
        shadowOf(success).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }
}
