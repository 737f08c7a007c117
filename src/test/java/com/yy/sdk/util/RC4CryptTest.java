package com.yy.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;

public class RC4CryptTest {

    private static byte[] bytes(ByteBuffer bb) {
        byte[] b = new byte[bb.remaining()];
        bb.duplicate().get(b);
        return b;
    }

    @Test
    public void packetsEncryptedOnOneSideDecryptOnTheOtherInStreamOrder() {
        byte[] key = "session-key".getBytes();
        RC4Crypt sender = new RC4Crypt();
        sender.setKey(key);
        RC4Crypt receiver = new RC4Crypt();
        receiver.setKey(key);

        // the published RC4 vector: key "Key", "Plaintext" -> BBF316E8D940AF0AD3
        RC4Crypt vector = new RC4Crypt();
        vector.setKey("Key".getBytes());
        assertArrayEquals(new byte[] {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40,
                (byte) 0xAF, 0x0A, (byte) 0xD3}, bytes(vector.encrypt(ByteBuffer.wrap("Plaintext".getBytes()))));

        for (String text : new String[] {"first packet", "second, longer packet"}) {
            ByteBuffer plain = ByteBuffer.wrap(text.getBytes());
            ByteBuffer sent = sender.encrypt(plain);
            ByteBuffer wire = ByteBuffer.allocate(64);
            wire.put(sent);
            wire.flip();
            assertTrue(receiver.decrypt(wire));
            assertArrayEquals(text.getBytes(), bytes(wire));
        }
    }
}
