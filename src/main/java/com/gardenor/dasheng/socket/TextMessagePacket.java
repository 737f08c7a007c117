package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class TextMessagePacket extends RoomStatusRequest {

    private int sessionId;

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String text = "";

    /**
     * Layout is an 8-byte key, five ints, the text bytes, then a NUL. The length int holds
     * the encoded text byte count and does not count the NUL.
     */
    @Override
    public byte[] buildBody() {
        byte[] textBytes = text.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(8 + 4 + 4 + 4 + 4 + 4 + textBytes.length + 1);
        bb.putLong(AppState.buildSessionKeyHigh());
        bb.putInt(roomState);
        bb.putInt(status);
        bb.putInt(sessionId);
        bb.putInt(0);
        bb.putInt(textBytes.length);
        bb.put(textBytes);
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.TEXT_MESSAGE_COMMAND;
    }

}
