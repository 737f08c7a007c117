/*
 * Fixed-length request of five ints and one short, written and read in the same field order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PReGetMediaServer implements Marshallable {
	public static final int mUri = 0x15c8;

	public int mReqId;
	public int mSrcId;
	public int mIp;
	public int mUid;
	public int mSid;
	public short mFlag;

	/**
	 * 4 * 5 + 2 = 22 bytes, exactly what marshall writes.
	 */
	static int SIZE = 4 + 4 + 4 + 4 + 4 + 2;

	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		// On the wire mUid comes before mIp, which is not the declaration order; unmarshall reads
		// them in this same order.
		out.putInt(mUid);
		out.putInt(mIp);
		out.putInt(mSid);
		out.putShort(mFlag);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mUid = in.getInt();
			mIp = in.getInt();
			mSid = in.getInt();
			mFlag = in.getShort();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
