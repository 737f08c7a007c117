package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

public class PingPacket extends Packet {

    /**
     * The body is a single zero int, 4 bytes before encryption.
     */
    @Override
    public byte[] buildBody() {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.HEARTBEAT_COMMAND;
    }

}
