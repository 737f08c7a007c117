package com.gardenor.dasheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.b.DrawNoteRequest;
import com.gardenor.dasheng.social.b.ToggleRequest;
import com.gardenor.dasheng.socket.AuthRequest;
import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.standin.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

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

    @Test
    public void twoMembersWhoLoggedInExchangeMessagesInTheirClassChat() throws Exception {
        OutputStream leoOut = leoJoins();
        ApiStandIn.await("Leo in the room", () -> server.seen.contains("enter room " + CLASS_ID + " 900003"));

        // Mia logs in through the login screen; Home's first tab → 我的班级 → her class → its chat
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Screens.logIn("13800900002", "mia12345"))
                .setup().get();
        View myClasses = home.findViewById(R.id.group_badge_layout);
        ApiStandIn.await("my classes on the first tab", myClasses::isShown);
        myClasses.performClick();
        MyClassListActivity classes = Screens.next(home, MyClassListActivity.class);
        ListView classList = classes.findViewById(R.id.mClasslistView);
        View row = classList.getAdapter().getView(0, null, classList);
        assertEquals("Class 7001", ((TextView) row.findViewById(R.id.tv_myclass)).getText().toString());
        classList.performItemClick(row, 0, 0);
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class,
                Screens.nextIntent(classes, ChatListActivity.class)).setup();
        ChatListActivity chat = controller.get();
        assertEquals("Class 7001", ((TextView) chat.findViewById(R.id.titvle_view).findViewById(R.id.tv_title)).getText().toString());
        ApiStandIn.await("Mia in the class's chat room", () -> server.seen.contains("enter room " + CLASS_ID + " 900002"));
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
}
