/*
 * Fixed 16-byte stop-call message made of two ints, two shorts and an int. unmarshall reads them
 * in the order marshall writes them, and a short packet is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStopCall implements Marshallable{
	public static final int mUri = (0x18C8);
	
	public int mSrcUid; 
	public int mSid; 
	public short mErrorReason; //错误原因
	public short mErrStat;
	public int mDSrcId;
	
	/**
	 * 4+4+2+2+4 = 16 bytes, one term for each put call in marshall.
	 */
	static final int SIZE = 4 + 4+ 2+2+ 4;
	
	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		out.putShort(mErrorReason);
		out.putShort(mErrStat);
		out.putInt(mDSrcId);

		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid = in.getInt();
			mErrorReason = in.getShort();
			mErrStat = in.getShort();
			mDSrcId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
