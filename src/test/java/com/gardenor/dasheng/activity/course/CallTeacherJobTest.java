package com.gardenor.dasheng.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An instant lesson: the student calls a teacher now, the teacher picks up, and the classroom opens and joins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class CallTeacherJobTest {

    private ClassroomServer server;

    @Before
    public void setUp() throws Exception {
        server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        // a fresh app start: its own classroom socket
        com.gardenor.dasheng.socket.Sockets.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void theCalledTeacherPicksUpAndTheClassroomJoins() {
        long me = 800000 + System.nanoTime() % 100000;
        AppState.accessToken = String.valueOf(me);
        // the home screen has the user's classes: the classroom socket is online
        SocialManager.getInstance().markReady();
        ApiStandIn.await("the login", () -> server.seen.contains("login " + me));

        Intent call = new Intent(RuntimeEnvironment.getApplication(), CallTeacherActivity.class)
                .putExtra(CallTeacherActivity.PARAM_TEAID, String.valueOf(ClassroomServer.TEACHER_ID))
                .putExtra(CallTeacherActivity.PARAM_TEANAME, "teacher")
                .putExtra(CallTeacherActivity.PARAM_TEAAVATAR, "")
                .putExtra(CallTeacherActivity.PARAM_CLASS_ID, "3303")
                .putExtra(CallTeacherActivity.PARAM_COURSE_NAME, "Small talk")
                .putExtra("course_pdf_url", ApiStandIn.url() + "/files/lesson.pdf");
        CallTeacherActivity calling = Robolectric.buildActivity(CallTeacherActivity.class, call).setup().get();
        ApiStandIn.await("the teacher picking up", () -> shadowOf(calling).peekNextStartedActivity() != null);

        Intent room = shadowOf(calling).getNextStartedActivity();
        assertEquals(TalkClassActivity.class.getName(), room.getComponent().getClassName());
        Robolectric.buildActivity(TalkClassActivity.class, room).setup();
        ApiStandIn.await("the join", () -> server.classMemberIds().contains(me));
    }
}
