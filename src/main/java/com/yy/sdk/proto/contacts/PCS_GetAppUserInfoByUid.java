package com.yy.sdk.proto.contacts;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <pre>
 * struct PCS_GetAppUserInfoByUid {
 *     uint32 uid;                         //自己uid
 *     uint32 appid;                       //当前应用id
 *     uint32 seqId;                       //返回唯一id
 *     vector<uint32> unknownUids;         //uidlist
 * };
 * </pre>
 */
public class PCS_GetAppUserInfoByUid implements Marshallable {
	public static final int URI = 514333;

	/** 自己uid */
	public int uid;
	/** 当前应用id */
	public int appId;
	/** 返回唯一id */
	public int seqId;
	/** uidlist */
	public Vector unknownUids = new Vector();

	@Override
	public int size() {
		// 12 bytes for the three uint32 fields (uid, appId, seqId) plus whatever calcMarshallSize
		// reports for the uid vector.
		return IProtoHelper.calcMarshallSize(unknownUids) 
			+ 12;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// Write order must follow the struct: uid, appid, seqId, then the uid list.
		out.putInt(uid);
		out.putInt(appId);
		out.putInt(seqId);
		// Elements are written as Integer, so the vector must hold only Integer values.
		IProtoHelper.marshall(out, unknownUids, Integer.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException(); 
	}

}
