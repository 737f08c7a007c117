/*
 * Send-only request to remove the users listed in vecTargets from a channel. It is written as
 * reqId, srcId, the target list, then sid, appId and timestamp. Decoding is refused with
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

public class PKickUserFromChannel implements Marshallable {
    public static final int URI = 6088;
    public int appId;
    public int reqId;
    public int sid;
    public int srcId;
    public int timestamp;
    /**
     * Raw Vector marshalled with Integer as the element type, so its entries should be Integers.
     */
    public Vector vecTargets = new Vector();

    /**
     * The fixed ints total 20 bytes (five ints); the summands are grouped differently from the
     * write order, but the total matches.
     */
    public int size() {
        return (12 + IProtoHelper.calcMarshallSize(this.vecTargets)) + 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.reqId);
        out.putInt(this.srcId);
        IProtoHelper.marshall(out, this.vecTargets, Integer.class);
        out.putInt(this.sid);
        out.putInt(this.appId);
        out.putInt(this.timestamp);
        return out;
    }

    /**
     * No decode path exists for this message.
     */
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PKickUserFromChannel[reqId:" + (((long) this.reqId) & 4294967295L) + "[srcId:" + (((long) this.srcId) & 4294967295L) + "[sid:" + (((long) this.sid) & 4294967295L) + "[appId:" + (((long) this.appId) & 4294967295L) + "[timestamp:" + (((long) this.timestamp) & 4294967295L) + "[vecTargets:" + this.vecTargets.toString() + "]";
    }
}
