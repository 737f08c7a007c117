package com.yy.sdk.proto.group;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * <pre>
 * struct PJoinChannelString {
 *     uint32 reqid;                       //请求唯一序号
 *     uint32 srcid;                       //没用，忽略
 *     binary gameString;                  //当前频道URL
 *     binary clientMac;                   //客户端信息
 *     uint16 flag;                        //废
 *     uint32 ip;                          //废
 *     uint8 type;                         //客户端类型 1：mobile
 *     uint32 appid;                       //当前appid
 * };
 * uint32 uint32 binary binary uint16 uint32 uint8 uint32 -> Maybe 19 bytes
 * </pre>
 */
public class PJoinChannelString implements Marshallable {
	public static final int URI = 0x2BC8;

	/** 请求唯一序号 */
	public int mReqId;
	/** 没用，忽略 */
	public int mSrcId;
	/** 当前频道URL */
	public byte[] mGameStr;
	/** 客户端信息 */
	public byte[] mClientMac;
	/** 废 */
	public short mFlag;
	/** 废 */
	public int mIp;
	/** 客户端类型 1：mobile */
	public byte mClientType;
	/** 当前appid */
	public int mAppId;

	@Override
	public int size() {
		// 19 fixed bytes: reqid 4 + srcid 4 + flag 2 + ip 4 + type 1 + appid 4. The two binary
		// fields add their own encoded sizes.
		return 19 + IProtoHelper.calcMarshallSize(mGameStr) 
				  + IProtoHelper.calcMarshallSize(mClientMac);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// Write order must match unmarshall and the struct. The two binaries sit between srcid and
		// flag, so the fixed fields are not contiguous on the wire.
		out.putInt(mReqId);
		out.putInt(mSrcId);
		IProtoHelper.marshall(out, mGameStr);
		IProtoHelper.marshall(out, mClientMac);
		out.putShort(mFlag);
		out.putInt(mIp);
		out.put(mClientType);
		out.putInt(mAppId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// Reads mirror marshall field for field. An underflow at any point becomes
			// InvalidProtocolData, and fields read before it keep their values.
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mGameStr = IProtoHelper.unMarshallByteArray(in);
			mClientMac = IProtoHelper.unMarshallByteArray(in);
			mFlag = in.getShort();
			mIp = in.getInt();
			mClientType = in.get();
			mAppId = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
