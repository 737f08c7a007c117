/*
 * Builds and parses a fixed 20-byte reply: seqId, resCode, gid and sid, in that order (4+4+8+4).
 * unmarshall turns a short buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartMediaGroupCallRes implements Marshallable {
    private static final int FixLength = 20;
    public long gid;
    public int resCode;
    public int seqId;
    public int sid;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.seqId);
        _bb.putInt(this.resCode);
        _bb.putLong(this.gid);
        _bb.putInt(this.sid);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.seqId = _bb.getInt();
            this.resCode = _bb.getInt();
            this.gid = _bb.getLong();
            this.sid = _bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // resCode prints signed, while seqId and sid are masked to print as unsigned 32-bit
        // values.
        return "PStartMediaGroupCallRes[seqId:" + (((long) this.seqId) & 4294967295L) + ",resCode:" + this.resCode + ",gid:" + this.gid + ",sid:" + (((long) this.sid) & 4294967295L) + "]";
    }
}
