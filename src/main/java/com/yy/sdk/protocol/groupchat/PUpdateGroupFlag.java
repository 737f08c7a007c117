/*
 * Builds and parses a request carrying appId, seqId, gid, a group flag, an update operation and a
 * uid list, in that order. size() and marshall must stay in step: 22 fixed bytes plus the helper's
 * size of the uid vector. unmarshall reads the same order and turns a short buffer into
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PUpdateGroupFlag implements Marshallable {
    public static final int mUri = 522115;
    public int appId;
    public long gid;
    public int group_flag;
    public int seqId;
    public short update_op;
    /**
     * Elements are Integer, matching the element class passed to the helper on both sides.
     */
    public Vector uids = new Vector();

    public int size() {
        // 22 = appId 4 + seqId 4 + gid 8 + group_flag 4 + update_op 2.
        return IProtoHelper.calcMarshallSize(this.uids) + 22;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.appId);
        _bb.putInt(this.seqId);
        _bb.putLong(this.gid);
        _bb.putInt(this.group_flag);
        _bb.putShort(this.update_op);
        IProtoHelper.marshall(_bb, this.uids, Integer.class);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.appId = _bb.getInt();
            this.seqId = _bb.getInt();
            this.gid = _bb.getLong();
            this.group_flag = _bb.getInt();
            this.update_op = _bb.getShort();
            IProtoHelper.unMarshall(_bb, this.uids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // update_op is widened with sign and then masked to 32 bits, so a short of -1 prints
        // 4294967295, not 65535.
        return new StringBuilder((("appId=" + (((long) this.appId) & 4294967295L) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", gid=" + (this.gid & -1)) + ", group_flag=" + (((long) this.group_flag) & 4294967295L) + ", update_op=" + (((long) this.update_op) & 4294967295L))).append(", uids=").append(this.uids.toString()).toString();
    }
}
