/*
 * Encodes and decodes a 12-byte request for a group's extension. Unlike the PCS_ classes, gid
 * comes first and seqId second.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PGetGroupExtension implements Marshallable {
    public static final int mUri = 525955;
    public long gid;
    public int seqId;

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        return out;
    }

    /**
     * Nothing catches a BufferUnderflowException here, so a short buffer propagates it unwrapped.
     */
    public void unmarshall(ByteBuffer in) {
        this.gid = in.getLong();
        this.seqId = in.getInt();
    }

    public String toString() {
        return "PGetGroupExtension [gid=" + (this.gid & -1) + ", seqId=" + (((long) this.seqId) & 4294967295L) + "]";
    }
}
