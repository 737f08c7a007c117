/*
 * Builds a request holding appId, seqId, gid and a remark byte array, in that order. It can only
 * be sent: unmarshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupRemark implements Marshallable {
    public static final int URI = 521603;
    public int appId;
    public long gid;
    public byte[] remark;
    public int seqId;

    public int size() {
        // 16 = appId 4 + seqId 4 + gid 8; the remark's size comes from the helper.
        return IProtoHelper.calcMarshallSize(this.remark) + 16;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.appId);
        _bb.putInt(this.seqId);
        _bb.putLong(this.gid);
        IProtoHelper.marshall(_bb, this.remark);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // The remark bytes are decoded with the platform default charset, and null prints as
        // "null".
        return new StringBuilder((("appId=" + (((long) this.appId) & 4294967295L) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", gid=" + (this.gid & -1)) + ", remark=")).append(this.remark == null ? "null" : new String(this.remark)).toString();
    }
}
