/*
 * Fixed 30-byte peer description exchanged at call setup. It holds screen dimensions, versions,
 * call identifiers, platform and network bytes, an app id and a buddy flag. Decoding accepts
 * shorter input by reading the trailing fields only when bytes remain, and leaves them unset
 * otherwise.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PeerInfo implements Marshallable{
	public short mWidth;
	public short mHeight;
	public int mVersion;
	public int mCallReason;
	public int mCallSeqid;
	public byte mPlatform;
	public byte mNet;
	public byte mCallType;
	public int mUVersion;
	public byte mInitCallType;
	public int mAppId; 
	public short mBuddyFlag;
		
	@Override
	public String toString() {
		String res = "";
		// mCallSeqid is masked so it prints as unsigned; for example, -1 shows as 4294967295.
		res += "PeerInfo mWidth:" + mWidth + ", mHeight:" + mHeight + ", mVersion:" + mVersion + ", mCallReason:" 
				+ mCallReason + ", mCallSeqid:" + Long.valueOf(mCallSeqid&0xFFFFFFFFL) + ", mPlatform:" + mPlatform +", mNet:" + mNet
				+ ", mCallType:" + mCallType + ", mUVersion:" + mUVersion + ", appId:" + mAppId + ", mBuddyFlag:" + mBuddyFlag;
		return res;
	}
	
	/**
	 * 2+2+4+4+4+1+1+1+4+1+4+2 = 30.
	 */
	static final int SIZE = 30;
	
	public int size() {
		return SIZE;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		// Height goes before width on the wire, the reverse of field order, and unmarshall reads
		// them the same way.
		out.putShort(mHeight);		
		out.putShort(mWidth);
		out.putInt(mVersion);		
		out.putInt(mCallReason);
		out.putInt(mCallSeqid);

		out.put(mPlatform);		
		out.put(mNet);		
		out.put(mCallType);
		
		out.putInt(mUVersion);
		out.put(mInitCallType);		
		
		out.putInt(mAppId);		
		out.putShort(mBuddyFlag);		
		
		return out;
	}

	/**
	 * Unlike the other messages, this method does not catch underflow, so a
	 * BufferUnderflowException reaches the caller.
	 */
	public void unmarshall(ByteBuffer in) {
		mHeight = in.getShort();
		mWidth = in.getShort();
		mVersion = in.getInt();
		mCallReason = in.getInt();
		mCallSeqid = in.getInt();
		
		 mPlatform = in.get();
		 mNet = in.get();
		 mCallType = in.get();

		 // trailing fields are optional for older peers
		 if(in.hasRemaining()) {
			 mUVersion = in.getInt();
		 }
		 if(in.hasRemaining()) {
			 mInitCallType = in.get();
		 }		 
		 // The app id and the buddy flag are read together only when all 6 bytes are present, so a
		 // partial tail leaves both unset.
		 if (in.remaining() >= 6) {
		 	mAppId = in.getInt();
		 	mBuddyFlag = in.getShort();
		 }
	}
}
