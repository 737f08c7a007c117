/*
 * Encode-only request that sends uid, appId and seqId as three ints, followed by the unknownNames
 * string list; decoding throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_GetUidByAppUserName implements Marshallable {
    public static final int URI = 514845;
    public int appId;
    public int seqId;
    public int uid;
    public ArrayList<String> unknownNames = new ArrayList();

    public int size() {
        // 12 covers the three fixed ints, and the list's share comes from IProtoHelper so that it
        // matches what marshall writes.
        return IProtoHelper.calcMarshallSize(this.unknownNames) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.unknownNames, String.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
