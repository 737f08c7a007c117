/*
 * Wraps an opaque payload for peer forwarding: a CImForwardInfo header, an inner uri, then a
 * 4-byte length and the payload bytes. Decoding turns buffer underflow into InvalidProtocolData
 * and rejects lengths outside 0..262144.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


/**
 * 收转发
 */
public class PCS_ForwardToPeer implements Marshallable {
	public CImForwardInfo mForwardInfo;
	public int mUouri;
	public byte[] mPacketData;

	public static final int uri = 2340;

	@Override
	public int size() {
		// mForwardInfo must be non-null here and in marshall. The extra 4 bytes are mUouri.
		int size = mForwardInfo.size() + 4;
		if (mPacketData != null) {
			size += 4 + mPacketData.length;
		} else {
			// A null payload still costs its 4-byte zero length.
			size += 4;
		}
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out = mForwardInfo.marshall(out);

		out.putInt(mUouri);
		if (mPacketData != null) {
			out.putInt(mPacketData.length);
			out.put(mPacketData);
		} else {
			out.putInt(0);
		}
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
		try {
			mForwardInfo = new CImForwardInfo();
			mForwardInfo.unmarshall(inBuf);

			mUouri = inBuf.getInt();

			int packetLen = inBuf.getInt();
			if (packetLen < 0 || packetLen > 262144)
				throw new InvalidProtocolData(1);

			// A zero length and a null array both encode as length 0, and length 0 decodes back to
			// null. An empty array therefore comes back from a round trip as null, not as empty.
			if (packetLen > 0) {
				mPacketData = new byte[packetLen];
				inBuf.get(mPacketData);
			} else {
				mPacketData = null;
			}

		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
