package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class LoginInfoPacket extends Packet {

    private String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Holds two length-prefixed strings, and each prefix counts its trailing NUL. A 5-byte content
     * adds 4 + 6 bytes.
     */
    @Override
    public byte[] buildBody() {
        byte[] clientVerStr = "ft=宋体|cr=0|hi=11|bd=0|it=0|ul=0".getBytes();
        byte[] content = this.content.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(8 + 8 + 4 +
                (clientVerStr.length + 1) + 4 + (content.length + 1));
        bb.putLong(AppState.buildSessionKeyHigh());
        // Seconds, not milliseconds.
        bb.putLong(System.currentTimeMillis() / 1000);
        bb.putInt(clientVerStr.length + 1);
        bb.put(clientVerStr);
        bb.put((byte) 0);
        bb.putInt(content.length + 1);
        bb.put(content);
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.LOGIN_INFO_COMMAND;
    }

}
