package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

public class CredentialPacket extends Packet {

    public byte packetType = 0x02;
    public String username;
    public String password;

    /**
     * username and password must be non-null. Sizes count chars while put writes bytes, so each
     * char must encode to one byte or the buffer overflows. Both prefixes count the NUL.
     */
    @Override
    public byte[] buildBody() {
        ByteBuffer bb = ByteBuffer.allocate(
                1 + 4 + (username.length() + 1)
                        + 4 + (password.length() + 1)
        );
        bb.put(packetType);
        bb.putInt(username.length() + 1);
        bb.put(username.getBytes());
        bb.put((byte) 0);
        bb.putInt(password.length() + 1);
        bb.put(password.getBytes());
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.CREDENTIAL_COMMAND;
    }

}
