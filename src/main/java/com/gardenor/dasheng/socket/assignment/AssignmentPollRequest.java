/*
 * Builds a one-byte body holding CODE_SECONDARY under command 1245231, the same command that
 * AssignmentCancelRequest sends with CODE_PRIMARY.
 */
package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

public class AssignmentPollRequest extends Packet {

    @Override
    public byte[] buildBody() {
        ByteBuffer buf = ByteBuffer.allocate(1 /* 消息类型 */);
        buf.put((byte) AssignmentCodes.CODE_SECONDARY);
        return decrypt(buf);
    }

    @Override
    public int getCommandId() {
        return 1245231;
    }
}
