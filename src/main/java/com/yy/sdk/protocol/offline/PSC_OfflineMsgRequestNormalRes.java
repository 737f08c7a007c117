/*
 * Response under uri 0x6B4 whose whole body is a raw HashMap from Integer keys to
 * OfflineMsgRecList values, sized, written and read by IProtoHelper.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import android.annotation.SuppressLint;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;


public class PSC_OfflineMsgRequestNormalRes implements Marshallable {
    public final static int uri = 0x6B4;
    /**
     * Silences Android lint's suggestion to use SparseArray for an Integer-keyed map.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap m_MsgListMap = new HashMap();

	
    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(m_MsgListMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
    	return IProtoHelper.marshall(out, m_MsgListMap, OfflineMsgRecList.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    	// The key and value classes passed here decide what the raw map holds after decoding.
    	IProtoHelper.unMarshall(in, m_MsgListMap, Integer.class, OfflineMsgRecList.class);
    }
}
