/*
 * Decodes a fixed 10-byte reply to the statistics packet: a short result, then the sid, then the
 * sequence number.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PClientCallStaticPkgRes implements Marshallable {
    public static final int URI = 512456;
    public short mOpRes;
    public int mSequence;
    public int mSid;

    public int size() {
        // 2 bytes for mOpRes plus 4 each for mSid and mSequence.
        return 10;
    }

    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mOpRes = in.getShort();
            this.mSid = in.getInt();
            this.mSequence = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        String resName = "Statistics res: ";
        // Masking with 0xffffffffL prints sid and seq as unsigned, so an int of -1 shows as
        // 4294967295.
        return resName + ("opRes = " + this.mOpRes) + ", sid = " + (((long) this.mSid) & 0xffffffffL) + ", seq = " + (((long) this.mSequence) & 0xffffffffL);
    }
}
