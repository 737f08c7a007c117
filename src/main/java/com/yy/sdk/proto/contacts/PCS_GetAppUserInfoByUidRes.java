/*
 * Decodes the reply to a uid-to-name lookup: three ints, then a map from uid to raw name bytes.
 * AppUserQuerier uses seqId to find the pending query. It can only be decoded.
 */
package com.yy.sdk.proto.contacts;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * <pre>
 * struct PCS_GetAppUserInfoByUidRes {
 *     uint32 uid;                         //自己uid
 *     uint32 appid;                       //当前应用id
 *     uint32 seqId;                       //返回唯一id
 *     map<uint32, binary> userNames;      //uid->appuser name
 * };
 * </pre>
 */
public class PCS_GetAppUserInfoByUidRes implements Marshallable {
    /**
     * AppUserQuerier registers this value and compares incoming URIs against it.
     */
    public static final int URI = 514589;
    
	/** 自己uid */
	public int uid;
	/** 当前应用id */
	public int appId;
	/** 返回唯一id */
	public int seqId;
	/** uid->appuser name list */
	public HashMap userNames = new HashMap();

	@Override
	public int size() {
		// Size is never needed, since this message is only read.
		throw new UnsupportedOperationException(); 
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException(); 
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			appId = in.getInt();
			seqId = in.getInt();
			// Map entries come in as Integer keys and byte[] values; AppUserQuerier turns the
			// values into Strings.
			IProtoHelper.unMarshall(in, userNames, Integer.class, byte[].class);
		} catch (BufferUnderflowException e) {
			// Fields read before the underflow keep their values.
			throw new InvalidProtocolData(e);
		}
	}
}
