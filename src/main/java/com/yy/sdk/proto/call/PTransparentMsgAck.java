/*
 * Acknowledges a transparent message by echoing its 4-byte message id. Decoding logs an underflow
 * and wraps it as InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PTransparentMsgAck implements Marshallable{
	public static final int mUri = (0x2AC8);
	
	public int mMsgId;
	
	static final int SIZE = 4;
	
	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mMsgId);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mMsgId = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
