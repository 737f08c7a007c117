/*
 * Decodes a magic packet into a MagicResponseBean with class id, user id, an unsigned type byte
 * and optional text. It then passes the original packet to readTail. Each TYPE_ name gives the
 * decimal of its hex value, so TYPE_90 is 0x5a and TYPE_128 is 0x80.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SockMagicResponse extends PacketDecoder {
    public static final int TYPE_80 = 0x50;
    public static final int TYPE_81 = 0x51;
    public static final int TYPE_90 = 0x5a;
    public static final int TYPE_91 = 0x5b;
    public static final int TYPE_110 = 0x6e;
    public static final int TYPE_111 = 0x6f;
    public static final int TYPE_124 = 0x7c;
    public static final int TYPE_125 = 0x7d;
    public static final int TYPE_126 = 0x7e;
    public static final int TYPE_127 = 0x7f;
    public static final int TYPE_128 = 0x80;
    public static final int TYPE_4 = 0x04;
    public static final int TYPE_5 = 0x05;
    public static final int TYPE_41 = 0x29;

    @Override
    public Object decode(ByteBuffer buff) {
        return parseMagic(buff);
    }

    public MagicResponseBean parseMagic(ByteBuffer packet) {
        ByteBuffer buff = PacketDecoder.readDecryptedBody(packet);

        MagicResponseBean mgc = new MagicResponseBean();
        mgc.classId = buff.getLong();
        mgc.uid = buff.getLong();
        // get() is signed, so the byte is masked to read 0x80 as 128, matching TYPE_128.
        mgc.type = buff.get() & 0xFF;

        int len = buff.getInt();
        // A prefix of 0 or less leaves content null. A prefix of 6 reads 5 bytes, since the prefix
        // counts one byte beyond the text. A prefix larger than the remaining bytes plus one
        // throws.
        if (len > 0) {
            if (len - 1 > buff.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] content = new byte[len - 1];
            buff.get(content);
            mgc.content = CharsetUtil.decode(content);
        }

        readTail(mgc, packet);
        return mgc;
    }

    public static class MagicResponseBean extends PacketHeader {
        public long classId;
        public long uid;
        public int type;
        public String content;
    }
}
