/*
 * Receive-only reply to a kick request. size and marshall throw UnsupportedOperationException, and
 * unmarshall reads 17 bytes: four ints (reqId, srcId, sid, timestamp) and one byte opRes.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PKickUserFromChannelRes implements Marshallable {
    public static final int URI = 6344;
    public byte opRes;
    public int reqId;
    public int sid;
    public int srcId;
    public int timestamp;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * A buffer with fewer than 17 bytes raises underflow, which is rethrown as
     * InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.reqId = in.getInt();
            this.srcId = in.getInt();
            this.sid = in.getInt();
            this.timestamp = in.getInt();
            this.opRes = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * reqId is printed under the label seqId; opRes is printed as a signed byte.
     */
    public String toString() {
        return "sid(" + (((long) this.sid) & 4294967295L) + ") timestamp(" + (((long) this.timestamp) & 4294967295L) + ") seqId(" + (((long) this.reqId) & 4294967295L) + ") srcId(" + (((long) this.srcId) & 4294967295L) + ") opRes(" + this.opRes + ")";
    }
}
