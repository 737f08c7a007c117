/*
 * Media group details made of seqId, gid, a name byte array, transId and a map addUser from
 * Integer keys to PMediaUserInfo values. Encoding and decoding place the variable-length name
 * between gid and transId, so the fixed fields are not adjacent on the wire. size() adds the 20
 * fixed bytes to the marshalled sizes of name and the map.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_GetMediaGroupInfoRes implements Marshallable {
    /**
     * 4 + 8 + 8 = 20 bytes, though transId is written after name rather than next to gid.
     */
    private static final int FixLength = 4 // int seqId;
             + 8 // long gid;
             + 8; // long transId;

    public int seqId;
    public long gid;
    public byte[] name;
    public long transId;
    /**
     * Raw map that unmarshall fills with Integer keys and PMediaUserInfo values.
     */
    public Map addUser = new HashMap();

    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(name)
                + IProtoHelper.calcMarshallSize(addUser);
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(gid);
        IProtoHelper.marshall(buf, name);
        buf.putLong(transId);
        // PMediaUserInfo is passed as the value class here; unmarshall reads keys as Integer and
        // values as that same class.
        IProtoHelper.marshall(buf, addUser, PMediaUserInfo.class);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            gid = buf.getLong();
            name = IProtoHelper.unMarshallByteArray(buf);
            transId = buf.getLong();
            // The map comes last, after transId, so a short buffer anywhere up to this point is
            // reported as InvalidProtocolData.
            IProtoHelper.unMarshall(buf, addUser, Integer.class, PMediaUserInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // new String(name) decodes the bytes with the platform default charset, and the map prints
        // only its size.
        return "PCS_GetMediaGroupInfoRes[seqId:" + (seqId & 0xFFFFFFFFL) + ", gid:" + gid +
                ", name:" + new String(name) + ", transId:" + transId + ", addUser.size():" + addUser.size() +"]";
    }
}
