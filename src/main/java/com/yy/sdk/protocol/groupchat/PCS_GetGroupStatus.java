/*
 * Status query with a fixed 12-byte layout: gid, then seqId, in the same order for encoding and
 * decoding.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//17.1.	描述：Client端获取群状态
public class PCS_GetGroupStatus implements Marshallable{
    /**
     * 8 + 4 = 12 bytes.
     */
    private static final int FixLength = 8 // long gid;
             + 4; // int seqId;

    public int seqId;
    public long gid;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putLong(gid);
        buf.putInt(seqId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            gid = buf.getLong();
            // seqId is optional when decoding: an 8-byte buffer yields only gid and leaves seqId
            // unchanged, while 9 to 11 bytes end in InvalidProtocolData.
            if (buf.remaining() > 0)
                seqId = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
