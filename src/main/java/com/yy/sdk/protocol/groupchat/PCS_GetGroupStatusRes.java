/*
 * Status reply of gid, sid, status and seqId in a fixed 20-byte layout. marshall always writes all
 * four fields, while unmarshall also accepts messages that stop after status.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//18.1.	描述：Client端获取群状态返回
public class PCS_GetGroupStatusRes implements Marshallable{
    /**
     * 8 + 4 + 4 + 4 = 20 bytes.
     */
    private static final int FixLength = 8 // long gid;
             + 4 // int sid;
             + 4 // int status;
             + 4; // int seqId;

    public long gid;
    public int sid;
    public int status;
    public int seqId;

    public int size() {
        return FixLength;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putLong(gid);
        buf.putInt(sid);
        buf.putInt(status);
        buf.putInt(seqId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            gid = buf.getLong();
            sid = buf.getInt();
            status = buf.getInt();
            // With exactly 16 bytes seqId is skipped and keeps its old value; with 17 to 19 bytes
            // getInt underflows and becomes InvalidProtocolData.
            if (buf.remaining() > 0)
                seqId = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
