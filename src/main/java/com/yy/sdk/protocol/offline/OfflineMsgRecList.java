/*
 * Holds a record count and a raw Vector of OfflineMsgRec entries; PSC_OfflineMsgRequestNormalRes
 * uses it as its map value type.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;


public class OfflineMsgRecList implements Marshallable {
	
    public int m_msgCount;
    public Vector m_MsgList = new Vector();

    @Override
    public int size() {
    	// 4 bytes for the leading count.
    	return 4 + IProtoHelper.calcMarshallSize(m_MsgList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
    	// The count comes from the list itself, so m_msgCount is not consulted when encoding; only
    	// unmarshall sets it.
    	out.putInt(m_MsgList.size());
    	IProtoHelper.marshall(out, m_MsgList, OfflineMsgRec.class);
		return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    	try {
    	    m_msgCount = in.getInt();
            IProtoHelper.unMarshall(in, m_MsgList, OfflineMsgRec.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
    }
}
