/*
 * Builds and parses the LBS login reply: result code, userId, uid, cookie, timestamp, appId and
 * client IP, then the list of CImLinkdInfo endpoints. The marshall order differs from the order
 * the fields are declared in. unmarshall mirrors marshall exactly, so any reordering must change
 * both.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
LBS登录回复

返回登录状态、userId、uid、cookie、时间戳、appId、客户端ip，
以及分发给该客户端的linkd列表。
*/
public class PCS_LoginLbsRes implements Marshallable {
    /**
     * Uses the same 0x7D000 base as the request, with 0x201 in place of 0x101.
     */
    public static int URI = (0x7D000 | 0x201);
   
    public LoginResCode resCode;
    public int uid;
    public byte[] cookie;
    public int timestamp;
    public int appId;
    public String userId;
    /**
     * Holds CImLinkdInfo elements. It is created at declaration so unmarshall can fill it without
     * a null check.
     */
    public Vector linkds = new Vector();   
    public int clientIp;
    
    @Override
    public int size() {
        // Five fixed 4-byte ints (resCode, uid, timestamp, appId and clientIp), plus the
        // helper-reported sizes of the three variable fields.
        return 4 + 4 + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(userId)
                + IProtoHelper.calcMarshallSize(cookie) + IProtoHelper.calcMarshallSize(linkds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode.intValue());
        IProtoHelper.marshall(out, userId);
        out.putInt(uid);
        IProtoHelper.marshall(out, cookie);
        out.putInt(timestamp);
        out.putInt(appId);
        out.putInt(clientIp);
        IProtoHelper.marshall(out, linkds, CImLinkdInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        resCode = LoginResCode.fromInt(in.getInt());
        userId = IProtoHelper.unMarshallShortString(in);
        uid = in.getInt();
        cookie = IProtoHelper.unMarshallByteArray(in);
        timestamp = in.getInt();
        appId = in.getInt();
        clientIp = in.getInt();
        // The class argument tells the helper to decode each element as a CImLinkdInfo.
        IProtoHelper.unMarshall(in, linkds, CImLinkdInfo.class);
    }

    @Override
    public String toString() {
        return "PCS_LoginLbsRes resCode=" + resCode + ", userId=" + userId + ", uid=" + (0xFFFFFFFFL & uid)
                + ", cookie=" + cookie + ", timestamp=" + (0xFFFFFFFFL & timestamp)
                + ", appId=" + appId + ", clientIp=" + (0xFFFFFFFFL & clientIp);
    }
}
