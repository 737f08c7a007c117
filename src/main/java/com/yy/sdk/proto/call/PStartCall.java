/*
 * Call-start message with a hand-written layout: uids, a version byte, a session id, and an
 * attender map encoded as count, then uid, '=', a short name length and the name bytes. These are
 * followed by a timestamp, media server info or a 4-byte zero depending on bit 0 of mVersion, a
 * flag, padding, mGid and optional peer info. size() mirrors marshall branch by branch, so a
 * change to one must be made in the other. unmarshall rejects oversized counts and negative name
 * lengths, and it reads each field after mFlag only while bytes remain.
 */
package com.yy.sdk.proto.call;

import android.annotation.SuppressLint;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PStartCall implements Marshallable {

	public static final int mUri = 0x17c8;
	
	
    public static final short REMOTE_IS_BUDDY_FLAG = 0x0001;
    public static final short REMOTE_IS_NOT_BUDDY_FLAG = 0x0000;

	public int mSrcUid;
	public int mTarUid;
	public byte mVersion;
	public int mSid;
	
	/** uid -> 参与者信息 */
	public Map mAttenderInfo; // Map<Integer, String>
	public PYYMediaServerInfo mMsInfo;
	public int mTimestamp;
	public short mFlag;
	public String mOtherInfo; 
	public int mGid;
	public PeerInfo mPeerInfo;

	public java.lang.String toString() {
		String logstr = "mSrcUid:" + mSrcUid;
		logstr += " mTarUid:" + mTarUid;
		logstr += " mVersion:" + mVersion;
		logstr += " mSid:" + mSid;
		int len = mAttenderInfo == null ? 0 : mAttenderInfo.size();
		logstr += " mAttenderInfo.len:" + len;
		if (mMsInfo != null)
			logstr += "\n mMsInfo.info:" + mMsInfo.toString();
		if (mOtherInfo != null)
			logstr += "\n mOtherInfo.info:" + mOtherInfo;

		return logstr;
	}

	public int size() {
		int size = 0;
		// 4 + 4 + 1 + 4 = 13 bytes for mSrcUid, mTarUid, mVersion and mSid.
		size = 4 + 4 + 1 + 4; // mSrcUid, mTarUid, mVersion, mSid
		// Each entry costs 4 + 1 + 2 + the name's byte length; for example, uid 7 with name "bob"
		// adds 10 bytes on top of the 4-byte count. A null or empty map still costs 4 bytes for a
		// zero count.
		if (mAttenderInfo != null && mAttenderInfo.size() > 0) {
			size += 4; // the size of the map.
			Iterator i = mAttenderInfo.keySet().iterator();
			while (i.hasNext()) {
				int uid = (Integer)i.next();
				size += 4; // uid
				size += 1; // "="
				size += 2; // the length of the name
				// getBytes() uses the platform default charset, the same call marshall makes, so
				// the counted and written lengths agree.
				size += ((String)mAttenderInfo.get(uid)).getBytes().length;
			}
		}
		else
			size += 4;
		size += 4; // mTimestamp
		// If bit 0 of mVersion is set and mMsInfo exists, its own size is used; in every other
		// case a 4-byte zero stands in, matching the putInt(0) in marshall.
		if ((mVersion & 0x1) > 0) {
			if (mMsInfo != null)
				size += mMsInfo.size();
			else
				size += 4;
		}
		else
			size += 4;

		size += 2; // mFlag
		// Two bytes of padding follow mFlag in what marshall writes.
		size += 2; // padding
		size += 4; // mGid
		if (mPeerInfo != null)
			size += mPeerInfo.size();

		return size;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mTarUid);
		out.put(mVersion);
		out.putInt(mSid);
		if (mAttenderInfo != null && mAttenderInfo.size() > 0) {
			out.putInt(mAttenderInfo.size());
			Iterator i = mAttenderInfo.keySet().iterator();
			while (i.hasNext()) {
				int uid = (Integer)i.next();
				out.putInt(uid);
				out.put((byte)'=');
				byte[] name = ((String)mAttenderInfo.get(uid)).getBytes();
				// The name length is cast to short, so the length written for a name must fit in
				// 16 bits.
				out.putShort((short)name.length);
				out.put(name);
			}
		}
		else
			out.putInt(0); // the size of the map

		out.putInt(mTimestamp);

		// Both the version bit and a non-null mMsInfo are needed to write the server info;
		// otherwise four zero bytes are written in its place.
		if ((mVersion & 0x1) > 0 && mMsInfo != null) {
			out = mMsInfo.marshall(out);
		}
		else
			out.putInt(0);
		out.putShort(mFlag);
		out.putShort((short)0); // padding
		out.putInt(mGid);
		if (mPeerInfo != null)
			out = mPeerInfo.marshall(out);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mTarUid = in.getInt();
			mVersion = in.get();
			mSid = in.getInt();
			
			mAttenderInfo = new HashMap();
			mPeerInfo = new PeerInfo();
			
			// The attender count comes straight from the buffer. A count above 512 is rejected,
			// and a negative count makes the loop below run zero times.
			int number = in.getInt();
			
			if (number > 512) {
				throw new InvalidProtocolData(1);
			}
			
			for (int i=0; i<number; ++i) {
				int uid = in.getInt();
				// Skips the '=' separator byte without checking its value.
				in.get();
				short nameLen = in.getShort();
				// A negative length would make the array allocation throw, so it is reported as
				// InvalidProtocolData first.
				if (nameLen < 0) {
					throw new InvalidProtocolData(1);
				}
				byte[] nameBuf = new byte[nameLen];
				in.get(nameBuf, 0, nameLen);
				mAttenderInfo.put(uid, new String(nameBuf));
			}
			mTimestamp = in.getInt();
			// Bit 0 of the version chooses between a full media server record and a skipped 4-byte
			// placeholder, mirroring marshall.
			if ((mVersion & 0x1) > 0) {
                mMsInfo = new PYYMediaServerInfo();
                mMsInfo.unmarshall(in);
            } else {
                in.getInt();
            }
            mFlag = in.getShort();
            // Each field after mFlag is optional: it is read only while bytes remain. A shorter
            // message leaves mOtherInfo and mGid untouched and mPeerInfo freshly constructed.
            if (in.remaining() > 0) {
                byte[] otherInfo = IProtoHelper.unMarshallByteArray(in);
                if (otherInfo != null)
                    mOtherInfo = new String(otherInfo);
                else
                    mOtherInfo = null;
            }
            if (in.remaining() > 0) {
                mGid = in.getInt();
            }
            if (in.remaining() > 0) {
                mPeerInfo.unmarshall(in);
            }
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}
