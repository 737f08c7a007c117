package com.gardenor.dasheng.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.bean.AppInfoBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.WelcomeDao;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The update check: the home screen asks the server (AppInfoTask), which names a newer version,
 * and shows its update notes; the APK that the server serves is downloaded, but it is not signed
 * like the app, so it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class UpdateTest {

    @Test
    public void homeShowsTheNewVersionAndTheDownloadedApkIsNotInstalledUnlessSignedLikeTheApp() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup();
        ApiStandIn.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "软件更新"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(Screens.shows(update.getWindow().getDecorView(), "新版本:\n1. 课堂更稳定\n2. 修复已知问题"));

        AppInfoBean info = WelcomeDao.fetchAppInfo(RuntimeEnvironment.getApplication());
        assertEquals("1", info.isUpAndr);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = new File(Environment.getExternalStorageDirectory(), "download");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainApplication.inst().startUpdate(info.getApkUrl());
        ApiStandIn.await("the downloaded APK", () -> downloads.listFiles((d, n) -> n.endsWith("-demoapp.apk")) != null
                && downloads.listFiles((d, n) -> n.endsWith("-demoapp.apk")).length == 1
                && downloads.listFiles((d, n) -> n.endsWith("-demoapp.apk"))[0].length() > 0);
        // after the last byte the download thread compares the signatures, then ends
        ApiStandIn.await("the download thread's end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "update-apk-thread".equals(t.getName())));
        File apk = downloads.listFiles((d, n) -> n.endsWith("-demoapp.apk"))[0];
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/files/dasheng-update.apk")), Files.readAllBytes(apk.toPath()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
