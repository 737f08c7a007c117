package com.gardenor.dasheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupState;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * The class group chat: a message that another member of the class sends shows on the user's chat
 * screen, and the user's message reaches that member, through the classroom stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class ClassChatJobTest {

    private static final long CLASS_ID = 7001L;
    private ClassroomServer server;
    private Socket mia;

    @Before
    public void setUp() throws Exception {
        server = ClassroomServer.start(ClassroomServer.DEFAULT_PORT);
        // a fresh app start: its own classroom socket
        com.gardenor.dasheng.socket.Sockets.fresh();
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().disconnect();
        if (mia != null) {
            mia.close();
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

    /** Another member of the class (Mia, 5002) on her own connection, speaking the app's packets. */
    private OutputStream miaJoins() throws IOException {
        mia = new Socket("127.0.0.1", ClassroomServer.DEFAULT_PORT);
        OutputStream out = mia.getOutputStream();
        AuthRequest auth = new AuthRequest();
        auth.setAccount("5002");
        auth.setToken("t");
        out.write(auth.encode().array());
        ToggleRequest enter = new ToggleRequest();
        enter.setValues(CLASS_ID, true);
        out.write(enter.encode().array());
        out.flush();
        return out;
    }

    /** The next class-chat message that reaches Mia, decoded as the app decodes one. */
    private BaseMessageItem miaReceives() throws IOException {
        mia.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(mia.getInputStream());
        while (true) {
            byte[] all = ClassroomServer.readPacket(in);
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
    public void aMembersMessageReachesTheOtherMembersChatScreen() throws Exception {
        long me = 700000 + System.nanoTime() % 100000;
        AppState.accessToken = String.valueOf(me);
        // the home screen opens the user's message store, and the lessons tab hands on the user's
        // classes (from the user sample): the chat goes online
        MessageStore.dbName = AppState.accessToken;
        MessageStore.getInstance().open();
        SocialManager.getInstance().setDbHelper(MessageStore.getInstance());
        GroupState group = new GroupState();
        group.id = CLASS_ID;
        group.name = "Class 7001";
        SocialManager.getInstance().setGroups(Collections.singletonList(group));
        SocialManager.getInstance().markReady();
        ApiStandIn.await("the chat login", () -> server.seen.contains("login " + me));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)
                .putExtra(ChatListActivity.KEY_GROUP_ID, CLASS_ID).putExtra(ChatListActivity.KEY_GROUP_NAME, group.name);
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class, open).setup();
        ChatListActivity chat = controller.get();
        ApiStandIn.await("the user in the class's chat room", () -> server.seen.contains("enter room " + CLASS_ID + " " + me));

        // Mia writes to the class: her message shows on the user's screen
        OutputStream miaOut = miaJoins();
        ApiStandIn.await("Mia in the room", () -> server.seen.contains("enter room " + CLASS_ID + " 5002"));
        BaseMessageItem hers = new BaseMessageItem();
        hers.type = BaseMessageItem.TYPE_TEXT;
        hers.content = "Who has the homework?";
        DrawNoteRequest note = new DrawNoteRequest();
        note.setNoteData(BaseMessageItem.toJsonBytes(hers), CLASS_ID, 1, (byte) hers.type);
        miaOut.write(note.encode().array());
        miaOut.flush();
        View list = chat.findViewById(R.id.chat_list);
        ApiStandIn.await("Mia's message on the screen " + server.seen, () -> shows(list, "Who has the homework?"));

        // the user answers: the message reaches Mia
        ((EditText) chat.findViewById(R.id.input_box)).setText("I have it");
        chat.findViewById(R.id.send_btn).performClick();
        BaseMessageItem got = miaReceives();
        assertEquals("I have it", got.content);
        assertEquals(me, got.senderId);
        assertEquals(CLASS_ID, got.classId);
        assertTrue(got.serverMsgId > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void theClassesAnnouncementsAndRankingComeFromTheApi() {
        AppState.accessToken = String.valueOf(710000 + System.nanoTime() % 100000);
        MessageStore.dbName = AppState.accessToken;
        MessageStore.getInstance().open();
        Intent notices = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class)
                .putExtra("classId", CLASS_ID);
        AnnouncementListActivity list = Robolectric.buildActivity(AnnouncementListActivity.class, notices).setup().get();
        ApiStandIn.await("the announcements", () -> shows(list.getWindow().getDecorView(), "Homework"));

        Intent rank = new Intent(RuntimeEnvironment.getApplication(), ClassRankActivity.class)
                .putExtra("classId", CLASS_ID);
        ClassRankActivity ranking = Robolectric.buildActivity(ClassRankActivity.class, rank).setup().get();
        android.widget.ListView rows = ranking.findViewById(R.id.class_lv_rank);
        ApiStandIn.await("the ranking", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // most lessons first: the teacher, Mia, Leo, then the user
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("Mia", ((TextView) second.findViewById(R.id.class_name_text)).getText().toString());
        assertEquals("14 节", ((TextView) second.findViewById(R.id.class_count_text)).getText().toString());
    }
}
