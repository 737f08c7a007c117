/*
 * Carries an alerting message of seven ints and one network byte in a fixed order, using the same
 * order to write and to read; unmarshall also accepts shorter messages that stop before the last
 * two fields.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PAlerting implements Marshallable {
    /**
     * Seven 4-byte ints plus one byte: 7 × 4 + 1 = 29.
     */
    static final int SIZE = 29;
    public static final int mUri = 7112;
    public int mDSrcId;
    public byte mNet;
    public int mPlatform;
    public int mSSrcId;
    public int mSid;
    public int mSrcUid;
    public int mUVersion;
    public int mVersion;

    public int size() {
        return 29;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mSid);
        byteBuffer.putInt(this.mSSrcId);
        byteBuffer.putInt(this.mDSrcId);
        byteBuffer.putInt(this.mVersion);
        byteBuffer.putInt(this.mPlatform);
        byteBuffer.putInt(this.mUVersion);
        byteBuffer.put(this.mNet);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mSrcUid = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mSSrcId = byteBuffer.getInt();
            this.mDSrcId = byteBuffer.getInt();
            this.mVersion = byteBuffer.getInt();
            this.mPlatform = byteBuffer.getInt();
            // The trailing version and network fields are optional on input; when the buffer ends
            // after mPlatform they keep their prior values and no error is raised.
            if (byteBuffer.hasRemaining()) {
                this.mUVersion = byteBuffer.getInt();
            }
            if (byteBuffer.hasRemaining()) {
                this.mNet = byteBuffer.get();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
