/*
 * Builds and parses a fixed 8-byte message of uid followed by seqId. A short buffer on read prints
 * a stack trace and becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ChatMsgRes2 implements Marshallable {
    public static final int URI = 544;
    public int m_uSeqId;
    public int uid;

    public int size() {
        return 8;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.uid);
        _bb.putInt(this.m_uSeqId);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.uid = _bb.getInt();
            this.m_uSeqId = _bb.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
