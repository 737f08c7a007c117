/*
 * Builds and parses a request holding a group id, a sequence id and an extension string, written
 * in that order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtension implements Marshallable {
    public static final int URI = 525443;
    public String extension;
    public long gid;
    public int seqId;

    public int size() {
        // 12 is the 8-byte gid plus the 4-byte seqId; the string's size comes from the helper.
        return IProtoHelper.calcMarshallSize(this.extension) + 12;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putLong(this.gid);
        _bb.putInt(this.seqId);
        IProtoHelper.marshall(_bb, this.extension);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) {
        this.gid = _bb.getLong();
        this.seqId = _bb.getInt();
        // Reading uses the short-string helper, so its length format must match what
        // marshall(String) writes.
        this.extension = IProtoHelper.unMarshallShortString(_bb);
    }

    public String toString() {
        // gid & -1 leaves the long unchanged, so gid prints signed.
        return "PUpdateGroupExtensionRes [gid=" + (this.gid & -1) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", extension = " + this.extension + "]";
    }
}
