/*
 * Builds a 24-byte ping body under command 0x130013 holding the AppState.buildSessionKeyHigh value
 * three times. The value is fetched once, so all three copies are equal.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class PingRequest extends Packet {

    @Override
    public byte[] buildBody() {
        ByteBuffer buffer = ByteBuffer.allocate(24);
        long sessionKey = AppState.buildSessionKeyHigh();
        buffer.putLong(sessionKey);
        buffer.putLong(sessionKey);
        buffer.putLong(sessionKey);
        return decrypt(buffer);
    }

    @Override
    public int getCommandId() {
        return 0x130013;
    }
}
