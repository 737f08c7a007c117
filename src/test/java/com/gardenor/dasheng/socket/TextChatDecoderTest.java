package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CryptUtil;
import static org.junit.Assert.assertEquals;

import com.gardenor.dasheng.socket.chat.TextChatDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class TextChatDecoderTest {

    @Before
    public void setServerKey() {
        CryptUtil.key = "a test key 16 b.".getBytes();
    }

    /** An in-class chat line as the classroom server pushes it (command 1245206). */
    private static TextChatBean receive(String text) {
        byte[] options = "o".getBytes();
        byte[] bytes = text.getBytes();
        final ByteBuffer body = ByteBuffer.allocate(8 + 8 + 4 + options.length + 1 + 4 + bytes.length + 1);
        body.putLong(5L).putLong(1700000000L);
        body.putInt(options.length + 1).put(options).put((byte) 0);
        body.putInt(bytes.length + 1).put(bytes).put((byte) 0);
        ByteBuffer wire = new Packet() {
            @Override
            public byte[] buildBody() {
                return decrypt(body);
            }

            @Override
            public int getCommandId() {
                return SocketConstants.LOGIN_INFO_COMMAND;
            }
        }.encode();
        return new TextChatDecoder().decodeTextChat(wire);
    }

    @Test
    public void plainTextLosesItsImageMarkers() {
        TextChatBean bean = receive("hello[Image:{x.png}] class");
        assertEquals(5L, bean.cid);
        assertEquals(1700000000L, bean.sentTime);
        assertEquals("o", bean.options);
        assertEquals("hello class", bean.content);
        assertEquals(TextChatBean.MSG_TEXT, bean.chatType);
    }

    @Test
    public void emoteBecomesAnImageUrl() {
        TextChatBean bean = receive("{\"content\":{\"emoteTxt\":\"CWO1.jpg\"}}");
        assertEquals(TextChatBean.MSG_IMAGE, bean.chatType);
        assertEquals("http://www.images.example/upload/chat_pic/C/WO/CWO1.jpg", bean.content);
    }
}
