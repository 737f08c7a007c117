/*
 * Decodes the reply to a kick command; only unmarshall and toString work, while size and marshall
 * throw UnsupportedOperationException. Fields are read in the fixed order appId, sid, timestamp,
 * seqId, opRes, which totals 4 + 4 + 4 + 4 + 1 = 17 bytes.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * PCS_AppKickUserFromGroupChatACK
 * 4.	PCS_AppKickUserFromGroupChatACK
 * 4.1.	描述：踢人成功等待PCS_KickUserFromGroupBroadcast，超时则视为失败
 *
 */
public class PCS_AppKickUserFromGroupChatRes implements Marshallable {
    public static final int URI = 520323;

    /** 业务ID，区分不同业务设置 */
    public int appId;
    public int sid;
    public int seqId;
    /** 时间*/
    public int timestamp;
    /** 操作结果 0 目前没用，后续依该成员判断是否等到了 PCS_KickUserFromGroupBroadcast*/
    public byte opRes;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // A buffer with fewer than 17 bytes raises BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; fields read before the failure keep their new values.
        try {
            this.appId = buf.getInt();
            this.sid = buf.getInt();
            this.timestamp = buf.getInt();
            this.seqId = buf.getInt();
            this.opRes = buf.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // sid is masked with 0xFFFFFFFFL so it prints unsigned, for example -1 prints as
        // 4294967295, while opRes prints as a signed byte.
        return "sid:" + (this.sid & 0xFFFFFFFFL) + ", opRes:" + this.opRes;
    }

}
