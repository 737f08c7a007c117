/*
 * Encodes and decodes a fixed 28-byte reply to a media-group join. Both directions use the order
 * seqId, resCode, gid, sid, flag, reserver. toString lists the fields in a different order from
 * the wire layout.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserJoinMediaGroupRes implements Marshallable {
    private static final int FixLength = 28;
    public int flag;
    public long gid;
    public int resCode;
    public int reserver;
    public int seqId;
    public int sid;

    /**
     * 4 (seqId) + 4 (resCode) + 8 (gid) + 4 (sid) + 4 (flag) + 4 (reserver) = 28.
     */
    public int size() {
        return 28;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        out.putLong(this.gid);
        out.putInt(this.sid);
        out.putInt(this.flag);
        out.putInt(this.reserver);
        return out;
    }

    /**
     * A buffer shorter than 28 bytes fails partway through with the earlier fields already set;
     * the underflow is rethrown as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.gid = in.getLong();
            this.sid = in.getInt();
            this.flag = in.getInt();
            this.reserver = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Every int is printed as unsigned through the 32-bit mask; gid is printed as a signed long.
     */
    public String toString() {
        return "PCS_UserJoinMediaGroupRes[seqId:" + (((long) this.seqId) & 4294967295L) + ", gid:" + this.gid + ", sid:" + (((long) this.sid) & 4294967295L) + ", resCode:" + (((long) this.resCode) & 4294967295L) + ", flag:" + (((long) this.flag) & 4294967295L) + ", reserver:" + (((long) this.reserver) & 4294967295L) + "]";
    }
}
