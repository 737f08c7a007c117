/*
 * Encodes and decodes a fixed 12-byte leave request: a seqId int followed by a gid long, in the
 * same order both ways.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserLeaveMediaGroup implements Marshallable {
    private static final int FixLength = 12;
    public long gid;
    public int seqId;

    /**
     * 4 bytes for seqId plus 8 for gid.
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
     * If fewer than 12 bytes remain, the BufferUnderflowException is wrapped as
     * InvalidProtocolData, so callers only need to handle one exception type.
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
        return "PCS_UserLeaveMediaGroup[seqId:" + (((long) this.seqId) & 4294967295L) + ", gid:" + this.gid + "]";
    }
}
