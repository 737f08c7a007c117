/*
 * Encodes and decodes one linkd endpoint entry in the same order both ways: a length-prefixed IP
 * byte array, a 4-byte group id, then a vector of Short ports. size() adds the same three parts
 * that marshall writes. PCS_LoginLbsRes carries a vector of these entries.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;


public class CImLinkdInfo implements Marshallable{
    public byte[] m_strIp;
    public int m_uGrpId;
    public Vector m_vecPort;
    
    public CImLinkdInfo() {
        // The vector is created here so size, marshall and unmarshall can use it without a null
        // check. unmarshall fills this existing instance rather than replacing it.
        m_vecPort = new Vector();
    }

    @Override
    public int size() {
        // 4 is the fixed width of m_uGrpId. The other two terms are what the helper reports for
        // the IP bytes and the port vector.
        return 4 + IProtoHelper.calcMarshallSize(m_strIp) + IProtoHelper.calcMarshallSize(m_vecPort);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, m_strIp);
        out.putInt(m_uGrpId);
        IProtoHelper.marshall(out, m_vecPort, Short.class);
        return out;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            m_strIp = IProtoHelper.unMarshallByteArray(in);
            m_uGrpId = in.getInt();
            // Elements are read as Short, which toString casts back.
            IProtoHelper.unMarshall(in, m_vecPort, Short.class);

        } catch (BufferUnderflowException e) {
            // A short buffer surfaces as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("m_uGrpId:" + m_uGrpId + ", m_strIp:" + new String(m_strIp) + ", m_vecPort:[");
        
        for(int i = 0; i < m_vecPort.size(); i++) {
            short port = (Short)m_vecPort.get(i);
            // Ports are stored as signed shorts, so masking with 0xffff prints them unsigned: a
            // stored -1 prints as 65535, and 8080 prints as 8080.
            builder.append(port&0xffff);
            // The colon goes only between entries, so ports 80 and 443 render as [80:443].
            if(i < m_vecPort.size() - 1) {
                builder.append(":");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
