/*
 * Decode-only reply to a peer forward: size and marshall throw UnsupportedOperationException. It
 * reads the same header, inner uri and length-prefixed payload as PCS_ForwardToPeer, then an
 * optional trailing appId.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


/**
 * 收转发的回复
 */
public class PCS_ForwardToPeerRes implements Marshallable {

	public CImForwardInfo mForwardInfo;
	public int mUouri;
	public byte[] mPacketData;
	public int mAppId;

	public static final int uri = 2596;

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// A fresh header is made for each decode, so no flag bits carry over from a previous
			// message.
			mForwardInfo = new CImForwardInfo();
			mForwardInfo.unmarshall(in);

			mUouri = in.getInt();

			int packetLen = in.getInt();
			if (packetLen < 0 || packetLen > 262144)
				throw new InvalidProtocolData(1);

			if (packetLen > 0) {
				mPacketData = new byte[packetLen];
				in.get(mPacketData);
			} else {
				mPacketData = null;
			}

			// mAppId is read only when at least 4 bytes remain. Otherwise it is not assigned and
			// keeps its earlier value.
			if (in.remaining() >= 4)
				mAppId = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
