/*
 * Uses the same wire layout as the other group record type: sid, timestamp, attribute short, name
 * bytes, then an Integer uid list. size() counts 10 fixed bytes plus the two variable parts.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupInfoType implements Marshallable {
    public int sid;
    public int timestamp;
    public short groupAttr;
    public byte[] groupName;
    public Vector uids = new Vector();

    public int size() {
        return 10 + IProtoHelper.calcMarshallSize(groupName) + IProtoHelper.calcMarshallSize(uids);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(timestamp);
        out.putShort(groupAttr);
        IProtoHelper.marshall(out, groupName);
        IProtoHelper.marshall(out, uids, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        sid = in.getInt();
        timestamp = in.getInt();
        groupAttr = in.getShort();
        groupName = IProtoHelper.unMarshallByteArray(in);
        // A missing or empty name becomes a zero-length array, so groupName is never null after a
        // decode.
        if (groupName == null || groupName.length == 0) {
            groupName = "".getBytes();
        }
        IProtoHelper.unMarshall(in, uids, Integer.class);
    }

    /**
     * Prints only sid and timestamp, as signed ints with no separator between them.
     */
    public String toString() {
        return "sid(" + sid + ")"
                + "timestamp(" + timestamp + ")";
    }
}
