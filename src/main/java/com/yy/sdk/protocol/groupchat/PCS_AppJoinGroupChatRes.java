/*
 * Reply to a join request, with the same layout as the request plus a trailing one-byte opRes.
 * Both encoding and decoding are implemented, and a buffer that ends early surfaces as
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppJoinGroupChatRes implements Marshallable {
    public static final int mUri = 515971;

    public int appId;
    public int uid;
    public byte[] userName;

    public int seqId;
    public int sid;
    public int timestamp;
    public byte opRes;

    public int size() {
        // The request's size plus 1 for opRes: 8, plus the name, plus 12, plus 1.
        return 8 + IProtoHelper.calcMarshallSize(userName) + 4 + 4 + 4 + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        IProtoHelper.marshall(out, userName);

        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.put(opRes);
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
            // opRes is the last byte; a reply without it fails the whole decode, even though the
            // earlier fields were already assigned.
            opRes = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // Unlike the request, seqId, sid and timestamp print here as signed ints; only uid is
        // masked.
        return "appId = " + appId + " uid = " + (uid & 0x0ffffffffL) + " userName = " + (new String(userName)) + " seqId = " + seqId + " sid = " + sid+ " timestamp = " + timestamp + " opRes = " + opRes;
    }
}
