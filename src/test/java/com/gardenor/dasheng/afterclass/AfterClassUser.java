package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseHistoryActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.fragment.TabAccountFragment;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A student who registered and logged in before (as StartTest.SavedLogin), with an account of
 * their own, so that what one test stores in the API stand-in is not seen by another; and the home screen, which the
 * app's requests are bound to, from which each after-class screen is opened as its caller opens it.
 */
public class AfterClassUser extends LocalApiApplication {
    static String userId;

    @Override
    public void onCreate() {
        userId = register();
        getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("user_id", userId).commit();
        getSharedPreferences("userstage", Context.MODE_PRIVATE).edit()
                .putString("userIsCheck", "y").commit();
        getSharedPreferences("Config", Context.MODE_PRIVATE).edit()
                .putBoolean("isFristUse250", false).commit();
        super.onCreate();
    }

    /** The student of a test that pays for a package (ApiStandIn.buyPackage). */
    public static class Paying extends AfterClassUser implements ApiStandIn.Payer {
    }

    /** An account registered earlier (on another device) through the stand-in's own path. */
    private static String register() {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        try {
            return ApiStandIn.registered(phone, "abc12345");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen, once it has handled the server's user sample (purchase state and all). */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ApiStandIn.await("the user sample", () -> !"".equals(AppState.userBuyState));
        return home;
    }

    /**
     * The app takes the student for one with a paid lesson package from here on: a package bought
     * while the program runs (ApiStandIn.buyPackage) would reach it only through a new user sample,
     * and the home screen read its sample ("free") before. For EvaluateTeacherTest, which checks
     * the purchase check both ways in one run.
     */
    static void paid() {
        AppState.userBuyState = "buy";
    }

    /** Taps a row of the home screen's account tab ("me"). */
    static void tapAccountRow(HomeActivity home, int row) {
        accountRow(home, row).performClick();
    }

    /** A row of the home screen's account tab ("me"), the tab opened. */
    public static View accountRow(HomeActivity home, int row) {
        home.findViewById(R.id.tv_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabAccountFragment) {
                return f.getView().findViewById(row);
            }
        }
        throw new AssertionError("no account tab");
    }

    /**
     * A lesson held, as the program reaches it: the first tab's title's left icon → the lessons
     * held (CourseHistoryActivity, latest first) → the row at the given place → its detail, loaded.
     */
    static CourManaYsActivity heldLesson(HomeActivity home, int row) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabCourseNewFragment) {
                f.getView().findViewById(R.id.left).performClick();
            }
        }
        CourseHistoryActivity history = next(home, CourseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.lv_course_history);
        ApiStandIn.await("the lessons held", () -> list.getAdapter().getItemCount() > row + 1); // and its footer
        list.scrollToPosition(row);
        ApiStandIn.await("the row", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // its list is laid out
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        CourManaYsActivity detail = next(history, CourManaYsActivity.class);
        TextView teacher = detail.findViewById(R.id.tv_tea_name);
        ApiStandIn.await("the lesson's detail", () -> teacher.getText().length() > 0);
        return detail;
    }

    /** Hands the result of a screen that finished back to the screen that started it for one. */
    static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of data that a list shows, without its header and footer views. */
    static int rows(android.widget.ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Builds the screen of the given class that the given activity started (Screens.next). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Screens.next(from, type);
    }

    /**
     * Builds the video screen of the given class that from started and gives it its surface, as the
     * system would; the media players it makes go to players (the test runtime's player decodes
     * nothing: each source it is given lasts a second).
     */
    public static <T extends Activity> T playerScreen(Activity from, Class<T> type, List<ShadowMediaPlayer> players) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        T screen = next(from, type);
        ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((SurfaceView) screen.findViewById(R.id.video_surfaceview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        return screen;
    }
}
