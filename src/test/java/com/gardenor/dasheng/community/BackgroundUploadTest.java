package com.gardenor.dasheng.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.socket.Sockets;
import com.gardenor.standin.ClassroomServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What the program sends in the background: its event log and its class logs, stored by the stand-in. */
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
        String event = "userid=" + com.gardenor.dasheng.config.AppState.userId + "&model=pv&action=PG_message_banner";
        ApiStandIn.await("the event upload", () -> standInLog().contains(event));
    }

    /**
     * The open class about to start on the school tab: 上课 enters the room, which joins the classroom
     * stand-in; the class goes on (the teacher turns the pages), and leaving the room stores its log zip.
     */
    @Test
    public void leavingAnOpenClassStoresItsLogs() throws Exception {
        ClassroomServer server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        try {
            Sockets.fresh();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            HomeActivity home = SchoolTabTest.startHome();
            RecyclerView list = SchoolTabTest.openClasses(home, "Small talk at the airport");
            TextView enter = SchoolTabTest.rowWithTitle(list, "Small talk at the airport").findViewById(R.id.yuyue);
            assertEquals("上课", enter.getText().toString());
            enter.performClick();
            ActivityController<OpenClassActivity> room = Robolectric.buildActivity(OpenClassActivity.class,
                    Screens.nextIntent(home, OpenClassActivity.class)).setup();
            ApiStandIn.await("the join", () -> server.classMemberIds().contains(Long.parseLong(AppState.userId)));
            // the class goes on: the room logs each page turn (a log zip under 1 KB stays on the phone)
            for (int page = 1; page <= 300; page++) {
                server.teacherTurnsPage(page);
            }
            ((ViewPager) room.get().findViewById(R.id.vp_open_course)).setCurrentItem(1); // the chat
            server.teacherSays("See you next time");
            ApiStandIn.await("the teacher's last words", () -> Lessons.findText(room.get().getWindow().getDecorView(), "See you next time") != null);
            room.get().onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            room.pause().stop().destroy();
            ApiStandIn.await("the log stored", () -> standInLog().contains("storage: stored logs/51talkAndroid/class_log/" + AppState.userId + "/"));
        } finally {
            server.stop();
        }
    }
}
