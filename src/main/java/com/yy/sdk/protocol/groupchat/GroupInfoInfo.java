/*
 * Holds one group's record and converts it to and from a ByteBuffer: sid and timestamp as ints,
 * the attribute short, the name bytes, then the uid list as Integer elements. size() must match
 * exactly what marshall() writes, and unmarshall() reads the fields back in that same order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.util.Vector;

public class GroupInfoInfo implements Marshallable {
    public int mSid;
    public int mTimestamp;
    /**
     * Elements go on the wire as Integer; the constructor creates it empty so unmarshall has a
     * vector to fill.
     */
    public Vector mUids;
    public short mGroupAttr;
    public byte[] mGroupName;

    public GroupInfoInfo() {
        mUids = new Vector();
    }

    public int size() {
        // The fixed part is 10 bytes: two 4-byte ints plus the 2-byte attribute. The name and uid
        // list add whatever IProtoHelper reports for them.
        return 10 + IProtoHelper.calcMarshallSize(mGroupName) + IProtoHelper.calcMarshallSize(mUids);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mSid);
        out.putInt(mTimestamp);
        out.putShort(mGroupAttr);
        IProtoHelper.marshall(out, mGroupName);
        IProtoHelper.marshall(out, mUids, Integer.class);
        return out;
    }

    /**
     * A buffer that ends early throws BufferUnderflowException straight to the caller, since
     * nothing here catches it.
     */
    public void unmarshall(ByteBuffer in) {
        mSid = in.getInt();
        mTimestamp = in.getInt();
        mGroupAttr = in.getShort();
        mGroupName = IProtoHelper.unMarshallByteArray(in);
        // Logs the header fields before the uid list is read. The masks show sid and timestamp as
        // unsigned, so -1 prints as 4294967295.
        Log.e("GroupInfoInfo", "mSid(" + (this.mSid & 0xffffffffL) + ")" + " mTimestamp(" + (this.mTimestamp & 0xffffffffL) + ")"
                + " mGroupAttr(" + this.mGroupAttr + ")" + " mGroupName(" + (mGroupName == null ? "null" : new String(mGroupName)) + ")");
        IProtoHelper.unMarshall(in, this.mUids, Integer.class);
    }

    public String toString() {
        return "mSid(" + (mSid & 0xffffffffL) + ")" + " mTimestamp(" + (mTimestamp & 0xffffffffL) + ")"
                + " mGroupAttr(" + mGroupAttr + ")" + " mGroupName(" + (mGroupName == null ? "null" : new String(mGroupName)) + ")"
                + " mUids(" + mUids.toString() + ")";
    }
}
