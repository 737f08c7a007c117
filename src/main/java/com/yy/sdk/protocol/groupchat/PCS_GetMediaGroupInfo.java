/*
 * Fixed 12-byte media group query of seqId followed by gid, encoded and decoded in the same order;
 * size() returns the constant.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetMediaGroupInfo implements Marshallable {
    /**
     * 4 + 8 = 12 bytes.
     */
    private static final int FixLength = 4 // int seqId;
             + 8; // long gid;

    public int seqId;
    public long gid;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(gid);
        return buf;
    }

    /**
     * Fewer than 12 bytes surfaces as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            gid = buf.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // seqId is masked to print unsigned, and gid prints as a long.
        return "PCS_GetMediaGroupInfo[seqId:" + (seqId & 0xFFFFFFFFL)
                + ", gid:" + gid +"]";
    }
}
