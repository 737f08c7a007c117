/*
 * Reply carrying the request id, the requester's srcId, a session id with its creation timestamp,
 * and a list of PYYMediaServerInfo entries. marshall writes the four ints and then the list
 * through IProtoHelper, size() counts 16 fixed bytes plus the list, and unmarshall reads the same
 * order back.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PRequestChannel2Res implements Marshallable {
	public static final int mUri = 0x12C8;

	public int mReqId;
	/** 请求者的srcId */
	public int mSrcId;
	/** 会话id */
	public int mSid;
	/** Sid的生成时间戳 */
	public int mSidTimestamp;
	/** 媒体服务器信息 */
	public Vector mMsInfos = new Vector(); // Vector<PYYMediaServerInfo>

	public java.lang.String toString() {
		String logstr = "mReqId:" + (mReqId & 0xFFFFFFFFL);
		logstr += " mSrcId:" + (mSrcId & 0xFFFFFFFFL);
		logstr += " mSid:" + (mSid & 0xFFFFFFFFL);
		logstr += " mSidTimestamp:" + mSidTimestamp;
		
		// The length line is printed for a null list as well; each entry is then printed on its
		// own lines, prefixed by its index.
		int uinfoLen = mMsInfos == null ? 0 : mMsInfos.size();
		logstr += " mMsInfos.len:" + uinfoLen + " \n";
		if (mMsInfos != null) {
			for (int i=0; i<mMsInfos.size(); ++i) {
				logstr += "i:" + i + "\n";
				PYYMediaServerInfo uinfo = (PYYMediaServerInfo)mMsInfos.get(i);
				logstr += uinfo.toString();
				logstr += " \n";
			}
		}
		return logstr;
	}

	public int size() {
		int size = 0;
		size += 4 + 4; // mReqId, mSrcId
		size += 4 + 4; // mSid, mSidTimestamp
		
		// The list's encoded length, including any count prefix, comes from IProtoHelper.
		size += IProtoHelper.calcMarshallSize(mMsInfos);
		return size;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
        out.putInt(mSid);
        out.putInt(mSidTimestamp);
		out = IProtoHelper.marshall(out, mMsInfos, PYYMediaServerInfo.class);
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mSid = in.getInt();
			mSidTimestamp = in.getInt();
			// Decoded servers are appended to mMsInfos rather than replacing its contents.
			IProtoHelper.unMarshall(in, mMsInfos, PYYMediaServerInfo.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
