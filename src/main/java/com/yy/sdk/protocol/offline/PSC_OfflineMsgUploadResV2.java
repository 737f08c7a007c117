/*
 * Fixed 12-byte result under URI 436 holding three 4-byte ints, toid, m_uSeqId and err_type,
 * written and read in that order; a short buffer becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSC_OfflineMsgUploadResV2 implements Marshallable {
	public static final int URI = 436;
	
	public int toid;
	public int m_uSeqId;
	public int err_type;
	
	@Override
	public int size() {
		// One 4 per putInt in marshall.
		return 4 + 4 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(toid);
		out.putInt(m_uSeqId);
		out.putInt(err_type);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			toid = in.getInt();
			m_uSeqId = in.getInt();
			err_type = in.getInt();
		}catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
