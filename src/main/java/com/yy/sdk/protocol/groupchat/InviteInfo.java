/*
 * Pairs an invited uid with a user name, encoded as an int followed by the name bytes. It serves
 * as the element type of the invite lists in the group chat messages.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class InviteInfo implements Marshallable {
    public int uid;
    public byte[] userName;

    public int size() {
        return 4 + IProtoHelper.calcMarshallSize(userName);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        IProtoHelper.marshall(out, userName);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        uid = in.getInt();
        userName = IProtoHelper.unMarshallByteArray(in);
        // A null name from the buffer becomes an empty array; a zero-length one is kept as read.
        if(userName == null)
            userName = "".getBytes();
    }

    public String toString() {
        return "uid(" + (uid & 0x0FFFFFFFFL) + ")"
                + "userName(" + (userName == null ? "null" : new String(userName)) + ")";
    }
}
