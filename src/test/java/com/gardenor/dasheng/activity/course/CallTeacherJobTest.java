package com.gardenor.dasheng.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.standin.ClassroomServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An instant lesson from Home: the student calls a teacher now, the teacher picks up, and the
 * classroom joins and keeps the course PDF that it hands to its viewer; once the room is left and the app
 * started again, Home's trial card names the lesson's kind and its panel of the lesson leads back into it
 * (not while the network is gone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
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
    public void theCalledTeacherPicksUpTheRoomJoinsAndHomesPanelLeadsBackIn() throws Exception {
        String me = AppState.userId;
        // the student filled in the profile questions before (on another device)
        ApiStandIn.post("/FreeTrail/updateExtInfo", "userId", me, "occup", "2", "current_enlevel", "1", "purpose", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's user sample brings the classroom socket online
        ApiStandIn.await("the socket login", () -> server.seen.contains("login " + me));
        CallTeacherActivity calling = callTheFirstFreeTeacher(home);
        String pdf = calling.getIntent().getStringExtra("course_pdf_url");

        // the teacher picks up: the room opens, joins and hands the course PDF to the viewer
        ActivityController<TalkClassActivity> room = Robolectric.buildActivity(TalkClassActivity.class,
                Screens.nextIntent(calling, TalkClassActivity.class)).setup();
        ApiStandIn.await("the join", () -> server.seen.contains("join " + me));
        ApiStandIn.await("the course PDF downloaded and kept", () -> PdfHelper.getCachedPdf(pdf) != null);
        // the teacher's line, closed by the student; the next line, 3 s later, stays up its own 5 s
        View line = room.get().findViewById(R.id.fragment_class_room_snack);
        server.teacherSays("Can you hear me?");
        ApiStandIn.await("the teacher's line", line::isShown);
        Screens.tap(room.get().findViewById(R.id.iv_msg_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.teacherSays("Let's begin");
        ApiStandIn.await("the next line", () -> "Let's begin".contentEquals(((TextView) line.findViewById(R.id.tv_msg_content)).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, line.getTranslationY(), 0f);

        // the room left (back, confirmed), the calling screen under it keeps the back key: the student starts the
        // app again. Home's call-now tab shows the lesson's panel (the called trial still runs); it opens the calling
        // screen, where the teacher, who answered, is waiting: 进入教室 enters the room again
        room.get().onBackPressed();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        room.pause().stop().destroy();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // its first tab, 预约评测课: the trial's card, its pill naming the lesson's kind
        ApiStandIn.await("the trial's card", () -> again.findViewById(R.id.tv_teacher_name) != null
                && again.findViewById(R.id.tv_teacher_name).isShown()
                && ((TextView) again.findViewById(R.id.tv_teacher_name)).length() > 0);
        assertEquals("体验课", ((TextView) again.findViewById(R.id.tv_class_status)).getText().toString());
        ApiStandIn.await("the call-now tab", () -> again.findViewById(R.id.tiyan_right_now).isShown());
        Screens.tap(again.findViewById(R.id.tiyan_right_now));
        ApiStandIn.await("the lesson's panel", () -> again.findViewById(R.id.rl_in_class) != null
                && again.findViewById(R.id.rl_in_class).isShown());
        Screens.animate(again, 1000); // its page slides in
        Screens.tap(again.findViewById(R.id.rl_in_class));
        CallTeacherActivity waiting = Screens.next(again, CallTeacherActivity.class);
        // with the network gone, 进入教室 says so and stays on the calling screen
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        Screens.tap(waiting.findViewById(R.id.btn_into_class));
        assertEquals("网络环境异常，请检查网络设置。", Screens.toastText());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        Screens.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        Screens.tap(waiting.findViewById(R.id.btn_into_class));
        Robolectric.buildActivity(TalkClassActivity.class, Screens.nextIntent(waiting, TalkClassActivity.class)).setup();
        ApiStandIn.await("the second join", () -> server.seen.stream().filter(("join " + me)::equals).count() == 2);
    }


    /** Home's first free teacher → the teacher's page → 呼叫老师 (tapped where it lies): the calling screen. */
    public static CallTeacherActivity callTheFirstFreeTeacher(HomeActivity home) {
        ApiStandIn.await("the teachers to call", () -> {
            GridView grid = home.findViewById(R.id.gv_free_teachers);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        ((GridView) home.findViewById(R.id.gv_free_teachers)).performItemClick(null, 0, 0);
        AtOnceTeacherDetailActivity teacher = Screens.next(home, AtOnceTeacherDetailActivity.class);
        ApiStandIn.await("the call button", () -> teacher.findViewById(R.id.ll_call_tea) != null);
        Screens.tap(teacher.findViewById(R.id.ll_call_tea));
        return Screens.next(teacher, CallTeacherActivity.class);
    }
}
