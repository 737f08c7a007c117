/*
 * Login preparation request carrying identity, credentials and client details, serialized field by
 * field in a fixed order, with IProtoHelper handling strings and byte arrays. marshall and
 * unmarshall use the same order, and size must add up the same fields so a caller can allocate the
 * buffer before marshalling. Decoding treats every field after status as optional, so a shorter
 * message that stops after status still decodes.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PrepareLoginLinkd implements Marshallable {
    public static final int uri = 512279;
    public byte[] cookie;
    public String deviceId;
    public byte displayType;
    public short lang;
    public String passwordMd5;
    public int pbVersion;
    public int sdkVersion;
    public String secret;
    public short status;
    public int uid;
    public int userFlag;
    public String userName;

    public int size() {
        // The constant 21 covers the fixed-width fields: uid, userFlag, sdkVersion and pbVersion
        // at 4 bytes each (16), status and lang at 2 each (4), and displayType at 1.
        return ((((IProtoHelper.calcMarshallSize(this.cookie) + 21) + IProtoHelper.calcMarshallSize(this.secret)) + IProtoHelper.calcMarshallSize(this.userName)) + IProtoHelper.calcMarshallSize(this.deviceId)) + IProtoHelper.calcMarshallSize(this.passwordMd5);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        IProtoHelper.marshall(out, this.cookie);
        IProtoHelper.marshall(out, this.secret);
        IProtoHelper.marshall(out, this.userName);
        IProtoHelper.marshall(out, this.deviceId);
        out.putInt(this.userFlag);
        out.putShort(this.status);
        IProtoHelper.marshall(out, this.passwordMd5);
        out.putInt(this.sdkVersion);
        out.put(this.displayType);
        out.putInt(this.pbVersion);
        out.putShort(this.lang);
        return out;
    }

    /**
     * Reads in exactly the order marshall writes; changing one side without the other misaligns
     * every later field.
     */
    public void unmarshall(ByteBuffer in) {
        this.uid = in.getInt();
        this.cookie = IProtoHelper.unMarshallByteArray(in);
        this.secret = IProtoHelper.unMarshallShortString(in);
        this.userName = IProtoHelper.unMarshallShortString(in);
        this.deviceId = IProtoHelper.unMarshallShortString(in);
        this.userFlag = in.getInt();
        this.status = in.getShort();
        // Each trailing field is read only while bytes remain; a field that is absent keeps
        // whatever value the object already held.
        if (in.hasRemaining()) {
            this.passwordMd5 = IProtoHelper.unMarshallShortString(in);
        }
        if (in.hasRemaining()) {
            this.sdkVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            this.displayType = in.get();
        }
        if (in.hasRemaining()) {
            this.pbVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            this.lang = in.getShort();
        }
    }

    public String toString() {
        return "PCS_PrepareLoginLinkd uid=" + this.uid + ", cookie=" + this.cookie + ", secret=" + this.secret + ", userName=" + this.userName + ", deviceId=" + this.deviceId + ", userFlag=" + this.userFlag + ", status=" + this.status + ", passwordMd5=" + this.passwordMd5 + ", sdkVersion=" + this.sdkVersion + ", displayType=" + this.displayType + ", pbVersion=" + this.pbVersion + ", lang=" + this.lang;
    }
}
