/*
 * Holds a group's description: sid, timestamp, attribute short, name bytes, and a map from an
 * Integer key to GroupUserInfo entries. size, marshall and unmarshall all follow this order. The
 * name is raw bytes, so toString decodes it with the platform default charset.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PGroupInfos implements Marshallable {
    public short mGroupAttr;
    public byte[] mGroupName;
    public int mSid;
    public int mTimestamp;
    /**
     * Initialised at construction so size, marshall and unmarshall always have a map to work with
     * unless a caller replaces it.
     */
    public HashMap<Integer, GroupUserInfo> mUids = new HashMap<Integer, GroupUserInfo>();

    /**
     * 10 is mSid (4) + mTimestamp (4) + mGroupAttr (2); the name array and the map add their own
     * marshalled sizes.
     */
    public int size() {
        return (10 + IProtoHelper.calcMarshallSize(this.mGroupName)) + IProtoHelper.calcMarshallSize(this.mUids);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSid);
        out.putInt(this.mTimestamp);
        out.putShort(this.mGroupAttr);
        IProtoHelper.marshall(out, this.mGroupName);
        IProtoHelper.marshall(out, this.mUids, GroupUserInfo.class);
        return out;
    }

    /**
     * Nothing catches a short buffer here, so BufferUnderflowException reaches the caller
     * unwrapped.
     */
    public void unmarshall(ByteBuffer in) {
        this.mSid = in.getInt();
        this.mTimestamp = in.getInt();
        this.mGroupAttr = in.getShort();
        this.mGroupName = IProtoHelper.unMarshallByteArray(in);
        // A null name is replaced by an empty array, so after decoding mGroupName always holds an
        // array.
        if (this.mGroupName == null) {
            this.mGroupName = "".getBytes();
        }
        // Decoded entries go into the map this instance already holds, with Integer keys and
        // GroupUserInfo values.
        IProtoHelper.unMarshall(in, this.mUids, Integer.class, GroupUserInfo.class);
    }

    public String toString() {
        String ret = ((("mSid(" + (((long) this.mSid) & 4294967295L) + ")") + " mTimestamp(" + (((long) this.mTimestamp) & 4294967295L) + ")") + " mGroupAttr(" + this.mGroupAttr + ")") + " mGroupName(" + (this.mGroupName == null ? "null" : new String(this.mGroupName)) + ")";
        Set<Map.Entry<Integer, GroupUserInfo>> es = this.mUids.entrySet();
        String ret2 = ret;
        // Each entry is appended as " mUids[key](value)"; HashMap iteration order decides the
        // order of the entries.
        for (Map.Entry e : es) {
            ret2 = ((ret2 + " mUids[" + e.getKey() + "]") + "(" + ((GroupUserInfo) e.getValue()).toString() + ")");
        }
        return ret2;
    }
}
