package com.gardenor.dasheng.social.packet;

import com.gardenor.dasheng.util.CryptUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.socket.PacketDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassChatPacketTest {

    @Before
    public void setServerKey() {
        CryptUtil.key = "a test key 16 b.".getBytes();
    }

    /** The fields of a class chat message as the server reads them. */
    public static class ChatFields {
        public long classId;
        public int flags;
        public byte mode;
        public String font;
        public String payload;
    }

    @Test
    public void chatMessageCarriesClassFlagsAndPayload() {
        DrawNoteRequest request = new DrawNoteRequest();
        request.setNoteData("{\"type\":\"0\",\"content\":\"hi\"}".getBytes(), 42L, 7, (byte) 0);
        ChatFields read = new ChatFields();
        assertTrue(PacketDecoder.decodeFields(request.encode(), read, "liibss",
                new String[]{"classId", "flags", "", "mode", "font", "payload"}));
        assertEquals(42L, read.classId);
        assertEquals(7, read.flags);
        assertEquals("font=宋体\r\n", read.font);
        assertEquals("{\"type\":\"0\",\"content\":\"hi\"}", read.payload);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void memberListKeepsIdsAndSkipsAccounts() {
        final ByteBuffer body = ByteBuffer.allocate(8 + 1 + 8 + 4 + 4 + 2 * (8 + 1 + 4 + 3 + 1));
        body.putLong(42L).put((byte) 0).putLong(0L).putInt(0).putInt(2);
        for (long id : new long[]{1001L, 1002L}) {
            body.putLong(id).put((byte) 1).putInt(4).put("abc".getBytes()).put((byte) 0);
        }
        ByteBuffer wire = new Packet() {
            @Override
            public byte[] buildBody() {
                return decrypt(body);
            }

            @Override
            public int getCommandId() {
                return 1572932;
            }
        }.encode();
        Object[] result = (Object[]) new SocialListResponse().decode(wire);
        assertEquals(42L, result[0]);
        assertEquals(Arrays.asList(1001L, 1002L), (List<Long>) result[2]);
    }
}
