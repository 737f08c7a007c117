package com.gardenor.ac.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b.a.a.blitz.BlitzSdkWrapper;
import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Entering a live classroom from a lesson, against the classroom stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class ClassroomJobTest {

    private ClassroomServer server;
    private long me;

    @Before
    public void setUp() throws Exception {
        server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        // a fresh app start: its own classroom socket; rooms that earlier tests left open stop hearing the engine
        com.gardenor.dasheng.socket.Sockets.fresh();
        BlitzSdkWrapper.getInstance().release();
        // no debug open-class id that an earlier test's debug screen set
        com.gardenor.dasheng.activity.ConfigDebugActivity.DebugConfig.openClassId = "";
        me = 600000 + System.nanoTime() % 100000;
        AppState.accessToken = String.valueOf(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().disconnect();
        server.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void oneOnOneLessonEntersConnectsChatsTurnsPagesAndLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        ClassroomParams lesson = new ClassroomParams();
        lesson.classTypeId = 0;
        lesson.lessonType = 1;
        lesson.appointId = "3301";
        lesson.courseId = "42";
        lesson.courseName = "At the airport";
        lesson.courseUrl = ApiStandIn.url() + "/files/lesson.pdf";
        lesson.teaPic = "";
        Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        ClassLauncher.launch(lesson, lessons);
        Intent started = shadowOf(lessons).getNextStartedActivity();
        assertEquals(TalkClassActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<TalkClassActivity> controller = Robolectric.buildActivity(TalkClassActivity.class, started).setup();
        final Activity room = controller.get();
        View content = room.findViewById(android.R.id.content);

        // logs in and joins the class; the class state says the teacher is in
        ApiStandIn.await("the join", () -> server.classMemberIds().contains(me));
        ApiStandIn.await("the teacher-in tip", () -> shows(content, "老师已经进入教室，准备开始上课吧"));
        // the media session starts on the engine the class names
        ApiStandIn.await("the media session", () -> BlitzSdkWrapper.getInstance().isReady());
        // the student's greeting on joining reached the class's chat
        ApiStandIn.await("the student's chat", () -> server.seen.contains("chat " + me + ": "
                + "Hi teacher! Your student is using a mobile application, and the highlighting function is not available on their end. \n"
                + "However, it will display normally on the student's screen when you use the highlighting and writing function. Thanks."));
        // the teacher's chat and page turn show
        server.teacherSays("Open your book, please");
        ApiStandIn.await("the teacher's chat", () -> "Open your book, please".equals(
                ((TextView) room.findViewById(R.id.tv_msg_content)).getText().toString()));
        server.teacherTurnsPage(1);
        ApiStandIn.await("the page turn", () -> ((TextView) room.findViewById(R.id.tv_pageNumber)).getText().toString().startsWith("2/"));

        // leaves: the exit question, confirmed
        room.onBackPressed();
        ApiStandIn.await("the exit dialog", () -> shows(room.getWindow().getDecorView(), "您确定退出该教室吗？")
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Enters through ClassLauncher from a plain screen, joins, and shows the teacher's chat (after
     * the user opens the chat where the room keeps it apart).
     */
    private Activity entersJoinsAndShowsTheTeachersChat(Class<? extends Activity> expected, Runnable launch, Activity from,
            java.util.function.Consumer<Activity> openChat, java.util.function.BiPredicate<Activity, String> showsChat) {
        launch.run();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        final Activity room = Robolectric.buildActivity(expected, started).setup().get();
        ApiStandIn.await("the join", () -> server.classMemberIds().contains(me));
        ApiStandIn.await("the media session", () -> BlitzSdkWrapper.getInstance().isReady());
        openChat.accept(room);
        server.teacherSays("Welcome to class");
        ApiStandIn.await("the teacher's chat", () -> showsChat.test(room, "Welcome to class"));
        return room;
    }

    @Test
    public void smallGroupLessonEntersTheUrClassroom() {
        final Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        final ClassroomParams lesson = new ClassroomParams();
        lesson.classTypeId = 4;
        lesson.lessonType = 2;
        lesson.appointId = "3302";
        lesson.courseId = "43";
        lesson.courseName = "Ordering food";
        lesson.courseUrl = ApiStandIn.url() + "/files/lesson.pdf";
        lesson.teaPic = "";
        entersJoinsAndShowsTheTeachersChat(com.gardenor.ac.urclass.ui.UrClassActivity.class,
                () -> ClassLauncher.launch(lesson, lessons), lessons, room -> { },
                (room, text) -> shows(room.getWindow().getDecorView(), text));
    }

    @Test
    public void openClassEntersWithItsDetailFromTheApi() {
        final Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        final Activity screen = entersJoinsAndShowsTheTeachersChat(com.gardenor.ac.openclass.ui.OpenClassActivity.class,
                () -> ClassLauncher.startOpenClass(list, "31"), list,
                room -> ((android.support.v4.view.ViewPager) room.findViewById(R.id.vp_open_course)).setCurrentItem(1),
                (room, text) -> {
                    android.widget.Adapter talk = ((android.widget.ListView) room.findViewById(R.id.lv_open_class)).getAdapter();
                    for (int i = 0; talk != null && i < talk.getCount(); i++) {
                        Object item = talk.getItem(i);
                        if (item instanceof com.gardenor.dasheng.socket.TextChatBean
                                && text.equals(((com.gardenor.dasheng.socket.TextChatBean) item).content)) {
                            return true;
                        }
                    }
                    return false;
                });
        // the detail's teacher and id reach the screen, and booking there is what the stand-in keeps
        assertEquals("teacher", ((TextView) screen.findViewById(R.id.mTvTeaName)).getText().toString());
        final TextView book = (TextView) screen.findViewById(R.id.btn_to_buy);
        book.performClick();
        ApiStandIn.await("the booking's answer", () -> "取消课程".contentEquals(book.getText()));
        assertTrue(post("/OpenClass/classDetail", "userId=" + me + "&classId=31").contains("\"isReserved\": \"1\""));
    }

    private static String post(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ApiStandIn.url() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
