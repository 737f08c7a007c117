/*
 * Request for a user to join the group given by sid and timestamp. marshall writes appId and uid,
 * the user name bytes, then seqId, sid and timestamp. unmarshall reads the same order and turns a
 * truncated buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppJoinGroupChat implements Marshallable {
    public static final int mUri = 515715;

    public int appId;
    public int uid;
    public byte[] userName;

    public int seqId;
    public int sid;
    public int timestamp;

    public int size() {
        // 8 bytes for appId and uid, the encoded name, then 12 for the three ints after it.
        return 8 + IProtoHelper.calcMarshallSize(userName) + 4 + 4 + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        IProtoHelper.marshall(out, userName);

        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            userName = IProtoHelper.unMarshallByteArray(in);

            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // The masks print uid, seqId, sid and timestamp as unsigned; the name is decoded with the
        // platform default charset.
        return "appId = " + appId + " uid = " + (uid & 0x0ffffffffL) + " userName = " + (new String(userName)) + " seqId = " + (seqId & 0x0ffffffffL) + " sid = " + (sid & 0x0ffffffffL) + " timestamp = " + (timestamp & 0x0ffffffffL);
    }
}
