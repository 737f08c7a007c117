/*
 * Decodes a reply carrying an encrypted session key, sent as a 2-byte signed length followed by
 * that many bytes; size reports that length plus the 2-byte prefix, or 0 before any decode.
 */
package com.yy.sdk.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PExchangeKeyRes implements Marshallable {
    public byte[] encSessionKey = null;

    public int size() {
        return this.encSessionKey == null ? 0 : this.encSessionKey.length + 2;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            short s = byteBuffer.getShort();
            // A negative length, as when a prefix above 32767 is read as signed, is rejected
            // before it can size the array.
            if (s < 0) {
                throw new InvalidProtocolData(1);
            }
            this.encSessionKey = new byte[s];
            byteBuffer.get(this.encSessionKey, 0, s);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
