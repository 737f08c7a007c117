/*
 * Sends a user id as an 8-byte body under command 0x130120. The id is 0 until setUserId is called,
 * and subclasses such as ExitRequest change only the command id.
 */
package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

public class UserIdRequest extends Packet {
    private long userId;

    @Override
    public byte[] buildBody() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(userId);
        return decrypt(buffer);
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int getCommandId() {
        return 0x130120;
    }
}
