/*
 * Bind request that pairs seqId and sid with a name byte array and two Integer vectors, member and
 * inviters. It both encodes and decodes: marshall writes the two ints, then name, member and
 * inviters, and unmarshall reads them back in that order into the existing Vector fields. size()
 * adds the 8 fixed bytes to the marshalled sizes of the three variable parts.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 3.	PCS_BindGroupChat
 * 3.1.	描述：绑定服务器给与的kSid，要求建立群
 *
 */
public class PCS_BindGroupChat implements Marshallable {
    /**
     * Only the two leading ints are fixed at 4 + 4 = 8 bytes; everything after them varies in
     * length.
     */
    private static final int FixLength = 4 // m_seqId
             + 4; // m_sid

    public int m_seqId;

    /** sid */
    public int m_sid;

    /** 群名 */
    public byte[] name;

    /** 要建群的用户列表 Vector<Integer> */
    public Vector member = new Vector();

    /** 对应邀请者 Vector<Integer> */
    public Vector inviters = new Vector();

    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(name) + IProtoHelper.calcMarshallSize(member)
                + IProtoHelper.calcMarshallSize(inviters);
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(m_seqId);
        buf.putInt(m_sid);
        IProtoHelper.marshall(buf, name); 
        // Both vectors are written with Integer as the element class, which matches the
        // Integer.class used when decoding them.
        IProtoHelper.marshall(buf, member, Integer.class);
        IProtoHelper.marshall(buf, inviters, Integer.class);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            m_seqId = buf.getInt();
            m_sid = buf.getInt();
            name = IProtoHelper.unMarshallByteArray(buf);
            IProtoHelper.unMarshall(buf, member, Integer.class);
            IProtoHelper.unMarshall(buf, inviters, Integer.class);
        } catch (BufferUnderflowException e) {
            // Any BufferUnderflowException from the reads is rethrown as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Only the two ints are printed, masked as unsigned; name and both vectors are left out.
        return "PCS_BindGroupChat[m_seqId:" + (m_seqId & 0xFFFFFFFFL) + ", m_sid:" + (m_sid & 0xFFFFFFFFL) + "]";
    }
}
