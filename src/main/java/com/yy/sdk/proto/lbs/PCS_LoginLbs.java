/*
 * Builds and parses the login request sent to the LBS server. Fields go out as appId, appSecret,
 * auth type code, userId, token, deviceId, sdkVersion and userFlag, and a trailing uid is added
 * only for COOKIE logins. size, marshall and unmarshall all branch on the same authType check, so
 * the three must change together.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
LBS服务器,用户登录

携带appId、验证类型、userId、token、设备id、sdk版本号和User Flag；
COOKIE方式登录时另带uid。
*/
public class PCS_LoginLbs implements Marshallable {
    /**
     * The two hex parts share no bits, so the OR yields 0x7D101.
     */
    public static int URI = (0x7D000 | 0x101);
    
    public LoginLbsAuthType authType;
    public int uid;
    public String userId;
    public byte[] token;
    public String deviceId;
    public int sdkVersion;
    public int userFlag;
    
    public String appId;
    public String appSecret;
    
    @Override
    public int size() {
        int size = IProtoHelper.calcMarshallSize(appId) + IProtoHelper.calcMarshallSize(appSecret)
                + 4 + IProtoHelper.calcMarshallSize(userId) + IProtoHelper.calcMarshallSize(token)
                + IProtoHelper.calcMarshallSize(deviceId) + 4 + 4;
        // Only COOKIE adds the 4-byte uid; every other type omits it. A PASSWD request is
        // therefore 4 bytes shorter than the same request as COOKIE.
        if(authType == LoginLbsAuthType.COOKIE) {
            size += 4;
        }
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, appId);
        IProtoHelper.marshall(out, appSecret);
        // authType must be set before marshall. The enum's code is written, not its ordinal, so
        // PINCODE_RESET goes out as 7.
        out.putInt(authType.intValue());
        IProtoHelper.marshall(out, userId);
        IProtoHelper.marshall(out, token);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(sdkVersion);
        out.putInt(userFlag);
        if(authType == LoginLbsAuthType.COOKIE) {
            out.putInt(uid);
        }
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        appId = IProtoHelper.unMarshallShortString(in);
        appSecret = IProtoHelper.unMarshallShortString(in);
        // authType must be decoded at this point because it decides whether uid follows. An
        // unknown code throws IllegalArgumentException from fromInt before any later field is
        // read.
        authType = LoginLbsAuthType.fromInt(in.getInt());
        userId = IProtoHelper.unMarshallShortString(in);
        token = IProtoHelper.unMarshallByteArray(in);
        deviceId = IProtoHelper.unMarshallShortString(in);
        sdkVersion = in.getInt();
        userFlag = in.getInt();
        if(authType == LoginLbsAuthType.COOKIE) {
            uid = in.getInt();
        }
    }
    
    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL widens each int to long so it prints as unsigned; a uid of -1
        // shows as 4294967295.
        return "PCS_LoginLbs authType=" + authType + ", userId=" + userId
                + ", token=" + token + ", deviceId=" + deviceId + ", sdkVersion=" + (0xFFFFFFFFL & sdkVersion)
                + ", userFlag=" + (0xFFFFFFFFL & userFlag)
                + ", uid=" + (0xFFFFFFFFL & uid);
    }
}
