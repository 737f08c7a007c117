/*
 * Encode-only group lookup: marshall writes uid, appId and option, then the gids vector with Long
 * elements, then a trailing seqId. size() counts 12 bytes before the vector and 4 after it, and
 * unmarshall throws.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

//11.	PCS_GetGroupInfo
//11.1.	描述：获取某个群信息
public class PCS_GetGroupInfo implements Marshallable{
    public static final int URI = 512899;

    public int uid;
    public int appId;
    public int option;
    /**
     * Entries are written as Long, so gids should hold Long values.
     */
    public Vector gids = new Vector();
    public int seqId;

    public int size() {
        return (4 + // int uid;
                4 + // int appId;
                4 + // int option;
                IProtoHelper.calcMarshallSize(gids)) + 4; // int seqId;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(uid);
        buf.putInt(appId);
        buf.putInt(option);
        IProtoHelper.marshall(buf, gids, Long.class);
        // seqId follows the variable-length vector, so its position depends on how many gids were
        // written.
        buf.putInt(seqId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) {
        /* unused */
        throw new UnsupportedOperationException();
    }
}
