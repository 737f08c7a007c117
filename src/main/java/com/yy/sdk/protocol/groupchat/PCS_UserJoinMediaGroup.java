/*
 * Encodes and decodes a fixed 16-byte request that carries a sequence id, a 64-bit group id and a
 * reserved int. marshall and unmarshall both use the order seqId, gid, reserver, so a message
 * survives a round trip unchanged.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserJoinMediaGroup implements Marshallable {
    private static final int FixLength = 16;
    public long gid;
    public int reserver;
    public int seqId;

    /**
     * The 16 is 4 (seqId) + 8 (gid) + 4 (reserver), which is exactly what marshall writes; the
     * caller must supply a buffer with at least this much room.
     */
    public int size() {
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.gid);
        out.putInt(this.reserver);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.gid = in.getLong();
            this.reserver = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * The ints are widened and masked so they print as unsigned; a seqId of -1 shows as
     * 4294967295.
     */
    public String toString() {
        return "PCS_UserJoinMediaGroup[seqId:" + (((long) this.seqId) & 4294967295L) + ", gid:" + this.gid + ", reserver:" + (((long) this.reserver) & 4294967295L) + "]";
    }
}
