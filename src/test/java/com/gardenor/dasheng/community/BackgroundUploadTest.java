package com.gardenor.dasheng.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DeviceInfo2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the program sends in the background: its event log and its log files, stored by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SchoolTabTest.NewFreeUser.class)
public class BackgroundUploadTest {

    static String standInLog() {
        File build = new File(System.getProperty("buildDir", "target"));
        File log = new File(build.isAbsolute() ? build : new File(System.getProperty("user.dir"), build.getPath()),
                "api-stand-in.log");
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void eventsOfTheStartAndTheSchoolTabArePostedAndStored() {
        HomeActivity home = SchoolTabTest.startHome();
        home.findViewById(R.id.tv_openclass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.btn_msg).performClick();
        }
        String event = "userid=" + com.gardenor.dasheng.config.AppState.accessToken + "&model=pv&action=PG_message_banner";
        ApiStandIn.await("the event upload", () -> standInLog().contains(event));
    }

    @Test
    public void aLogFileIsPutToTheStorageAndReported() throws Exception {
        File dir = DeviceInfo2.getLogDir();
        dir.mkdirs();
        String name = (System.currentTimeMillis() / 1000) + "--session" + System.nanoTime() + ".txt";
        File log = new File(dir, name);
        Files.write(log.toPath(), "class log line".getBytes(StandardCharsets.UTF_8));

        ((MainApplication) RuntimeEnvironment.getApplication()).uploadLogs();
        assertFalse("uploaded files are removed", log.exists());
        ApiStandIn.await("the report", () -> standInLog().contains("class log: " + com.gardenor.dasheng.config.AppState.accessToken + " "));
        assertTrue(standInLog().contains("(14 bytes)"));
    }
}
