/*
 * Acknowledges another message by carrying its uri in mAckUri ahead of the source uid, sid and
 * destination source id: four ints for 16 bytes, written and read in that order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PContractAck implements Marshallable {
    static final int SIZE = 16;
    public static final int mUri = 7368;
    public int mAckUri;
    /**
     * Defaults to 0, so a sender that never sets it writes zero in the last 4 bytes.
     */
    public int mDSrcId = 0;
    public int mSid;
    public int mSrcUid;

    public int size() {
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The acknowledged uri goes first on the wire, before the ids, which differs from the
        // field declaration order.
        byteBuffer.putInt(this.mAckUri);
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mSid);
        byteBuffer.putInt(this.mDSrcId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mAckUri = byteBuffer.getInt();
            this.mSrcUid = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mDSrcId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
