package com.gardenor.dasheng.social;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.account.SettingsTest;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.account.ChangePsdActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.classchat.GroupCache;
import com.gardenor.dasheng.social.packet.DrawNoteRequest;
import com.gardenor.dasheng.social.packet.ToggleRequest;
import com.gardenor.dasheng.socket.AuthRequest;
import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.standin.ClassroomServer;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.FloatPointer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The class group chat: two members of a class who logged in through the app (data.json's accounts)
 * exchange messages in its chat, through the classroom stand-in; the class's ranking and announcements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class ClassChatJobTest {

    private static final long CLASS_ID = 7001L;
    private ClassroomServer server;
    private Socket leo;

    @Before
    public void setUp() throws Exception {
        server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        // a fresh app start: its own classroom socket
        com.gardenor.dasheng.socket.Sockets.fresh();
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().disconnect();
        if (leo != null) {
            leo.close();
        }
        server.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list that shows text, or null. */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** How the app shows a time that data.json gives as date text (a notice's addTime). */
    private static String shownDate(String text) throws Exception {
        return com.gardenor.dasheng.util.DateTimeUtil.formatRelativeTime(String.valueOf(
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000));
    }

    /**
     * Another member of the class, Leo (900003), on his own phone: his app logs in at the API with
     * his phone and password, and its classroom socket enters the class's chat room.
     */
    private OutputStream leoJoins() throws Exception {
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("leo12345".getBytes("UTF-8"))));
        assertEquals("900003", ApiStandIn.post("/User/userLogin", "username", "13800900003", "password", md5)
                .getJSONObject("res").getString("userId"));
        leo = new Socket("127.0.0.1", ClassroomServer.DEFAULT_PORT);
        OutputStream out = leo.getOutputStream();
        AuthRequest auth = new AuthRequest();
        auth.setAccount("900003");
        auth.setToken("t");
        out.write(auth.encode().array());
        ToggleRequest enter = new ToggleRequest();
        enter.setValues(CLASS_ID, true);
        out.write(enter.encode().array());
        out.flush();
        return out;
    }

    /** The next class-chat message that reaches Leo within the wait, decoded as the app decodes one; null if none. */
    private BaseMessageItem leoReceives(int waitMillis) throws IOException {
        leo.setSoTimeout(waitMillis);
        DataInputStream in = new DataInputStream(leo.getInputStream());
        while (true) {
            byte[] all;
            try {
                all = ClassroomServer.readPacket(in);
            } catch (java.net.SocketTimeoutException none) {
                return null;
            }
            if (ByteBuffer.wrap(all).getInt(11) == 1572929) {
                BaseMessageItem item = new BaseMessageItem();
                PacketDecoder.decodeFields(ByteBuffer.wrap(all), item, BaseMessageItem.PAYLOAD_SIGNATURE,
                        BaseMessageItem.PAYLOAD_KEYS);
                BaseMessageItem.decodePayload(item, item.raw, 0, item.raw.length);
                return item;
            }
        }
    }

    /**
     * The microphone hears the WAV (16 kHz), then silence, as a microphone does: in real time, at the 44.1 kHz the chat
     * records; what it hears, at that rate.
     */
    private static short[] microphoneHears(String wav) throws IOException {
        byte[] bytes;
        try (java.io.InputStream in = ClassChatJobTest.class.getResourceAsStream(wav)) {
            bytes = in.readAllBytes();
        }
        short[] speech = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(speech);
        short[] heard = new short[(int) (speech.length * 44100L / 16000)];
        for (int i = 0; i < heard.length; i++) {
            heard[i] = speech[(int) (i * 16000L / 44100)];
        }
        long[] start = {0, 0}; // the first read's time, the samples given
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (start[0] == 0) {
                    start[0] = System.nanoTime();
                }
                long due = start[0] + (start[1] + size / 2) * 1000000000L / 44100 - System.nanoTime();
                if (due > 0) {
                    java.util.concurrent.locks.LockSupport.parkNanos(due);
                }
                for (int i = 0; i < size / 2; i++, start[1]++) {
                    short sample = start[1] < heard.length ? heard[(int) start[1]] : 0;
                    data[offset + 2 * i] = (byte) sample;
                    data[offset + 2 * i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        return heard;
    }

    /**
     * Holds the view, moving up by slideUp px (if any) after a second, while time passes; checks duringHold before
     * letting go, and lets the app finish the recording. The record dialog.
     */
    private static Dialog hold(View view, long millis, int slideUp, Runnable duringHold) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(x > 0 && y > 0 && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (slideUp > 0 && t >= 1000) {
                window.dispatchTouchEvent(MotionEvent.obtain(now, now + t, MotionEvent.ACTION_MOVE, x, y - slideUp, 0));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        duringHold.run();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y - slideUp, 0));
        ApiStandIn.await("the recording's end", () -> !dialog.isShowing());
        return dialog;
    }

    /** Whether the AAC (ADTS frames) sounds as the samples do: their loudness, each tenth of a second, goes alike. */
    private static boolean sameSound(short[] heard, byte[] aac) {
        AVCodec codec = avcodec_find_decoder(AV_CODEC_ID_AAC);
        AVCodecContext decoder = avcodec_alloc_context3(codec);
        assertEquals(0, avcodec_open2(decoder, codec, (AVDictionary) null));
        AVPacket packet = av_packet_alloc();
        AVFrame frame = av_frame_alloc();
        float[] decoded = new float[44100 * 10];
        int n = 0;
        for (int i = 0; i + 7 <= aac.length; ) {
            assertEquals("an ADTS frame", 0xFFF1, ((aac[i] & 0xff) << 8) | (aac[i + 1] & 0xff));
            int length = ((aac[i + 3] & 3) << 11) | ((aac[i + 4] & 0xff) << 3) | ((aac[i + 5] & 0xff) >> 5);
            av_new_packet(packet, length);
            packet.data().put(aac, i, length);
            avcodec_send_packet(decoder, packet);
            av_packet_unref(packet);
            while (avcodec_receive_frame(decoder, frame) == 0) {
                new FloatPointer(frame.data(0)).get(decoded, n, frame.nb_samples());
                n += frame.nb_samples();
            }
            i += length;
        }
        av_frame_free(frame);
        av_packet_free(packet);
        avcodec_free_context(decoder);
        int windows = Math.min(n, heard.length + 44100) / 4410;
        double[] a = new double[windows];
        double[] b = new double[windows];
        for (int w = 0; w < windows; w++) {
            for (int i = w * 4410; i < (w + 1) * 4410; i++) {
                a[w] += decoded[i] * decoded[i];
                double h = i < heard.length ? heard[i] / 32768.0 : 0;
                b[w] += h * h;
            }
        }
        return windows * 4410 > heard.length && correlation(a, b) > 0.9;
    }

    private static double correlation(double[] a, double[] b) {
        double ma = java.util.Arrays.stream(a).average().orElse(0);
        double mb = java.util.Arrays.stream(b).average().orElse(0);
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return ab / Math.sqrt(aa * bb);
    }

    @Test
    public void twoMembersWhoLoggedInExchangeMessagesInTheirClassChat() throws Exception {
        OutputStream leoOut = leoJoins();
        ApiStandIn.await("Leo in the room", () -> server.seen.contains("enter room " + CLASS_ID + " 900003"));

        // this app was Tom's: he logged in (its class socket logging in as him) and out (设置 → 退出登录 → 确定)
        HomeActivity tomsApp = Robolectric.buildActivity(HomeActivity.class, Screens.logIn("13800000001", "secret123"))
                .setup().get();
        ApiStandIn.await("the app's class socket logged in as Tom", () -> server.seen.contains("login 10086"));
        SettingActivity settings = SettingsTest.open(tomsApp);
        Screens.tap(settings.findViewById(R.id.setting_logout));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        GuideActivity loggedOut = Screens.next(settings, GuideActivity.class);
        // then Leo's, who logged in on the guide (half a minute on: the logged-out socket's reconnect, 20 s on, finds
        // no one logged in), the class socket logging in as him, and changed his password (设置 → 修改密码), which
        // ends his session and opens the guide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.tap(loggedOut.findViewById(R.id.btn_login_regi));
        HomeActivity leosApp = Robolectric.buildActivity(HomeActivity.class,
                Screens.logIn(Screens.next(loggedOut, LoginActivity.class), "13800900003", "leo12345")).setup().get();
        ApiStandIn.await("the app's class socket logged in as Leo", () -> server.seen.contains("login 900003"));
        settings = SettingsTest.open(leosApp);
        Screens.tap(settings.findViewById(R.id.setting_change_password));
        ChangePsdActivity change = Screens.next(settings, ChangePsdActivity.class);
        Screens.type(change, R.id.et_changeps_oldps, "leo12345");
        Screens.type(change, R.id.et_changeps_newps, "leo67890");
        Screens.type(change, R.id.et_changeps_newps2, "leo67890");
        Screens.tap(change.findViewById(R.id.bt_changeps_sure));
        loggedOut = Screens.next(change, GuideActivity.class);
        // the phone passes to Mia, who logs in through the login screen half a minute on; the class socket logs in as her
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.tap(loggedOut.findViewById(R.id.btn_login_regi));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                Screens.logIn(Screens.next(loggedOut, LoginActivity.class), "13800900002", "mia12345")).setup().get();
        ApiStandIn.await("the app's class socket logged in as Mia", () -> server.seen.contains("login 900002"));

        // Home's first tab → 我的班级 → her class → its chat
        View myClasses = home.findViewById(R.id.group_badge_layout);
        ApiStandIn.await("my classes on the first tab", myClasses::isShown);
        myClasses.performClick();
        MyClassListActivity classes = Screens.next(home, MyClassListActivity.class);
        ListView classList = classes.findViewById(R.id.mClasslistView);
        View row = classList.getAdapter().getView(0, null, classList);
        assertEquals("Class 7001", ((TextView) row.findViewById(R.id.tv_myclass)).getText().toString());
        // her first entry opens the class's guide page; 进入班级 with no avatar set asks first, and 直接进入
        // leads into the chat and tells the stand-in, whose home sample then asks for the guide no more
        int guided = Screens.requests("/User/addShowGuideStatus", "");
        Screens.tapRow(classList.getChildAt(0));
        CBootPageActivity guide = Screens.next(classes, CBootPageActivity.class);
        Screens.tap(guide.findViewById(R.id.btn_to_class));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("还没有设置头像", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        Screens.tap(ask.findViewById(R.id.button2)); // 直接进入
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class,
                Screens.nextIntent(guide, ChatListActivity.class)).setup();
        ChatListActivity chat = controller.get();
        assertEquals("Class 7001", ((TextView) chat.findViewById(R.id.titvle_view).findViewById(R.id.tv_title)).getText().toString());
        ApiStandIn.await("Mia in the class's chat room", () -> server.seen.contains("enter room " + CLASS_ID + " 900002"));
        Screens.awaitRequest("/User/addShowGuideStatus", guided);
        assertEquals("0", ApiStandIn.post("/User/getUserInfoSample", "userId", "900002").getJSONObject("res")
                .getJSONObject("class").getJSONArray("classId").getJSONObject(0).getString("isShowGuide"));
        // the next entry opens the chat
        Screens.tapRow(classList.getChildAt(0));
        assertEquals(ChatListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(classes).getNextStartedActivity().getComponent().getClassName());

        // the notice bar (公告) shows the newest notice; 关闭 hides it
        View bar = chat.findViewById(R.id.chat_notice_layout);
        ApiStandIn.await("the notice bar", bar::isShown);
        assertEquals("Homework", ((TextView) chat.findViewById(R.id.chat_notice_title)).getText().toString());
        Screens.tap(chat.findViewById(R.id.notice_close_rl));
        assertFalse(bar.isShown());

        // Leo writes to the class: his message shows on Mia's screen
        BaseMessageItem his = new BaseMessageItem();
        his.type = BaseMessageItem.TYPE_TEXT;
        his.content = "Who has the homework?";
        DrawNoteRequest note = new DrawNoteRequest();
        note.setNoteData(BaseMessageItem.toJsonBytes(his), CLASS_ID, 1, (byte) his.type);
        leoOut.write(note.encode().array());
        leoOut.flush();
        View list = chat.findViewById(R.id.chat_list);
        ApiStandIn.await("Leo's message on the screen " + server.seen, () -> shows(list, "Who has the homework?"));

        // Mia talks to the class: the toggle (语音) shows 按住 说话 between it and 表情, and reads 键盘 then
        ImageView toggle = chat.findViewById(R.id.ivPopUp);
        TextView word = chat.findViewById(R.id.ivPopUp_word);
        assertEquals("语音", word.getText().toString());
        assertTrue(word.isShown() && word.getLeft() == toggle.getLeft() && word.getBottom() == toggle.getBottom());
        Screens.tap(toggle);
        assertEquals("键盘", word.getText().toString());
        View talk = chat.findViewById(R.id.btn_voice);
        View emoji = chat.findViewById(R.id.image_e);
        assertTrue(talk.isShown() && talk.getLeft() >= toggle.getRight() && emoji.getLeft() >= talk.getRight()
                && talk.getWidth() > toggle.getWidth());
        assertEquals("按住 说话", ((TextView) talk).getText().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // two holds of a few seconds, the microphone hearing a reading each time: two voice rows with their length,
        // each file stored at the stand-in with the sound heard, each reaching Leo; a tap on a row plays the file
        String[] readings = {"/com/gardenor/dasheng/fragment/course/read_books.wav", "/com/gardenor/dasheng/afterclass/cold_today.wav"};
        for (String reading : readings) {
            short[] heard = microphoneHears(reading);
            Dialog dialog = hold(talk, 3500, 0, () -> assertEquals("手指上滑,取消发送",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.record_dialog_txt)).getText().toString()));
            assertFalse(dialog.isShowing());
            BaseMessageItem voice = leoReceives(10000);
            assertEquals(1, voice.type);
            assertEquals(900002L, voice.senderId);
            assertTrue(voice.duration >= 3 && voice.duration <= 4);
            ListView voiceRows = (ListView) list;
            View voiceRow = voiceRows.getChildAt(voiceRows.getChildCount() - 1);
            ApiStandIn.await("the row's length", () -> shows(voiceRow, voice.duration + "\""));
            TextView content = voiceRow.findViewById(R.id.tv_content); // 语音 on one line: room for its two full-width characters
            assertTrue(content.getWidth() - content.getTotalPaddingLeft() - content.getTotalPaddingRight() >= 2 * content.getTextSize());
            BaseMessageItem sent = (BaseMessageItem) voiceRows.getItemAtPosition(voiceRows.getPositionForView(voiceRow));
            assertTrue(voice.networkPath.startsWith(ApiStandIn.url() + "/Storage?name=chat/"));
            byte[] stored = new java.net.URL(voice.networkPath).openStream().readAllBytes();
            assertTrue("the stored file holds what the microphone heard", sameSound(heard, stored));
            Screens.tap(voiceRow.findViewById(R.id.tv_content));
            assertEquals(DataSource.toDataSource(sent.localPath), players.get(0).getDataSource());
            assertArrayEquals(stored, Files.readAllBytes(new File(sent.localPath).toPath()));
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            Screens.tap(voiceRow.findViewById(R.id.tv_content)); // stops it
        }
        // slid up past the cancel distance: 松开手指,取消发送, and nothing goes
        microphoneHears(readings[1]);
        int rowsBefore = ((ListView) list).getAdapter().getCount();
        hold(talk, 2000, DensityUtil.dpToPx(160), () -> assertEquals("松开手指,取消发送",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.record_dialog_txt)).getText().toString()));
        // a very short press: 说话时间太短，无法发送
        hold(talk, 300, 0, () -> { });
        assertEquals("说话时间太短，无法发送", Screens.toastText());
        assertNull("nothing more reaches Leo", leoReceives(1000));
        assertEquals(rowsBefore, ((ListView) list).getAdapter().getCount());
        // back to the text field
        Screens.tap(toggle);
        assertEquals("语音", word.getText().toString());
        assertTrue(chat.findViewById(R.id.input_box).isShown() && chat.findViewById(R.id.send_btn).isShown());

        // typing @ opens the members to mention, Mia not among them; 取消 there leaves the class's member list
        // (the one the chat and the class page read) whole
        ((EditText) chat.findViewById(R.id.input_box)).setText("@");
        AtListActivity mention = Screens.next(chat, AtListActivity.class);
        ListView mentionRows = mention.findViewById(R.id.at_list);
        assertTrue(rowShowing(mentionRows, "Leo") != null && rowShowing(mentionRows, "Mia") == null);
        Screens.tap(mention.findViewById(R.id.tv_left));
        assertTrue(mention.isFinishing());
        assertTrue(SocialManager.getInstance().findGroup(CLASS_ID).members.stream().anyMatch(m -> m.id == 900002L));

        // Mia answers: the message reaches Leo
        ((EditText) chat.findViewById(R.id.input_box)).setText("I have it");
        Screens.tap(chat.findViewById(R.id.send_btn));
        BaseMessageItem got = leoReceives(10000);
        assertEquals("I have it", got.content);
        assertEquals(900002L, got.senderId);
        assertEquals(CLASS_ID, got.classId);
        assertTrue(got.serverMsgId > 0);
        // on Mia's phone her row shows as sent once the stand-in acknowledges it: no spinner, no resend mark
        ApiStandIn.await("Mia's row sent", () -> {
            View mine = rowShowing((ListView) list, "I have it");
            return mine != null && !mine.findViewById(R.id.send_right_in_progress).isShown();
        });
        assertFalse(rowShowing((ListView) list, "I have it").findViewById(R.id.send_right_fail_retry).isShown());
        assertNull("Leo gets it once", leoReceives(1000));
        // and the store holds it as sent, as the chat opened again minutes later reads it (no resend mark then)
        ListView chatRows = (ListView) list;
        BaseMessageItem mine = (BaseMessageItem) chatRows.getItemAtPosition(
                chatRows.getPositionForView(rowShowing(chatRows, "I have it")));
        assertEquals(1, MessageStore.getInstance().<BaseMessageItem>findByLocalId(mine.localMsgId).sendState);

        // the class's page (班级): its ranking and announcements come from the API
        assertEquals("返回", ((TextView) chat.findViewById(R.id.titvle_view).findViewById(R.id.tv_left)).getText().toString());
        TextView manage = chat.findViewById(R.id.titvle_view).findViewById(R.id.tv_right);
        assertEquals("班级", manage.getText().toString());
        Screens.tap(manage);
        CManagerActivity manager = Screens.next(chat, CManagerActivity.class);
        View rankRow = manager.findViewById(R.id.class_rank_rl);
        ApiStandIn.await("the class's summary", () -> ((TextView) manager.findViewById(R.id.class_rank)).length() > 0);
        rankRow.performClick();
        ListView rows = Screens.next(manager, ClassRankActivity.class).findViewById(R.id.class_lv_rank);
        ApiStandIn.await("the ranking", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // most lessons first: the teacher, Mia (the user: 我), Leo
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("我", ((TextView) second.findViewById(R.id.class_name_text)).getText().toString());
        assertEquals("14 节", ((TextView) second.findViewById(R.id.class_count_text)).getText().toString());
        manager.findViewById(R.id.class_announcement_rl).performClick();
        AnnouncementListActivity notices = Screens.next(manager, AnnouncementListActivity.class);
        ApiStandIn.await("the announcements", () -> shows(notices.getWindow().getDecorView(), "Homework"));
        // each notice shows its own date, in the list and on its page
        ListView noticeRows = notices.findViewById(R.id.announce_listview);
        assertEquals(shownDate("2026-12-01 10:00:00"), ((TextView) rowShowing(noticeRows, "Welcome").findViewById(R.id.ann_item_time)).getText().toString());
        View homework = rowShowing(noticeRows, "Homework");
        assertEquals(shownDate("2026-12-10 09:00:00"), ((TextView) homework.findViewById(R.id.ann_item_time)).getText().toString());
        Screens.tapRow(homework);
        TextView noticeDate = Screens.next(notices, AnnounceDetailActivity.class).findViewById(R.id.tv_detail_time);
        assertEquals(shownDate("2026-12-10 09:00:00"), noticeDate.getText().toString());
        controller.pause().stop().destroy();

        // the chat opened again: the notice bar stays closed (no notice came since)
        int asked = Screens.requests("/ClassChat/getNoticeList", "");
        Screens.tapRow(classList.getChildAt(0));
        ChatListActivity again = Robolectric.buildActivity(ChatListActivity.class,
                Screens.nextIntent(classes, ChatListActivity.class)).setup().get();
        Screens.awaitRequest("/ClassChat/getNoticeList", asked);
        assertFalse(again.findViewById(R.id.chat_notice_layout).isShown());
    }

    /**
     * Mia, who entered her class through its guide page before, writes to the class and opens its chat again: it
     * reads the one message from the store, and a pull down then says there is no more.
     */
    @Test
    public void aPullDownOnTheWholeHistorySaysThereIsNoMore() throws Exception {
        ApiStandIn.post("/User/addShowGuideStatus", "classid", String.valueOf(CLASS_ID), "userId", "900002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn("13800900002", "mia12345"))
                .setup().get();
        ApiStandIn.await("the app's class socket logged in as Mia", () -> server.seen.contains("login 900002"));
        View myClasses = home.findViewById(R.id.group_badge_layout);
        ApiStandIn.await("my classes on the first tab", myClasses::isShown);
        myClasses.performClick();
        MyClassListActivity classes = Screens.next(home, MyClassListActivity.class);
        ListView classList = classes.findViewById(R.id.mClasslistView);
        Screens.tapRow(classList.getChildAt(0));
        ChatListActivity chat = Screens.next(classes, ChatListActivity.class);
        View send = chat.findViewById(R.id.send_btn);
        ApiStandIn.await("the chat", send::isShown);
        ((EditText) chat.findViewById(R.id.input_box)).setText("Hello class");
        Screens.tap(send);
        Screens.tap(chat.findViewById(R.id.titvle_view).findViewById(R.id.left)); // 返回
        Screens.tapRow(classList.getChildAt(0));
        ListView list = Screens.next(classes, ChatListActivity.class).findViewById(R.id.chat_list);
        ApiStandIn.await("the stored message", () -> rowShowing(list, "Hello class") != null);
        Screens.drag(list, 0, DensityUtil.dpToPx(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多数据了", Screens.toastText());
    }

    /**
     * Two classes stored as a member list fetch stores them (the old rows out, then the class and its
     * members): class 1 with member 23 and class 12 with member 3 each keep their own member.
     */
    @Test
    public void twoClassesKeepTheirOwnMembersInTheStore() {
        MessageStore.dbName = "members-" + System.nanoTime();
        MessageStore.getInstance().open();
        storeClass(1L, 23L);
        storeClass(12L, 3L);
        List<GroupMember> first = GroupCache.getInstance().getMembers(1L);
        assertTrue(first != null && first.size() == 1 && first.get(0).id == 23L);
        List<GroupMember> second = GroupCache.getInstance().getMembers(12L);
        assertTrue(second != null && second.size() == 1 && second.get(0).id == 3L);
    }

    private static void storeClass(long classId, long memberId) {
        GroupState group = new GroupState();
        group.id = classId;
        group.name = "class " + classId;
        GroupMember member = new GroupMember();
        member.id = memberId;
        group.members.add(member);
        GroupCache.getInstance().hasGroup(classId);
        GroupCache.getInstance().saveGroup(group);
    }
}
