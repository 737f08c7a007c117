/*
 * Decode-only reply to a group lookup that reads uid, appId and option, then a map into groupNames
 * with Long keys and byte[] values, then an optional seqId. size and marshall throw
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

//12.	PCS_GetGroupInfoRes
//12.1.	描述：获取某个群信息返回
public class PCS_GetGroupInfoRes implements Marshallable{
    public static final int URI = 513155;

    public int uid;
    public int appId;
    public int option;
    /**
     * Filled during unmarshall with keys decoded as Long and values as byte arrays.
     */
    public HashMap<Long, byte[]> groupNames = new HashMap<Long, byte[]>();
    public int seqId;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData{
        try{
            uid = buf.getInt();
            appId = buf.getInt();
            option = buf.getInt();
            IProtoHelper.unMarshall(buf, groupNames, Long.class, byte[].class);
            // seqId is read only when bytes remain after the map, so a reply without it keeps
            // seqId at its previous value, 0 on a new object; 1 to 3 leftover bytes underflow and
            // become InvalidProtocolData.
            if (buf.remaining() > 0)
                seqId = buf.getInt();
        }catch(BufferUnderflowException exception){
            throw new InvalidProtocolData(exception);
        }
    }
}
