/*
 * Builds and parses a fixed 12-byte reply of resCode, appId and seqId, which has the same layout
 * as PUpdateGroupFlagRes. marshall and unmarshall use the same order. A short buffer on read
 * becomes InvalidProtocolData, and toString prints all three fields masked as unsigned 32-bit
 * values.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateGroupRemarkRes implements Marshallable {
    public static final int URI = 521859;
    public int appId;
    public int resCode;
    public int seqId;

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.resCode);
        _bb.putInt(this.appId);
        _bb.putInt(this.seqId);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.resCode = _bb.getInt();
            this.appId = _bb.getInt();
            this.seqId = _bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "resCode=" + (((long) this.resCode) & 4294967295L) + ", appId=" + (((long) this.appId) & 4294967295L) + ", seqId=" + (((long) this.seqId) & 4294967295L);
    }
}
