/*
 * Connection-check ping carrying one four-byte uid, which marshall writes and unmarshall reads
 * back.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSC_PingCheckConn implements Marshallable {
    public static final int mUri = 128279;
    public int m_uid = 0;

    public int size() {
        return 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.m_uid);
        return out;
    }

    /**
     * A buffer with fewer than four bytes left prints the stack trace and is rethrown as
     * InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.m_uid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
