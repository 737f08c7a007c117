/*
 * Builds an outbound kick command by writing appId, sid, timestamp, kicker, the vecTargets vector
 * and seqId into a ByteBuffer in that order. size() sums the same widths, so a buffer allocated
 * from it fits what marshall writes; decoding is not supported because unmarshall throws.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 3.	PCS_AppKickUserFromGroupChat
 * 3.1.	描述：业务侧踢人命令
 *
 */
public class PCS_AppKickUserFromGroupChat implements Marshallable {
    public static final int URI = 520067;

    public int appId;
    /** 要kick的sid */
    public int sid;
    /** 要踢出的时间*/
    public int timestamp;
    /** 操作者 */
    public int kicker;
    /** 要踢出的用户列表 */
    public Vector vecTargets = new Vector();

    public int seqId;

    /**
     * The fixed ints take 16 bytes ahead of the vector and 4 after it, so an empty vecTargets
     * gives 20 plus the vector's own marshalled size.
     */
    public int size() {
        return (4 + // int appId
                4 + // int sid
                4 + // int timestamp
                4 + // int kicker
                IProtoHelper.calcMarshallSize(vecTargets)) + 4; // int seqId
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(sid);
        buf.putInt(timestamp);
        buf.putInt(kicker);
        // InviteInfo is the element class passed here, so each entry of vecTargets is written as
        // an InviteInfo.
        IProtoHelper.marshall(buf, vecTargets, InviteInfo.class);
        buf.putInt(seqId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) {
        /* unused */
        throw new UnsupportedOperationException();
    }
}
