/*
 * Bind result carrying seqId, gid, sid, a resCode short and an Integer vector of members. Encoding
 * and decoding put the 18 fixed bytes first and the vector last, so size() is the fixed length
 * plus the vector's marshalled size. BIND_SUCCESS holds 200, the value the resCode comments give
 * for success.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 4.	PCS_BindGroupChatRes
 * 4.1.	描述：绑定返回信息
 *
 */
public class PCS_BindGroupChatRes implements Marshallable {
    /**
     * 4 + 8 + 4 + 2 = 18 bytes ahead of the member vector.
     */
    private static final int FixLength = 4 // m_seqId
             + 8 // m_gid;
             + 4  //int m_sid;
             + 2; // short resCode;

    public int m_seqId;
    public long m_gid;
    //要绑定的kSid
    public int m_sid;
    //   PCP_SUCCESS(200), //要建的群中有超过一半成功
    //   PCP_UNAVAILABLE(503); //否则就挂掉了
    public short resCode;
    /** 群成员信息列表 Vector<Integer> */
    public Vector member = new Vector();

    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(member);
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(m_seqId);
        buf.putLong(m_gid);
        buf.putInt(m_sid);
        buf.putShort(resCode);
        // The vector is written with Integer as the element class, the same class unmarshall uses
        // to read it.
        IProtoHelper.marshall(buf, member,Integer.class);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Reads in encoding order; any BufferUnderflowException is rethrown as
        // InvalidProtocolData.
        try {
            m_seqId = buf.getInt();
            m_gid = buf.getLong();
            m_sid = buf.getInt();
            resCode = buf.getShort();
            IProtoHelper.unMarshall(buf,member,Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    @Override
    public String toString() {
        // The int fields are masked to print unsigned, and the member vector is not printed.
        return "PCS_BindGroupChatRes[m_seqId:" + (m_seqId & 0xFFFFFFFFL) + ", m_gid:" + m_gid +
                ", m_sid:" + (m_sid & 0xFFFFFFFFL) + ", resCode:" + resCode +"]";
    }
    
    /**
     * resCode is a short and this constant is an int, so comparing them widens resCode, and 200
     * matches.
     */
    public static final int BIND_SUCCESS = 200;
}
