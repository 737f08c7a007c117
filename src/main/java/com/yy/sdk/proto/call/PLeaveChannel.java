/*
 * Request to leave a channel, used only for sending: marshall writes four ints (request id, source
 * id, uid, sid) for 16 bytes, and unmarshall throws.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PLeaveChannel implements Marshallable {
    public static final int mUri = 1480;
    /**
     * Not final, so size returns whatever this static holds at the time, and the value is shared
     * by every instance.
     */
    static int SIZE = 16;
    public int mReqid;
    public int mSid;
    public int mSrcId;
    public int mUid;

    public String toString() {
        return (((("PLeaveChannel[mReqId:" + this.mReqid) + ", mSrcId:" + this.mSrcId) + ", mUid:" + this.mUid) + ", mSid:" + this.mSid) + "]";
    }

    public int size() {
        return SIZE;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mReqid);
        byteBuffer.putInt(this.mSrcId);
        byteBuffer.putInt(this.mUid);
        byteBuffer.putInt(this.mSid);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}
