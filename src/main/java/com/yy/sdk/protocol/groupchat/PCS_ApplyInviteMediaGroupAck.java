/*
 * Fixed 16-byte message of seqId, gid and sid that is encoded and decoded in the same order;
 * size() returns the constant so callers can allocate a matching buffer.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * PCS_ApplyInviteMediaGroupAck
 * 描述：诊所接受邀请命令
 *
 */
public class PCS_ApplyInviteMediaGroupAck implements Marshallable {
    /**
     * 4 + 8 + 4 = 16 bytes, matching the three writes in marshall.
     */
    private static final int FixLength = 4 // int seqId
             + 8 // long gid;
             + 4; // int sid;

    public int seqId;
    public long gid;
    // 要邀请进入的kSid
    public int sid;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(gid);
        buf.putInt(sid);
        return buf;
    }

    /**
     * Reads seqId, gid and sid in encoding order; a buffer shorter than 16 bytes yields
     * InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            gid = buf.getLong();
            sid = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
