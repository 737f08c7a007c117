/*
 * Request for invite permission with a fixed 22-byte layout of seqId, gid, sid, inviter and flag.
 * marshall and unmarshall use that same order, and size() returns the FixLength constant so
 * callers can allocate an exact buffer.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 服务器
 * PCS_ApplyInviteMediaGroup
 * 描述：请求服务器给与邀请者邀请权限
 *
 */
public class PCS_ApplyInviteMediaGroup implements Marshallable {
    /**
     * 4 + 8 + 4 + 4 + 2 = 22 bytes; changing a field's type or adding a field means updating this
     * sum together with marshall and unmarshall.
     */
    private static final int FixLength = 4 // int seqId
             + 8 // long gid;
             + 4  //int sid;
             + 4 // inviter
             + 2; // flag

    public int seqId;
    public long gid;
    // 要邀请进入的kSid
    public int sid;
    //邀请者
    public int inviter;
    //  flag 目前为0 未使用
    public short flag;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(gid);
        buf.putInt(sid);
        buf.putInt(inviter);
        buf.putShort(flag);
        return buf;
    }

    /**
     * Reads the fields in the order marshall writes them; fewer than 22 remaining bytes ends in
     * InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            gid = buf.getLong();
            sid = buf.getInt();
            inviter = buf.getInt();
            flag = buf.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The int fields are masked so they print unsigned, gid is already a long and prints as
        // is, and flag prints signed.
        return "PCS_ApplyInviteMediaGroup[gid:" + gid + ", sid:" + (sid & 0xFFFFFFFFL) + ", inviter:" + (inviter & 0xFFFFFFFFL) +
                ", seqId:" + (seqId & 0xFFFFFFFFL) + ", flag:" + flag +"]";
    }
}
