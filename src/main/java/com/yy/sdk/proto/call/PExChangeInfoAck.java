/*
 * Acknowledges an info exchange with two ints, source uid then timestamp, for 8 bytes; encoding
 * and decoding use the same order, and a short buffer becomes InvalidProtocolData while any field
 * already read stays set.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PExChangeInfoAck implements Marshallable {
    static final int SIZE = 8;
    public static final int mUri = 8392;
    public int mSrcUid;
    public int mTimestamp;

    public int size() {
        return 8;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mTimestamp);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mSrcUid = byteBuffer.getInt();
            this.mTimestamp = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
