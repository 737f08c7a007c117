/*
 * Encodes and decodes a connection check as three 4-byte ints, 12 bytes in all, written and read
 * in the same order: source uid, sid, then destination source id.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckConnection implements Marshallable {
    public static final int SIZE = 12;
    public static final int mUri = 9416;
    public int mDSrcId;
    public int mSid;
    public int mSrcUid;

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mSid);
        byteBuffer.putInt(this.mDSrcId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // A buffer shorter than 12 bytes underflows partway through, which becomes
            // InvalidProtocolData, while any fields read before that point stay set.
            this.mSrcUid = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mDSrcId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
