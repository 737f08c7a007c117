package com.gardenor.dasheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gardenor.dasheng.community.school.NewSchoolFragment;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.SplashActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.TabAccountFragment;
import com.gardenor.dasheng.fragment.TabBespokeNewFragment;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;
import com.gardenor.dasheng.util.ServerConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: the Application, then the splash screen to the guide or the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class StartTest {

    private static final String[] SPLASH_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** A returning user: logged in, user source "y", and the first start is behind them. */
    public static class SavedLogin extends LocalApiApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putBoolean("isLogin", true).putString("user_id", "10086").commit();
            getSharedPreferences("userstage", Context.MODE_PRIVATE).edit()
                    .putString("userIsCheck", "y").commit();
            getSharedPreferences("Config", Context.MODE_PRIVATE).edit()
                    .putBoolean("isFristUse250", false).commit();
            super.onCreate();
        }
    }

    @Test
    public void applicationStartsWholeInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.inst());
        assertSame(app, AppState.application);
        assertEquals(ServerConfig.serverUrl, ServerConfig.baseUrl);
        assertTrue(ServerConfig.serverUrl, ServerConfig.serverUrl.startsWith("http://127.0.0.1:"));
        // the last steps of onCreate, after super.onCreate()
        assertNotNull(((MainApplication) app).getActivityManager());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, MainApplication.screenWidth);
        assertFalse(AppState.isLoggedIn);
    }

    @Test
    public void firstStartShowsTheGuideOneSecondAfterThePermissionsAreGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission()
                .requestedPermissions[1]);
        shadowOf(splash).clearNextStartedActivities(); // the system's permission screen

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        splash.onRequestPermissionsResult(10022, SPLASH_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("splashtogide"));
        assertTrue(splash.isFinishing());
        assertFalse(splash.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("isFristUse250", true));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertFalse(guide.isFinishing());
    }

    @Test
    @Config(application = SavedLogin.class)
    public void savedLoginLeadsToTheHomeScreenWithItsFourTabs() {
        assertTrue(AppState.isLoggedIn);
        assertEquals("10086", AppState.userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(home) instanceof TabCourseNewFragment);
        int[] tabs = {R.id.tv_bespoke, R.id.tv_openclass, R.id.tv_account, R.id.tv_course};
        Class<?>[] fragments = {TabBespokeNewFragment.class, NewSchoolFragment.class,
                TabAccountFragment.class, TabCourseNewFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shownTab(home).getClass());
        }
    }

    private static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The one tab fragment in the content frame that is not hidden. */
    private static Fragment shownTab(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }
}
