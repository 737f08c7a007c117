/*
 * Decode-only reply to an offline-message request that reads sid, timestamp, seqId and a total
 * count, then a vector of PGroupChatMessage entries; size and marshall throw
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 26.	PCS_GetGroupChatOfflineMessageRes
 * 26.1.	描述：获取离线消息返回
 *
 */
public class PCS_GetGroupChatOfflineMessageRes implements Marshallable {
    public static final int URI = 519043;

    public int sid;
    public int timestamp;
    public int seqId;
    /** 离线总个数 */
    public int total;
    /**
     * Raw Vector that unmarshall fills with PGroupChatMessage objects.
     */
    public Vector messages = new Vector();

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.sid = buf.getInt();
            this.timestamp = buf.getInt();
            this.seqId = buf.getInt();
            // total is read as its own field and is not checked against how many messages follow.
            this.total = buf.getInt();
            // The list is read last, after the 16 fixed bytes, so it consumes whatever follows
            // them.
            IProtoHelper.unMarshall(buf, messages, PGroupChatMessage.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
