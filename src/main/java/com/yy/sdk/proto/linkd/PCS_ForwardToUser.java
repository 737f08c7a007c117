/*
 * Forwards a payload to a user behind a CForwardInfo header, followed by an inner uri and a
 * payload with a 2-byte length prefix. Unlike in the peer messages, the length here is a short.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


/**
 * 向用户转发消息
 */
public class PCS_ForwardToUser implements Marshallable {
	public CForwardInfo forwardInfo;
	public int uOUri;
	public byte[] packetData;

	public static final int uri = 512292;

	@Override
	public int size() {
		// The 4 is uOUri and the 2 is the short length. A null payload adds nothing more.
		int size = 4 + forwardInfo.size() + 2;
		if (packetData != null) {
			size += packetData.length;
		}
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {

		// forwardInfo must be set before size or marshall is called. unmarshall replaces it with a
		// new instance.
		out = forwardInfo.marshall(out);
		out.putInt(uOUri);
		if (packetData != null) {
			out.putShort((short) packetData.length);
			out.put(packetData);
		} else {
			out.putShort((short) 0);
		}
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			forwardInfo = new CForwardInfo();
			forwardInfo.unmarshall(in);
			uOUri = in.getInt();
			short packetLen = in.getShort();
			if (packetLen < 0 || packetLen > 262144)
				throw new InvalidProtocolData(1);
			// A length of 0 decodes to null, matching the null case in marshall.
			if (packetLen > 0) {
				packetData = new byte[packetLen];
				in.get(packetData);
			} else {
				packetData = null;
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
