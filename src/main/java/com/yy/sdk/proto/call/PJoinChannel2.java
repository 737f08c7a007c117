/*
 * Requests to join a channel using a fixed 23-byte layout, written and read in one order: request
 * id, source id, sid, a 2-byte flag, ip, a one-byte client type and app id. toString prints the
 * three ids as unsigned values and the ip through IpInfo.getIpString, for logging.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PJoinChannel2 implements Marshallable {
    /**
     * Five 4-byte ints, one short and one byte: 20 + 2 + 1 = 23.
     */
    static final int SIZE = 23;
    public static final int mUri = 5064;
    public int mAppId;
    public byte mClientType;
    public short mFlag;
    public int mIp;
    public int mReqId;
    public int mSid;
    public int mSrcId;

    public String toString() {
        // Masking with 4294967295L turns each id into its unsigned value, so an mSrcId of -1
        // prints as 4294967295.
        return ((((((("PJoinChannel2[mReqId:" + (4294967295L & ((long) this.mReqId))) + " mSrcId:" + (4294967295L & ((long) this.mSrcId))) + " mSid:" + (4294967295L & ((long) this.mSid))) + " mFlag:" + this.mFlag) + " mIp:" + IpInfo.getIpString(this.mIp)) + " mClientType:" + this.mClientType) + " mAppId:" + this.mAppId) + "]";
    }

    public int size() {
        return 23;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mReqId);
        byteBuffer.putInt(this.mSrcId);
        byteBuffer.putInt(this.mSid);
        byteBuffer.putShort(this.mFlag);
        byteBuffer.putInt(this.mIp);
        byteBuffer.put(this.mClientType);
        byteBuffer.putInt(this.mAppId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mReqId = byteBuffer.getInt();
            this.mSrcId = byteBuffer.getInt();
            this.mSid = byteBuffer.getInt();
            this.mFlag = byteBuffer.getShort();
            this.mIp = byteBuffer.getInt();
            this.mClientType = byteBuffer.get();
            this.mAppId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
