/*
 * Reply that carries a group's extension string after 16 fixed bytes: gid, seqId, resCode. The
 * string is written last, so its variable length never moves the fixed fields.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PGetGroupExtensionRes implements Marshallable {
    public static final int mUri = 526211;
    public String extension;
    public long gid;
    public int resCode;
    public int seqId;

    /**
     * The fixed part is 8 (gid) + 4 (seqId) + 4 (resCode) = 16; IProtoHelper adds the encoded size
     * of extension, length prefix included.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.extension) + 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.extension);
        return out;
    }

    /**
     * Nothing catches underflow here; the string is decoded with unMarshallShortString after the
     * three fixed fields.
     */
    public void unmarshall(ByteBuffer in) {
        this.gid = in.getLong();
        this.seqId = in.getInt();
        this.resCode = in.getInt();
        this.extension = IProtoHelper.unMarshallShortString(in);
    }

    public String toString() {
        return "PGetGroupExtensionRes [gid=" + (this.gid & -1) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", resCode=" + (((long) this.resCode) & 4294967295L) + ", extension = " + this.extension + "]";
    }
}
