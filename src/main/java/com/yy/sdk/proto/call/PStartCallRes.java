/*
 * Encodes and decodes the reply to a call start: source uid, session id, an accept byte, a text
 * field and then a PeerInfo block. marshall always writes the text as a zero length and ignores
 * mOtherInfo. unmarshall reads the text and the PeerInfo only while bytes remain, so a shorter
 * packet leaves them at their defaults.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallRes implements Marshallable{
	public static final int mUri = (0x19C8);
	
	public int mSrcUid; 
	public int mSid; 
	
	public PeerInfo mPeerInfo;
	
	public boolean mAccept;
	public String mOtherInfo;
	
	public int size() {
		// 11 is 4+4 for the two ints, 1 for the accept byte and 2 for the zero length short.
		// mPeerInfo must be set before size or marshall is called.
		return 11 + mPeerInfo.size();
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		
		if(mAccept) {
			out.put((byte) 1);
		}
		else {
			out.put((byte) 0);
		}
		
		// mOtherInfo is always sent empty
		out.putShort((short) 0);
		
		return mPeerInfo.marshall(out);
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid = in.getInt();
			
			// A fresh PeerInfo is created even when no peer bytes follow, so mPeerInfo is not null
			// after a successful decode.
			mPeerInfo = new PeerInfo();
			
			byte accept = in.get();
			// Only the value 1 means accept; any other byte gives false.
			if(accept == 1) {
				mAccept = true;
			}
			else {
				mAccept = false;
			}
			

			if(in.remaining() > 0) {
				byte[] other = IProtoHelper.unMarshallByteArray(in);
				if(other != null) {
					mOtherInfo = new String(other);
				}
				else {
					mOtherInfo = null;
				}
			}

			if(in.remaining() > 0) {
				// PeerInfo does not catch underflow itself, so a truncated peer block is turned
				// into InvalidProtocolData by the catch below.
				mPeerInfo.unmarshall(in);
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
