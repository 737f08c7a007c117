/*
 * One 9-byte user entry: a uid int, an IP address int and a client type byte, written and read in
 * that order. toString formats the address with IpInfo.getIpString.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PYYUserInfo implements Marshallable{
	public int mSrcId; //Uid
	public int mIP; //IP
	public byte mClientType;

	@Override
	public String toString() {
		String res = "";
		
		res += "mSrcId:" + mSrcId;
		res += " mIP:" + IpInfo.getIpString(mIP);
		res += " mClientType:" + mClientType;
	
		return res;
	}
	
	/**
	 * 4+4+1 bytes, one term for each put call in marshall.
	 */
	static final int SIZE = 9;
	
	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcId);
		out.putInt(mIP);
		
		out.put(mClientType);
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcId = in.getInt();
			mIP = in.getInt();
			
			mClientType = in.get();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
