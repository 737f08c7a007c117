/*
 * Reply to a channel join, made of a 2-byte result code, four ids, a length-prefixed cookie, two
 * timestamps and then two lists of IpInfo proxies, media first and video second. The fixed part is
 * 28 bytes; size adds the cookie bytes and whatever IProtoHelper reports for each list.
 * IProtoHelper encodes and decodes both lists with IpInfo as the element class, and marshall and
 * unmarshall must keep the same list order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PJoinChannelRes implements Marshallable {
    public static final int mUri = 1224;
    public byte[] mCookie;
    /**
     * Starts as an empty Vector, so unmarshall has a list to fill and toString can iterate it
     * without a null check.
     */
    public Vector mMediaProxyInfo = new Vector();
    public int mReqId;
    public short mResCode;
    public int mSid;
    public int mSidTimestamp;
    public int mSrcId;
    public int mTimestamp;
    public int mUid;
    public Vector mVideoProxyInfo = new Vector();

    public String toString() {
        String str = (((((("mResCode:" + this.mResCode) + " mReqid:" + this.mReqId) + " mSrcId:" + (4294967295L & ((long) this.mSrcId))) + " mUid:" + (4294967295L & ((long) this.mUid))) + " mCookie.len:" + (this.mCookie == null ? 0 : this.mCookie.length)) + " mTimestamp:" + this.mTimestamp) + " mSidTimestamp:" + this.mSidTimestamp;
        str = str + " mMediaProxyInfo.len:" + (this.mMediaProxyInfo == null ? 0 : this.mMediaProxyInfo.size());
        Iterator mediaIt = this.mMediaProxyInfo.iterator();
        while (mediaIt.hasNext()) {
            str = str + ((IpInfo) mediaIt.next()).toString();
        }
        str = (str + "\n") + " mVideoProxyInfo.len:" + (this.mVideoProxyInfo == null ? 0 : this.mVideoProxyInfo.size());
        Iterator it = this.mVideoProxyInfo.iterator();
        while (it.hasNext()) {
            str = str + ((IpInfo) it.next()).toString();
        }
        return str;
    }

    public int size() {
        int length;
        if (this.mCookie == null) {
            // Fixed part: result code 2, four ints 16, cookie length 2, two timestamps 8, for 28
            // in all; a 10-byte cookie brings it to 38 before the lists.
            length = 28;
        } else {
            length = this.mCookie.length + 28;
        }
        return length + IProtoHelper.calcMarshallSize(this.mMediaProxyInfo) + IProtoHelper.calcMarshallSize(this.mVideoProxyInfo);
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putShort(this.mResCode);
        byteBuffer.putInt(this.mReqId);
        byteBuffer.putInt(this.mSrcId);
        byteBuffer.putInt(this.mSid);
        byteBuffer.putInt(this.mUid);
        // An empty cookie is sent as a zero length with no bytes, exactly like a null one.
        if (this.mCookie == null || this.mCookie.length == 0) {
            byteBuffer.putShort((short) 0);
        } else {
            byteBuffer.putShort((short) this.mCookie.length);
            byteBuffer.put(this.mCookie, 0, this.mCookie.length);
        }
        byteBuffer.putInt(this.mTimestamp);
        byteBuffer.putInt(this.mSidTimestamp);
        // Media proxies are written first and video proxies second; the outer call continues on
        // the buffer that the inner call returns.
        return IProtoHelper.marshall(IProtoHelper.marshall(byteBuffer, this.mMediaProxyInfo, IpInfo.class), this.mVideoProxyInfo, IpInfo.class);
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mResCode = byteBuffer.getShort();
            this.mReqId = byteBuffer.getInt();
            this.mSrcId = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mUid = byteBuffer.getInt();
            short s = byteBuffer.getShort();
            if (s >= 0 && s <= 262144) {
                // A zero length leaves mCookie null, so a decoded empty cookie never appears as an
                // empty array.
                if (s > 0) {
                    this.mCookie = new byte[s];
                    byteBuffer.get(this.mCookie, 0, s);
                } else {
                    this.mCookie = null;
                }
                this.mTimestamp = byteBuffer.getInt();
                this.mSidTimestamp = byteBuffer.getInt();
                IProtoHelper.unMarshall(byteBuffer, this.mMediaProxyInfo, (Class) IpInfo.class);
                IProtoHelper.unMarshall(byteBuffer, this.mVideoProxyInfo, (Class) IpInfo.class);
                return;
            }
            // Reached only for a negative cookie length, because the valid branch returns first.
            throw new InvalidProtocolData(1);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
