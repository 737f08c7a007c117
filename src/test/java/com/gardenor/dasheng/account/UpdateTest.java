package com.gardenor.dasheng.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.community.SchoolTabTest;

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
 * The update: home shows the newer version's notes (its button goes to the app market); an open
 * class whose room needs the newer version offers it, and 立即升级 downloads the APK that the server
 * serves, which is not installed, because it is not signed like the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class UpdateTest {

    @Test
    public void anOpenClassOffersTheNewVersionAndTheDownloadedApkIsNotInstalledUnlessSignedLikeTheApp() throws Exception {
        String phone = Screens.newPhone();
        Screens.account(phone, "secret12");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn(phone, "secret12")).setup().get();
        ApiStandIn.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "软件更新"));
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本:\n1. 课堂更稳定\n2. 修复已知问题"));

        // school tab → Job interview English: 预约, then 已预约 enters
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_openclass);
        ApiStandIn.await("open classes", () -> list.getAdapter().getItemCount() > 2);
        SchoolTabTest.rowWithTitle(list, "Job interview English").findViewById(R.id.yuyue).performClick();
        ApiStandIn.await("the booking", () -> "已预约".equals(((TextView) SchoolTabTest.rowWithTitle(
                list, "Job interview English").findViewById(R.id.yuyue)).getText().toString()));
        SchoolTabTest.rowWithTitle(list, "Job interview English").findViewById(R.id.yuyue).performClick();
        Screens.next(home, OpenClassActivity.class);
        ApiStandIn.await("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本:\n1. 课堂更稳定\n2. 修复已知问题"));
        Dialog offer = ShadowDialog.getLatestDialog();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = new File(Environment.getExternalStorageDirectory(), "download");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 立即升级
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
