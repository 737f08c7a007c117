package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class TimePacket extends Packet {

    /**
     * The same session key value fills all three 8-byte slots, 24 bytes before encryption.
     */
    @Override
    public byte[] buildBody() {
        ByteBuffer bb = ByteBuffer.allocate(8 + 8 + 8);
        long sessionKeyHigh = AppState.buildSessionKeyHigh();
        bb.putLong(sessionKeyHigh);
        bb.putLong(sessionKeyHigh);
        bb.putLong(sessionKeyHigh);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.TIME_SYNC_COMMAND;
    }

}
