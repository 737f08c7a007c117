/*
 * Decode-only reply to the group-owner check; marshall throws UnsupportedOperationException. It
 * reads appId, sid, timestamp and seqId as ints, then a one-byte result, and wraps a short buffer
 * in InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppCheckGroupOwnerRes implements Marshallable{
    public static final int URI = 520835;

    public int appId;
    public int sid;
    public int timestamp;
    public int seqId;
    public byte result;

    public int size() {
        // Four ints plus one byte: 4*4+1 = 17.
        return 17;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            seqId = in.getInt();
            result = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        String ret = "";
        ret += "appId = " + appId;
        ret += " seqId = " + seqId;
        ret += " sid = " + (sid & 0x0ffffffffL);
        ret += " timestamp = " + (timestamp & 0x0ffffffffL);
        // result is a signed byte, so values above 127 print as negative numbers.
        ret += " result = " + result;
        return ret;
    }
}
