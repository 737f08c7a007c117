package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.community.school.OpenClassAppointedActivity;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.standin.ClassroomServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The school tab from the program's start: open classes from the stand-in, booking one, the booked list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class SchoolTabTest {

    /** A user on the free plan who registered (with the account stand-in) and logged in before. */
    public static class NewFreeUser extends LocalApiApplication {
        static String userId;

        @Override
        public void onCreate() {
            getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putBoolean("isLogin", true).putString("user_id", userId = registerNewUser()).commit();
            getSharedPreferences("userstage", Context.MODE_PRIVATE).edit()
                    .putString("userIsCheck", "y").putString("userIsBuy", "free").commit();
            getSharedPreferences("Config", Context.MODE_PRIVATE).edit()
                    .putBoolean("isFristUse250", false).commit();
            super.onCreate();
        }
    }

    private static String registerNewUser() {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        try {
            return ApiStandIn.registered(phone, "abc12345");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HomeActivity startHome() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void bookingAnOpenClassShowsInTheListAndInTheBookedList() {
        HomeActivity home = startHome();
        final RecyclerView list = bookAnOpenClass(home);
        String count = text(rowWithTitle(list, "Checking in at the airport"), R.id.baoingnum);

        // the booked list asks the stand-in, which keeps the booking for this user
        list.findViewById(R.id.tv_appointed).performClick();
        Intent booked = shadowOf(home).getNextStartedActivity();
        assertEquals(OpenClassAppointedActivity.class.getName(), booked.getComponent().getClassName());
        OpenClassAppointedActivity appointed = Robolectric.buildActivity(OpenClassAppointedActivity.class, booked).setup().get();
        final RecyclerView bookedList = (RecyclerView) appointed.findViewById(R.id.rv_openclass);
        ApiStandIn.await("the booked list", () -> findRow(bookedList, "Checking in at the airport") != null);
        assertEquals(null, findRow(bookedList, "Job interview English"));
        // the same count as the school tab's, the booking included
        assertEquals(count + " · 免费", text(rowWithTitle(bookedList, "Checking in at the airport"), R.id.baoingnum));
    }

    @Test
    public void theLevelFilterAsksTheStandInForThatLevelOnly() {
        HomeActivity home = startHome();
        final RecyclerView list = openClasses(home, "Checking in at the airport");

        list.findViewById(R.id.btn_filter_openclass).performClick();
        final View decor = home.getWindow().getDecorView();
        ApiStandIn.await("the filter options", () -> decor.findViewById(R.id.tea_type_tags) != null);
        ViewGroup levels = (ViewGroup) decor.findViewById(R.id.tea_type_tags);
        assertEquals(3, levels.getChildCount());
        levels.getChildAt(2).performClick(); // 中级
        decor.findViewById(R.id.tv_ok).performClick();
        ApiStandIn.await("the filtered list", () -> findRow(list, "Checking in at the airport") == null);
        assertTrue(findRow(list, "Job interview English") != null);
    }

    /** Filter options that could not be had (the server out of reach) say so, and are asked for at the next opening. */
    @Test
    public void filterOptionsThatCouldNotLoadAreAskedForAgain() {
        HomeActivity home = startHome();
        final RecyclerView list = openClasses(home, "Checking in at the airport");
        final View decor = home.getWindow().getDecorView();
        outOfReach(() -> {
            list.findViewById(R.id.btn_filter_openclass).performClick();
            ApiStandIn.await("the message", () -> "网络已断开，请重新连接后刷新".equals(Screens.toastText()));
        });
        decor.findViewById(R.id.btn_close_filter).performClick();
        Screens.animate(home, 300); // the panel slides away
        list.findViewById(R.id.btn_filter_openclass).performClick();
        ApiStandIn.await("the filter options", () -> decor.findViewById(R.id.tea_type_tags) != null);
    }

    @Test
    public void anEndedClassIsNotBooked() {
        HomeActivity home = startHome();
        final RecyclerView list = openClasses(home, "Ordering at a restaurant");
        View ended = rowWithTitle(list, "Ordering at a restaurant");
        assertEquals("", text(ended, R.id.yuyue));
        ended.findViewById(R.id.yuyue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课程已结束", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("", text(rowWithTitle(list, "Ordering at a restaurant"), R.id.yuyue));
    }

    @Test
    public void anOpenClassShowsItsTeachersWordsAndClasses() {
        HomeActivity home = startHome();
        final RecyclerView list = openClasses(home, "Checking in at the airport");
        rowWithTitle(list, "Checking in at the airport").performClick();
        OpenClassActivity room = Screens.next(home, OpenClassActivity.class);

        // the description tab's view is there once its fragment is made
        ApiStandIn.await("the teacher's words", () -> {
            TextView words = room.findViewById(R.id.tv_tea_desc);
            return words != null && "Anna teaches everyday English.".contentEquals(words.getText());
        });
        final View teachersClasses = room.getWindow().getDecorView();
        ApiStandIn.await("the teacher's classes", () -> Lessons.findText(teachersClasses, "老师课程推荐") != null);
        // each of them names its teacher
        ListView classes = room.findViewById(R.id.lv_course_history);
        View first = classes.getAdapter().getView(classes.getHeaderViewsCount(), null, classes);
        assertEquals("Anna", ((TextView) first.findViewById(R.id.teacher)).getText().toString());
        assertTrue(ShadowToast.getLatestToast() == null || !Screens.toastText().contains("org.json"));
    }

    /**
     * The open classes with a red packet (301, and 31 about to start): their rows lead with 分享抽红包 in red, and
     * their intro's share icon hands the class to the share stand-in, whose "not posted" shows as 分享失败.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
    public void anOpenClassWithARedPacketSharesFromItsIntro() throws Exception {
        ClassroomServer server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT); // the room of 31 joins it
        try {
            Sockets.fresh();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            HomeActivity home = startHome();
            RecyclerView list = openClasses(home, "Small talk at the airport");
            assertEquals(View.GONE, rowWithTitle(list, "Job interview English").findViewById(R.id.tags).getVisibility());
            for (String title : new String[] {"Checking in at the airport", "Small talk at the airport"}) {
                TextView tag = (TextView) ((ViewGroup) rowWithTitle(list, title).findViewById(R.id.tags)).getChildAt(0);
                assertEquals("分享抽红包", tag.getText().toString());
                assertEquals(0xFFFF3900, tag.getCurrentTextColor());
            }
            for (String title : new String[] {"Checking in at the airport", "Small talk at the airport"}) {
                list.requestLayout();
                Screens.tap(shownRow(list, title));
                OpenClassActivity room = Screens.next(home, OpenClassActivity.class);
                ApiStandIn.await("the intro's share icon", () -> {
                    View icon = room.findViewById(R.id.iv_course_share);
                    return icon != null && icon.isShown();
                });
                String shared = Lessons.shareToWeibo(room.findViewById(R.id.iv_course_share));
                android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(shared, shared.contains("【" + title + "】"));
                assertEquals("分享失败", Screens.toastText());
                share.dismiss();
            }
        } finally {
            server.stop();
        }
    }

    /** The row titled title as the list lays it out on the screen, scrolled to by a finger if below. */
    private static View shownRow(RecyclerView list, String title) {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView t = row.findViewById(R.id.title);
                android.graphics.Rect shown = new android.graphics.Rect();
                if (t != null && title.contentEquals(t.getText()) && row.getGlobalVisibleRect(shown)
                        && shown.height() == row.getHeight()) {
                    return row;
                }
            }
            Screens.drag(list, 0, -list.getHeight() / 3f);
        }
        throw new AssertionError("no row " + title + " on the screen");
    }

    /** From Home as a user taps: the school tab's open classes, once the row titled title is in. */
    public static RecyclerView openClasses(HomeActivity home, String title) {
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_openclass);
        ApiStandIn.await("open classes", () -> findRow(list, title) != null);
        return list;
    }

    /** Books the first open class on the school tab, as the user taps its button; returns the list. */
    static RecyclerView bookAnOpenClass(HomeActivity home) {
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_openclass);
        ApiStandIn.await("open classes", () -> list.getAdapter().getItemCount() > 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        View row = rowWithTitle(list, "Checking in at the airport");
        assertEquals("预约", text(row, R.id.yuyue));
        int booked = Integer.parseInt(text(row, R.id.baoingnum).replaceAll("\\D", "")); // "报名：N人"

        row.findViewById(R.id.yuyue).performClick();
        ApiStandIn.await("the booking", () -> "已预约".equals(text(rowWithTitle(list, "Checking in at the airport"), R.id.yuyue)));
        assertEquals("报名：" + (booked + 1) + "人", text(rowWithTitle(list, "Checking in at the airport"), R.id.baoingnum));

        return list;
    }

    /** Runs r with the server setting pointed where nothing answers, then puts the setting back. */
    static void outOfReach(Runnable r) {
        String server = ServerConfig.serverUrl;
        ServerConfig.serverUrl = "http://127.0.0.1:9"; // nothing answers there
        try {
            r.run();
        } finally {
            ServerConfig.serverUrl = server;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static View rowWithTitle(RecyclerView list, String title) {
        View row = findRow(list, title);
        if (row == null) {
            throw new AssertionError("no row " + title);
        }
        return row;
    }

    private static View findRow(RecyclerView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
