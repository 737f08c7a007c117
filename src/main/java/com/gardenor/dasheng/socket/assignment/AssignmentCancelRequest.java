/*
 * Builds a one-byte body holding CODE_PRIMARY, passes it through the inherited decrypt step and
 * sends it as command 1245231.
 */
package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

public class AssignmentCancelRequest extends Packet {

    @Override
    public byte[] buildBody() {
        ByteBuffer buf = ByteBuffer.allocate(1 /* 消息类型 */);
        // 0x81 lies outside the signed byte range, so the cast keeps the bit pattern and the byte
        // reads back as -127.
        buf.put((byte) AssignmentCodes.CODE_PRIMARY);
        return decrypt(buf);
    }

    @Override
    public int getCommandId() {
        return 1245231;
    }
}
