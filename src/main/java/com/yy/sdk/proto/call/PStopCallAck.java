/*
 * Fixed 12-byte acknowledgement of a stop call that carries the source uid, session id and mDSrcId
 * as three ints, read back in the order they are written.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStopCallAck implements Marshallable{
	public static final int mUri = (0x23C8);
	
	public int mSrcUid; 
	public int mSid; 
	public int mDSrcId; 
	
	/**
	 * size() does not read this field and returns SIZE; both hold 12.
	 */
	public int mSize = 4+4+4;
	
	static final int SIZE = 4+4+4;
	
	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		out.putInt(mDSrcId);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid = in.getInt();
			mDSrcId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
