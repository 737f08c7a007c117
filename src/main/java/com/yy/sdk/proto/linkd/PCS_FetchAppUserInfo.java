/*
 * Request made of senderUid, a length-prefixed toName, appId and seqId, written and read in that
 * order. size adds three 4-byte ints to the helper's size for toName.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_FetchAppUserInfo implements Marshallable {
	public static final int URI = 513060;

	public int senderUid;
	public String toName;
	public int appId;
	public int seqId;

	@Override
	public int size() {
		int size = 4 + IProtoHelper.calcMarshallSize(toName) + 4 + 4;
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(senderUid);
		IProtoHelper.marshall(out, toName);
		out.putInt(appId);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		senderUid = in.getInt();
		toName = IProtoHelper.unMarshallShortString(in);
		appId = in.getInt();
		seqId = in.getInt();
	}

}
