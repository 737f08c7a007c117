/*
 * Reply to a leave request, used only for decoding: a 2-byte result code followed by request id,
 * source id, uid and sid; size and marshall both throw.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PLeaveChannelRes implements Marshallable {
    public static final int mUri = 1736;
    public int mReqid;
    public short mResCode;
    public int mSid;
    public int mSrcId;
    public int mUid;

    public String toString() {
        // Each value is widened and masked so it prints as unsigned; a result code of -1 prints as
        // 4294967295 because the short is sign-extended first.
        return (((("mResCode:" + (((long) this.mResCode) & 4294967295L)) + " mReqId:" + (((long) this.mReqid) & 4294967295L)) + " mSrcId:" + (4294967295L & ((long) this.mSrcId))) + " mUid:" + (4294967295L & ((long) this.mUid))) + " mSid:" + (4294967295L & ((long) this.mSid));
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mResCode = byteBuffer.getShort();
            // Fields are read in wire order, with uid before sid, which matches the request's
            // layout but not the declaration order.
            this.mReqid = byteBuffer.getInt();
            this.mSrcId = byteBuffer.getInt();
            this.mUid = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
