/*
 * Encode-only request that asks whether a user owns the group given by sid and timestamp. It
 * writes appId, sid, timestamp, user and seqId as five ints, and unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_AppCheckGroupOwner implements Marshallable {
    public static final int URI = 520579;

    public int appId;
    public int sid;
    public int timestamp;
    public int user;
    public int seqId;

    @Override
    public int size() {
        // Five 4-byte ints make 20 bytes, matching what marshall writes.
        return 4+4+4+4+4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(user);
        out.putInt(seqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        String ret = "";
        ret += "appId = " + appId;
        // seqId prints signed here, while sid, timestamp and user are masked to print as unsigned.
        ret += " seqId = " + seqId;
        ret += " sid = " + (sid & 0x0ffffffffL);
        ret += " timestamp = " + (timestamp & 0x0ffffffffL);
        ret += " user = " + (user & 0x0ffffffffL);
        return ret;
    }
}
