/*
 * Fixed 14-byte acknowledgement of a forward: senderUid, appId and seqId as ints, then a short
 * result code. The FWD_RES constants name resCode values, but the decoder does not check resCode
 * against them.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * * Recv Ack
 */
public class PCS_ForwardToUserAck implements Marshallable {
	public int senderUid;
	public int appId;
	public int seqId;
	public short resCode;

	public static final int uri = 512804;

	public static final short FWD_RES_USER_REGISTERED = 0;
	public static final short FWD_RES_USER_OFFLINE = 1;    //用户离线
	public static final short FWD_RES_USER_NO_REGISTER = 2;//用户不在
	public static final short FWD_RES_QUERY_TIMEOUT = 3;
	public static final short FWD_RES_USER_ACCESSIBLE = 4;

	public PCS_ForwardToUserAck() {
	}	

	@Override
	public int size() {
		// Three 4-byte ints plus the 2-byte resCode.
		int size = 4 + 4 + 4 + 2;
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(senderUid);
		out.putInt(appId);
		out.putInt(seqId);
		out.putShort(resCode);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			senderUid = in.getInt();
			appId = in.getInt();
			seqId = in.getInt();
			// The code is read into a short as is, so a value outside 0..4 is kept without error.
			resCode = in.getShort();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
