/*
 * Builds the authentication request under command 0x110011 from an account and a token, each
 * written as a length-prefixed, zero-terminated byte string. createDefault fills the account from
 * AppState.userId and returns the encoded buffer.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class AuthRequest extends Packet {
    private String account;

    private String token;

    /**
     * Encodes a request for AppState.userId with the fixed token shown.
     */
    public static ByteBuffer createDefault() {
        AuthRequest request = new AuthRequest();
        request.setAccount(AppState.userId);
        request.setToken("123421242");
        ByteBuffer buffer = request.encode();
        return buffer;
    }

    @Override
    public byte[] buildBody() {
        // Both setters must run before this, because a null account or token makes getBytes throw.
        byte[] accountBytes = account.getBytes();
        byte[] tokenBytes = token.getBytes();
        // The 8 covers the leading 0x02 int and the account length int. The written lengths
        // exclude the terminators. A 3-byte account and a 3-byte token give 8 + 3 + 1 + 4 + 3 + 1
        // + 1 = 21 bytes.
        int totalSize = 8 + accountBytes.length + 1 + 4 + tokenBytes.length + 1 + 1;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.putInt(0x02);
        buffer.putInt(accountBytes.length);
        buffer.put(accountBytes);
        buffer.put((byte) 0x00);
        buffer.putInt(tokenBytes.length);
        buffer.put(tokenBytes);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        return decrypt(buffer);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int getCommandId() {
        return 0x110011;
    }
}
