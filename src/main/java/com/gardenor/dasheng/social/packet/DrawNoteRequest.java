/*
 * Serializes a drawing note into a request body. setNoteData must run first, since buildBody reads
 * content directly. The body is fixed big-endian header fields followed by two length-prefixed,
 * zero-terminated byte blocks.
 */
package com.gardenor.dasheng.social.packet;

import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

public class DrawNoteRequest extends Packet {

    private byte[] content;
    private int flags;
    private long classId;
    private byte mode;

    public void setNoteData(byte[] content, long classId, int flags, byte mode) {
        this.content = content;
        this.flags = flags;
        this.classId = classId;
        this.mode = mode;
    }

    @Override
    public byte[] buildBody() {
        String prefBody = "font=宋体\r\n";
        byte[] pb = prefBody.getBytes();

        // 8 bytes for classId, 4 each for flags and the zero int, 1 for mode, then 4 + bytes + 1
        // per block; a 10-byte content with p bytes of preference text gives 17 + (p + 5) + 15.
        int len = Long.SIZE / 8 + Integer.SIZE / 8 * 2 + 1 + (pb.length + 4 + 1) + (this.content.length + 4 + 1);

        ByteBuffer buff = ByteBuffer.allocate(len);

        buff.putLong(classId);
        buff.putInt(flags);
        buff.putInt(0);
        buff.put(this.mode);

        // Each length prefix counts the terminating zero, so it is one more than the bytes that
        // precede that zero.
        buff.putInt(pb.length + 1);
        buff.put(pb);
        buff.put((byte) 0);

        buff.putInt(content.length + 1);
        buff.put(content);
        buff.put((byte) 0);

        return decrypt(buff);
    }

    @Override
    public int getCommandId() {
        return 1572928;
    }

}
