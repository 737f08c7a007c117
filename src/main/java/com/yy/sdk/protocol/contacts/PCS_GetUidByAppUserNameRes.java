/*
 * Decode-only reply: it reads uid, appId and seqId, then a map from name strings to integer uids;
 * size and marshall throw UnsupportedOperationException.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetUidByAppUserNameRes implements Marshallable {
    public static final int URI = 515101;
    public int appId;
    public int seqId;
    public HashMap<String, Integer> resultUids = new HashMap();
    public int uid;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fields are read in the order uid, appId, seqId, then the map; a truncated buffer prints its
     * stack trace and is rethrown as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // Entries go into the resultUids map created with the object, decoded with String keys
            // and Integer values.
            IProtoHelper.unMarshall(in, this.resultUids, String.class, Integer.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
