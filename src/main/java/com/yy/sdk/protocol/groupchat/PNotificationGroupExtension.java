/*
 * Pushed notice that a group's extension changed. It carries gid, seqId and the sender id in from,
 * followed by the extension string; encoding and decoding share this order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PNotificationGroupExtension implements Marshallable {
    public static final int mUri = 526467;
    public long gid;
    public int seqId;
    public int from;
    public String extension;

    /**
     * 8 (gid) + 4 (seqId) + 4 (from) = 16 fixed bytes, plus the string's marshalled size.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.extension) + 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        out.putInt(this.from);
        IProtoHelper.marshall(out, this.extension);
        return out;
    }

    /**
     * No underflow handling, so a short buffer throws BufferUnderflowException directly.
     */
    public void unmarshall(ByteBuffer in) {
        this.gid = in.getLong();
        this.seqId = in.getInt();
        this.from = in.getInt();
        this.extension = IProtoHelper.unMarshallShortString(in);
    }

    public String toString() {
        return "PNotificationGroupExtension [gid=" + (this.gid & -1) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", from=" + (((long) this.from) & 4294967295L) + ", extension = " + this.extension + "]";
    }
}
