package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class ChatMessagePacket extends Packet {

    public long timestamp;
    public String content;

    /**
     * timestamp defaults to AppState.buildSessionKeyHigh(), and content starts null.
     */
    public ChatMessagePacket() {
        timestamp = AppState.buildSessionKeyHigh();
        content = null;
    }

    /**
     * Null or empty content gives a 13-byte body: the key, a zero length and a NUL. The length int
     * is the encoded byte count and does not count the NUL.
     */
    @Override
    public byte[] buildBody() {
        byte[] str = content != null ? content.getBytes() : new byte[0];
        int length = str.length;
        ByteBuffer bb = ByteBuffer.allocate(8 + 4 + str.length + 1);
        bb.putLong(timestamp);
        bb.putInt(length);
        bb.put(str);
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.CHAT_MESSAGE_COMMAND;
    }

}
