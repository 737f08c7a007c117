/*
 * Describes an assigned media server: ids, a timestamp, an opaque cookie and two lists of IpInfo
 * proxies. It goes on the wire through Marshallable and across Android processes through
 * Parcelable. writeToParcel marshalls into a byte array and readFromParcel unmarshalls it back, so
 * both paths share one byte layout. unmarshall decodes the proxies into the vectors this instance
 * already holds.
 */
package com.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PYYMediaServerInfo implements Parcelable,Marshallable{
	/**
	 * Android uses this to rebuild instances from a Parcel through the package-private
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new PYYMediaServerInfoCreator();
	
	public int mSrcId;
	public int mPipUid;
	public int mTimestamp; //时间戳
	public byte[] mCookie;
	public Vector mMediaProxyInfo = new Vector();
	public Vector mVideoProxyInfo = new Vector();
	
	@Override
	public String toString() {
		String res = "";
		
		res += "mSrcId:" + mSrcId;
		res += " mPipUid:" + mPipUid;
		res += " mTimestamp:" + mTimestamp;
		res += " mCookie.len:" + (mCookie == null ? 0 : mCookie.length );
		if(mCookie != null && mCookie.length > 0) {
			// Array toString gives the type and hash, not the cookie bytes.
			res += " mCookie:" + mCookie.toString();
		}
		
		res += " mMediaProxyInfo.len:" + (mMediaProxyInfo == null? 0 : mMediaProxyInfo.size()) + " ";
		if(mMediaProxyInfo != null) {
			IpInfo info;
			for(Iterator it = mMediaProxyInfo.iterator();it.hasNext(); ){ 
				info = (IpInfo) it.next();
				res += info.toString();
			}
			res += "\n";
		}
	
		res += " mVideoProxyInfo.len:" + (mVideoProxyInfo == null? 0 :mVideoProxyInfo.size());
		if(mVideoProxyInfo != null) {
			IpInfo info;
			for(Iterator it = mVideoProxyInfo.iterator();it.hasNext(); ){ 
				info = (IpInfo) it.next();
				res += info.toString();
			}
			res += "\n";
		}
		
		return res;
	}
	
	public int size() {
		int res = 18;
		
		// A null cookie adds no bytes, matching the bare zero length marshall writes for it.
		if(mCookie != null) {
			res += mCookie.length;
		}
		
		res += IProtoHelper.calcMarshallSize(mMediaProxyInfo);
		res += IProtoHelper.calcMarshallSize(mVideoProxyInfo);

		return res;
	}

	public ByteBuffer marshall(ByteBuffer out) {

		out.putInt(mSrcId);
		out.putInt(mPipUid);
		
		out.putInt(mTimestamp);
		
		if(mCookie == null) {
			out.putShort((short) 0);
		}
		else {
			out.putShort((short) mCookie.length);
			out.put(mCookie, 0, mCookie.length);
		}
		
		// Media proxies are written before video proxies, and unmarshall reads them in the same
		// order.
		out = IProtoHelper.marshall(out, mMediaProxyInfo, IpInfo.class);
		out = IProtoHelper.marshall(out, mVideoProxyInfo, IpInfo.class);
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcId = in.getInt();
			mPipUid = in.getInt();

			mTimestamp = in.getInt();

			int size = in.getShort();
			// Negative lengths are rejected as InvalidProtocolData(1) before any allocation.
			if(size < 0 || size > 256*1024) {
				throw new InvalidProtocolData(1);
			}
			else if (size > 0) {
				mCookie = new byte[size];
				in.get(mCookie);
			}
			else {
				// A zero length decodes to null, mirroring how marshall writes a null cookie.
				mCookie = null;
			}

			IProtoHelper.unMarshall(in, mMediaProxyInfo, IpInfo.class);
			IProtoHelper.unMarshall(in, mVideoProxyInfo, IpInfo.class);
		}
		catch(BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
		catch(InvalidProtocolData ex) {
			throw ex;
		}
	}

	/**
	 * No-arg constructor for building a message to fill in and send.
	 */
	public PYYMediaServerInfo(){
		
	}
	
	PYYMediaServerInfo(Parcel in) {
        readFromParcel(in);
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The buffer is exactly size() bytes, so if size undercounts, marshall's put calls throw
		// BufferOverflowException.
		byte buff[] = new byte[size()];
		ByteBuffer bbuff = ByteBuffer.wrap(buff);
		marshall(bbuff);

		// The length goes first so readFromParcel can allocate an array of the right size before
		// readByteArray.
		dest.writeInt(buff.length);
		dest.writeByteArray(buff);
	}

	public void readFromParcel(Parcel src) {
		int len = src.readInt();
		byte buff[] = new byte[len]; 
		src.readByteArray(buff);
		ByteBuffer bbuff = ByteBuffer.wrap(buff);
		try {
			unmarshall(bbuff);
		} catch (InvalidProtocolData e) {
			e.printStackTrace();
		}
	}
}
