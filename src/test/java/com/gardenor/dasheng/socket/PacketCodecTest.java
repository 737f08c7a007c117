package com.gardenor.dasheng.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;
import com.gardenor.dasheng.socket.sdk.decoder.AvSdkListDecoder;
import com.gardenor.dasheng.util.CryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    @Before
    public void setServerKey() {
        CryptUtil.key = "a test key 16 b.".getBytes();
    }

    /** A packet as the classroom server sends it, built with the project's own encoder. */
    private static ByteBuffer serverPacket(final int command, final ByteBuffer body) {
        return new Packet() {
            @Override
            public byte[] buildBody() {
                return decrypt(body);
            }

            @Override
            public int getCommandId() {
                return command;
            }
        }.encode();
    }

    @Test
    public void credentialPacketReadsBackThroughHeaderAndFields() {
        AppState.userId = "4711";
        CredentialPacket sent = new CredentialPacket();
        sent.packetType = 3;
        sent.username = "s_4711";
        sent.password = "secret";
        ByteBuffer wire = sent.encode();
        int size = wire.remaining();

        PacketHeader header = new PacketHeader();
        assertEquals(size, PacketDecoder.readHeader(header, wire.duplicate()));
        assertEquals(4711L, header.source);
        assertEquals("0x00" + Integer.toHexString(SocketConstants.CREDENTIAL_COMMAND), header.commandID);
        // The encrypted body is whole AES blocks: 1 + (4 + 7) + (4 + 7) = 23 plain bytes give 32.
        assertEquals(SocketConstants.HEADER_SIZE + 32 + 1, size);

        CredentialPacket read = new CredentialPacket();
        assertTrue(PacketDecoder.decodeFields(wire, read, "bss",
                new String[]{"packetType", "username", "password"}));
        assertEquals(3, read.packetType);
        assertEquals("s_4711", read.username);
        assertEquals("secret", read.password);
        assertEquals(0, wire.remaining());
    }

    @Test
    public void emptyBodyPacketIsHeaderAndEndMarker() {
        ByteBuffer wire = new EmptyRequest().encode();
        assertEquals(SocketConstants.HEADER_SIZE + 1, wire.remaining());
        assertEquals(0, PacketDecoder.readDecryptedBody(wire).remaining());
        assertEquals((byte) SocketConstants.END_MARKER, wire.get());
    }

    @Test
    public void avSdkListNoticeDecodes() {
        ByteBuffer body = ByteBuffer.allocate(8 + 8 + 1 + 4 + 2);
        body.putLong(99L).putLong(7L).put((byte) 1).putInt(2).put((byte) 12).put((byte) 8);
        AvSdkBean bean = new AvSdkListDecoder().parseAvSdkList(serverPacket(SocketConstants.COMMAND_1245469, body));
        assertEquals(99L, bean.classId);
        assertArrayEquals(new byte[]{12, 8}, bean.vecSDK);
        assertEquals("12,8,", bean.getVecSDK());
        assertEquals("0xeb", bean.pgEnd.toLowerCase());
    }

    @Test
    public void avSdkListWithCountPastTheBodyIsRejected() {
        ByteBuffer body = ByteBuffer.allocate(8 + 8 + 1 + 4 + 1);
        body.putLong(99L).putLong(7L).put((byte) 1).putInt(5).put((byte) 12);
        try {
            new AvSdkListDecoder().parseAvSdkList(serverPacket(SocketConstants.COMMAND_1245469, body));
            fail("a count of 5 with one sdk byte must not decode");
        } catch (BufferUnderflowException expected) {
        }
    }

    @Test
    public void tamperedBodyDoesNotDecrypt() throws Exception {
        byte[] enc = CryptUtil.encrypt("hello".getBytes());
        assertEquals(16, enc.length);
        assertArrayEquals("hello".getBytes(), CryptUtil.decrypt(enc));
        enc[15] ^= 0x55;
        try {
            CryptUtil.decrypt(enc);
            fail("a changed last block must not decrypt");
        } catch (IllegalStateException expected) {
        }
    }
}
