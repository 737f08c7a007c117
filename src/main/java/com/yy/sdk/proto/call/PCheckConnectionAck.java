/*
 * Reply to a connection check with the same 12-byte layout of three ints in the same order; size
 * always returns the constant 12 and does not consult the public mSize field.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckConnectionAck implements Marshallable {
    static final int SIZE = 12;
    public static final int mUri = 9672;
    public int mDSrcId;
    /**
     * Holds 12 by default, but size, marshall and unmarshall neither read nor change it.
     */
    public int mSize = 12;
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
            this.mSrcUid = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mDSrcId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
