/*
 * Builds the time request under command 0x130001, whose 8-byte body is only the
 * AppState.buildSessionKeyHigh value.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class TimeRequest extends Packet {
    @Override
    public byte[] buildBody() {
        int totalSize = 8;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.putLong(AppState.buildSessionKeyHigh());
        return decrypt(buffer);
    }

    @Override
    public int getCommandId() {
        return 0x130001;
    }
}
