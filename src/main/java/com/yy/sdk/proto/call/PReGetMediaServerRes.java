/*
 * Reply carrying four int ids and two lists of IpInfo entries, one for media proxies and one for
 * video proxies. marshall writes the ints and then each list through IProtoHelper, and size() sums
 * the same parts. unmarshall reads the ints and appends the decoded entries to the existing
 * vectors.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PReGetMediaServerRes implements Marshallable {
	public static final int mUri = 0x16c8;

	public int mReqId;
	public int mSrcId;
	public int mSid;
	public int mUid;
	/**
	 * Both vectors start empty, so size(), marshall and toString work on a new instance.
	 * unmarshall appends to them, so a reused object keeps its old entries.
	 */
	public Vector mMediaProxyInfo = new Vector(); // Vector<IpInfo>
	public Vector mVideoProxyInfo = new Vector(); // Vector<IpInfo>

	public java.lang.String toString() {
		// Masking with 0xFFFFFFFFL prints the ints as unsigned; for example, -1 shows as
		// 4294967295.
		String logstr = "mReqId:" + (mReqId & 0xFFFFFFFFL);
		logstr += "mSrcId:" + (mSrcId & 0xFFFFFFFFL);
		logstr += "mSid:" + (mSid & 0xFFFFFFFFL);
		logstr += "mUid:" + (mUid & 0xFFFFFFFFL);
		logstr += " mMediaProxyInfo size:" + mMediaProxyInfo.size();
		logstr += " mVideoProxyInfo size:" + mVideoProxyInfo.size();
		return logstr;
	}

	public int size() {
		int size = 0;
		size += 4 + 4 + 4 + 4; // mReqId, mSrcId, mSid, mUid
		size += IProtoHelper.calcMarshallSize(mMediaProxyInfo);
		size += IProtoHelper.calcMarshallSize(mVideoProxyInfo);
		return size;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		out.putInt(mSid);
		out.putInt(mUid);
		out = IProtoHelper.marshall(out, mMediaProxyInfo, IpInfo.class);
		out = IProtoHelper.marshall(out, mVideoProxyInfo, IpInfo.class);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mSid = in.getInt();
			mUid = in.getInt();
			IProtoHelper.unMarshall(in, mMediaProxyInfo, IpInfo.class);
			IProtoHelper.unMarshall(in, mVideoProxyInfo, IpInfo.class);
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
