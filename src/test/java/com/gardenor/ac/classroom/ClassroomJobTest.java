package com.gardenor.ac.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.a.blitz.BlitzSdkWrapper;
import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.ac.urclass.ui.UrClassActivity;
import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CallTeacherJobTest;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.community.SchoolTabTest;
import com.gardenor.dasheng.lessons.Lessons;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.ac.openclass.presenter.OpenClassPresenter;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.TextChatBean;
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

/** Entering live classrooms, against the classroom stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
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
        me = Long.parseLong(AppState.userId);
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

    /** How many times the classroom stand-in saw this user's event ("join", "leave"). */
    private int times(String event) {
        return (int) server.seen.stream().filter((event + " " + me)::equals).count();
    }

    /**
     * A student with a small-class package, from Home: the first tab's lesson → its page → 进入教室,
     * confirmed. The room joins, keeps the course PDF, shows the teacher's chat and page turns;
     * leaving it (back, confirm) leaves the class, and entering again from the page joins again.
     */
    @Test
    @Config(application = Lessons.PayingStudent.class)
    public void smallClassLessonEntersFromHomeAndEntersAgainAfterLeaving() throws Exception {
        ApiStandIn.buyPackage(String.valueOf(me), "301");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ApiStandIn.await("the class's next lesson", () -> {
            ListView shown = home.findViewById(R.id.rv_course_list);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0
                    && Lessons.findText(shown.getAdapter().getView(0, null, shown), "Lesson 1 Hello") != null;
        });
        ListView lessons = home.findViewById(R.id.rv_course_list);
        View item = Lessons.findText(lessons.getAdapter().getView(0, null, lessons), "Lesson 1 Hello");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        SpecialClassCourManagerActivity page = Screens.next(home, SpecialClassCourManagerActivity.class);
        View enter = page.findViewById(R.id.rl_specialclass_inclass);
        ApiStandIn.await("the lesson's page", () -> enter.isShown());

        enter.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent started = Screens.nextIntent(page, UrClassActivity.class);
        ActivityController<UrClassActivity> controller = Robolectric.buildActivity(UrClassActivity.class, started).setup();
        Activity room = controller.get();
        ApiStandIn.await("the join", () -> times("join") == 1);
        ApiStandIn.await("the media session", () -> BlitzSdkWrapper.getInstance().isReady());
        String pdf = new org.json.JSONObject(started.getStringExtra("data")).getString("courseUrl");
        ApiStandIn.await("the course PDF downloaded and kept", () -> PdfHelper.getCachedPdf(pdf) != null);
        server.teacherSays("Open your book, please");
        ApiStandIn.await("the teacher's chat", () -> shows(room.getWindow().getDecorView(), "Open your book, please"));
        server.teacherTurnsPage(1);
        ApiStandIn.await("the page turn", () -> ((TextView) room.findViewById(R.id.tv_pageNumber)).getText().toString().startsWith("2/"));

        leave(controller);
        ApiStandIn.await("the leave", () -> server.seen.contains("leave " + me));

        enter.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Robolectric.buildActivity(UrClassActivity.class, Screens.nextIntent(page, UrClassActivity.class)).setup();
        ApiStandIn.await("the second join", () -> times("join") == 2);
    }

    /**
     * Enters through ClassLauncher from a plain screen, joins, and shows the teacher's chat (after
     * the user opens the chat where the room keeps it apart).
     */
    private ActivityController<? extends Activity> entersJoinsAndShowsTheTeachersChat(Class<? extends Activity> expected, Runnable launch, Activity from,
            java.util.function.Consumer<Activity> openChat, java.util.function.BiPredicate<Activity, String> showsChat) {
        launch.run();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, started).setup();
        final Activity room = controller.get();
        ApiStandIn.await("the join", () -> server.classMemberIds().contains(me));
        ApiStandIn.await("the media session", () -> BlitzSdkWrapper.getInstance().isReady());
        openChat.accept(room);
        server.teacherSays("Welcome to class");
        ApiStandIn.await("the teacher's chat", () -> showsChat.test(room, "Welcome to class"));
        return controller;
    }

    @Test
    public void openClassEntersWithItsDetailFromTheApi() throws Exception {
        final Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<? extends Activity> controller = entersJoinsAndShowsTheTeachersChat(com.gardenor.ac.openclass.ui.OpenClassActivity.class,
                () -> ClassLauncher.startOpenClass(list, "31"), list,
                room -> ((android.support.v4.view.ViewPager) room.findViewById(R.id.vp_open_course)).setCurrentItem(1),
                (room, text) -> {
                    ListView chat = room.findViewById(R.id.lv_open_class);
                    android.widget.Adapter talk = chat.getAdapter();
                    for (int i = 0; talk != null && i < talk.getCount(); i++) {
                        Object item = talk.getItem(i);
                        if (item instanceof TextChatBean
                                && text.equals(((TextChatBean) item).content)) {
                            // the row is labelled with the teacher's name
                            View row = talk.getView(i, null, chat);
                            assertEquals(ClassroomServer.TEACHER_NAME, ((TextView) row.findViewById(R.id.tv_sender)).getText().toString());
                            return true;
                        }
                    }
                    return false;
                });
        final Activity screen = controller.get();
        // the detail's teacher and id reach the screen, and booking there is what the stand-in keeps
        assertEquals(ClassroomServer.TEACHER_NAME, ((TextView) screen.findViewById(R.id.mTvTeaName)).getText().toString());
        final TextView book = (TextView) screen.findViewById(R.id.btn_to_buy);
        book.performClick();
        ApiStandIn.await("the booking's answer", () -> "取消课程".contentEquals(book.getText()));
        assertTrue(post("/OpenClass/classDetail", "userId=" + me + "&classId=31").contains("\"isReserved\": \"1\""));

        // the room left lets go of its socket listener: no later socket state reaches it
        controller.pause().stop().destroy();
        java.lang.reflect.Field listeners = SocketManager2.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object l : (Iterable<?>) listeners.get(SocketManager2.getInstance())) {
            assertTrue(l.getClass().getName(), !l.getClass().getName().startsWith(OpenClassPresenter.class.getName()));
        }
    }

    /**
     * The open class's course PDF downloads but won't open (the test runtime has no PdfRenderer, so no
     * PDF opens): its pane says so and offers the retry.
     */
    @Test
    public void aCoursePdfThatWontOpenOffersTheRetry() throws Exception {
        final Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ClassLauncher.startOpenClass(list, "31");
        ActivityController<OpenClassActivity> open = Robolectric.buildActivity(OpenClassActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ApiStandIn.await("the join", () -> times("join") == 1);
        ApiStandIn.await("the failed open's retry", () -> shows(open.get().getWindow().getDecorView(), "教材加载失败，点击重试"));
        leave(open);
    }

    /**
     * Three rooms one after another in one app session, by the user's taps where things lie: the
     * one-on-one room of a call-now lesson (no video), open class 31 from the school tab (上课), and
     * the one-on-one room again from my lessons (上课, 进入教室; the student has bought a package since, so
     * Home lists the lessons), a lesson with video: the user's first such room opens under its video guide.
     * Each lists each message once, the open class shows no exception text (nor the teacher's pointer before
     * the teacher points), and the last room stays joined until the user leaves it.
     */
    @Test
    @Config(application = Lessons.PayingStudent.class)
    public void roomsOneAfterAnotherListEachMessageOnceAndTheLastStaysJoined() throws Exception {
        ApiStandIn.post("/FreeTrail/updateExtInfo", "userId", AppState.userId, "occup", "2", "current_enlevel", "1", "purpose", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        leave(chatInOneOnOneRoom(CallTeacherJobTest.callTheFirstFreeTeacher(home), 1, false));
        ApiStandIn.buyPackage(String.valueOf(me), "101");

        int asked = Screens.requests("/OpenClass/classTeacher", "");
        RecyclerView classes = SchoolTabTest.openClasses(home, "Small talk at the airport");
        SchoolTabTest.rowWithTitle(classes, "Small talk at the airport").findViewById(R.id.yuyue).performClick();
        ActivityController<OpenClassActivity> open = Robolectric.buildActivity(OpenClassActivity.class,
                Screens.nextIntent(home, OpenClassActivity.class)).setup();
        ApiStandIn.await("the open class's join", () -> times("join") == 2);
        // the courseware's pane shows without the teacher's pointer, which shows once the teacher points
        // on an open page (the test runtime has no PdfRenderer to open one, so the test sends no pointer)
        ApiStandIn.await("the courseware's pane", () -> open.get().findViewById(R.id.red_point) != null
                && ((View) open.get().findViewById(R.id.red_point).getParent()).isShown());
        assertTrue(!open.get().findViewById(R.id.red_point).isShown());
        ((android.support.v4.view.ViewPager) open.get().findViewById(R.id.vp_open_course)).setCurrentItem(1);
        server.teacherSays("Welcome to the open class");
        ListView openChat = open.get().findViewById(R.id.lv_open_class);
        ApiStandIn.await("the teacher's chat", () -> listed(openChat, "Welcome to the open class") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, listed(openChat, "Welcome to the open class"));
        Screens.awaitRequest("/OpenClass/classTeacher", asked); // the teacher's classes (推荐)
        String toast = Screens.toastText();
        assertTrue("an exception's text: " + toast, toast == null || !toast.contains("null"));
        leave(open);

        Screens.tap(home.findViewById(R.id.tv_course));
        ApiStandIn.await("the lesson's 上课", () -> home.findViewById(R.id.btn_enter_class) != null
                && home.findViewById(R.id.btn_enter_class).isShown());
        Screens.tap(home.findViewById(R.id.btn_enter_class));
        TestCourseManager page = Screens.next(home, TestCourseManager.class);
        ApiStandIn.await("the lesson's page", () -> page.findViewById(R.id.btn_come_class).isShown());
        Screens.tap(page.findViewById(R.id.btn_come_class));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        ActivityController<TalkClassActivity> last = chatInOneOnOneRoom(page, 3, true);
        assertEquals(2, times("leave"));
        leave(last);
        ApiStandIn.await("the last leave", () -> times("leave") == 3);
    }

    /**
     * The one-on-one room that from starts joins (guided: under the video guide, which a tap closes);
     * the teacher's chat line opens the chat, where the teacher and the user write twice each and the
     * user sends a common phrase (常用语), each message listed once; then the chat is closed.
     */
    private ActivityController<TalkClassActivity> chatInOneOnOneRoom(Activity from, int join, boolean guided) throws Exception {
        ActivityController<TalkClassActivity> controller = Robolectric.buildActivity(TalkClassActivity.class,
                Screens.nextIntent(from, TalkClassActivity.class)).setup();
        TalkClassActivity room = controller.get();
        ApiStandIn.await("the join", () -> times("join") == join);
        server.teacherSays("Hello, can you hear me?");
        View line = room.findViewById(R.id.fragment_class_room_snack);
        ApiStandIn.await("the teacher's chat line", line::isShown);
        assertEquals(guided, room.findViewById(R.id.ll_video_guide) != null);
        if (guided) {
            Screens.tap(room.findViewById(R.id.ll_video_guide));
            assertEquals(null, room.findViewById(R.id.ll_video_guide));
        }
        Screens.tap(line);
        server.teacherSays("Open your book at page two, please");
        ListView chat = room.findViewById(R.id.lv_msg);
        ApiStandIn.await("the teacher's second message", () -> listed(chat, "Open your book at page two, please") > 0);
        String[] texts = {"Hello, can you hear me?", "Open your book at page two, please", "Yes, I can hear you", "OK, page two"};
        for (String text : new String[] {texts[2], texts[3]}) {
            Screens.tap(room.findViewById(R.id.et_content));
            android.app.Dialog input = ShadowDialog.getLatestDialog();
            assertTrue(input.isShowing());
            ((TextView) input.findViewById(R.id.et_content)).setText(text);
            Screens.tap(input.findViewById(R.id.btn_send));
        }
        // 常用语 → a phrase: it fills the input, in the text's colour (not the hint's), and 发送 sends it
        Screens.tap(room.findViewById(R.id.btn_comm));
        View phrase = ((ViewGroup) room.findViewById(R.id.cl_sentence)).getChildAt(0);
        Screens.tap(phrase);
        TextView typed = room.findViewById(R.id.et_content);
        assertEquals(phrase.getTag(), typed.getText().toString());
        assertTrue(typed.getCurrentTextColor() != typed.getCurrentHintTextColor());
        Screens.tap(room.findViewById(R.id.btn_send));
        for (String text : new String[] {texts[0], texts[1], texts[2], texts[3], (String) phrase.getTag()}) {
            assertEquals(text, 1, listed(chat, text));
        }
        room.onBackPressed(); // back closes the chat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    private static int listed(ListView list, String text) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            n += item instanceof TextChatBean && text.equals(((TextChatBean) item).content) ? 1 : 0;
        }
        return n;
    }

    /** Back, the exit confirmed: the room closes. */
    private static void leave(ActivityController<? extends Activity> room) {
        room.get().onBackPressed();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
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
