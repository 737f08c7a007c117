/*
 * Builds and parses a fixed 16-byte reply: gid (8), seqId (4) and resCode (4). unmarshall does not
 * catch BufferUnderflowException, so a short buffer throws that unchecked exception to the caller.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtensionRes implements Marshallable {
    public static final int mUri = 525699;
    public long gid;
    public int resCode;
    public int seqId;

    public int size() {
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putLong(this.gid);
        _bb.putInt(this.seqId);
        _bb.putInt(this.resCode);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) {
        this.gid = _bb.getLong();
        this.seqId = _bb.getInt();
        this.resCode = _bb.getInt();
    }

    public String toString() {
        return "PUpdateGroupExtensionRes [gid=" + (this.gid & -1) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", resCode=" + (((long) this.resCode) & 4294967295L) + "]";
    }
}
