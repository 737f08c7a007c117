/*
 * Reply that repeats the request's fields and adds a 2-byte result code and a 4-byte version. The
 * version is trailing and optional on decode, so packets that end right after resCode still parse.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * 获取 app 对应的用户信息的回复
 *
 */
public class PCS_FetchAppUserInfoRes implements Marshallable {

	public static final int URI = 513316;

	public int senderUid;
	public String toName;
	public int appId;
	public int seqId;
	public short resCode;
	public int uVersion;

	@Override
	public int size() {
		// Counts uVersion every time, matching marshall, which always writes it.
		return 4 + IProtoHelper.calcMarshallSize(toName) + 4 + 4 + 2 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(senderUid);
		IProtoHelper.marshall(out, toName);
		out.putInt(appId);
		out.putInt(seqId);
		out.putShort(resCode);
		out.putInt(uVersion);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		senderUid = in.getInt();
		toName = IProtoHelper.unMarshallShortString(in);
		appId = in.getInt();
		seqId = in.getInt();
		resCode = in.getShort();
		// With 3 or fewer bytes left the version is treated as absent. For example, exactly 2
		// trailing bytes are ignored rather than causing an underflow.
		if (in.remaining() >= 4) {
			uVersion = in.getInt();
		} else {
			uVersion = 0; // 包中无整型版本号
		}
	}
}
