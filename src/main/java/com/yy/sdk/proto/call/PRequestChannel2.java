/*
 * Request that carries a request id, the requester's srcId, a flag, a variable-length list of
 * PYYUserInfo entries, a session id and an app id. On the wire the list sits between the flag and
 * the two trailing ints. marshall, size() and unmarshall all follow that order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PRequestChannel2 implements Marshallable {
	public static final int mUri = 0x11C8;

	public int mReqId;
	/** 请求者的srcId */
	public int mSrcId;
	public short mFlag;
	/** 会话id */
	public int mSid;
	/** 产品号 */
	public int mAppId;
	/** 涉及的人和他们的IP，变长 */
	public Vector mUinfos = new Vector(); // Vector<PYYUserInfo>

	public java.lang.String toString() {
		String logstr = "mReqId:" + mReqId;
		logstr += " mSrcId:" + mSrcId;
		logstr += " mFlag:" + mFlag;
		logstr += " mSid:" + mSid;
		logstr += " mAppId:" + mAppId;
		// Null-safe count; only the first user entry is spelled out in the log.
		int uinfoLen = mUinfos == null ? 0 : mUinfos.size();
		logstr += " mUinfos.len:" + uinfoLen;
		if (uinfoLen > 0) {
			PYYUserInfo userInfo = (PYYUserInfo) mUinfos.elementAt(0);
			logstr += " mUinfos[0] ==> mSrcId:" + userInfo.mSrcId + " mIP:"
					+ userInfo.mIP + " mClientType:" + userInfo.mClientType;
		}
		return logstr;
	}

	public int size() {
		int size = 0;
		// The sum is the same in any order, but marshall places mSid and mAppId after the list,
		// not next to the other fixed fields.
		size += 4 + 4 + 2; // mReqId, mSrcId, mFlag
		size += IProtoHelper.calcMarshallSize(mUinfos);
		size += 4 + 4; // mSid, mAppId;
		return size;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		out.putShort(mFlag);
		out = IProtoHelper.marshall(out, mUinfos, PYYUserInfo.class);
		out.putInt(mSid);
		out.putInt(mAppId);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mFlag = in.getShort();
			// Entries are appended to mUinfos, so decoding into a reused object adds to what is
			// already there.
			IProtoHelper.unMarshall(in, mUinfos, PYYUserInfo.class);
			mSid = in.getInt();
			mAppId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
