/*
 * Decodes and encodes the 12-byte reply to a leave request. Its wire layout (seqId int, then gid
 * long) is identical to the request's, so a buffer parses the same way as either class.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserLeaveMediaGroupRes implements Marshallable {
    private static final int FixLength = 12;
    public long gid;
    public int seqId;

    /**
     * 4 (seqId) + 8 (gid).
     */
    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.gid);
        return out;
    }

    /**
     * Underflow on a short buffer is rethrown as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.gid = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_UserLeaveMediaGroupRes[seqId:" + (((long) this.seqId) & 4294967295L) + ", gid:" + this.gid + "]";
    }
}
