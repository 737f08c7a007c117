/*
 * Carries one member's flag, user name and remark, and encodes them as an int followed by two byte
 * arrays. Decoding reads them back and turns a short buffer into InvalidProtocolData. isTheSame
 * compares two instances by content and treats null and empty text as equal.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupUserInfo implements Marshallable {
    public int flag;
    public byte[] userName;
    public byte[] remark;

    public GroupUserInfo() {
        // This is the flag value when none is given. The three-argument constructor sets it too,
        // then overwrites it with inputFlag.
        flag = 65536;
    }

    public GroupUserInfo(String inputUserName, String inputRemark, int inputFlag) {
        flag = 65536;
        // Null or empty strings are stored as null rather than as zero-length arrays. Text is
        // encoded with the platform default charset.
        if (inputUserName == null || inputUserName.length() == 0) {
            this.userName = null;
        } else {
            this.userName = inputUserName.getBytes();
        }
        if (inputRemark == null || inputRemark.length() == 0) {
            this.remark = null;
        } else {
            this.remark = inputRemark.getBytes();
        }
        this.flag = inputFlag;
    }

    public boolean isTheSame(GroupUserInfo groupUserInfo) {
        // Builds a String for each side, with null or empty arrays mapped to "", so a null
        // userName here matches an empty one on the other object. The flags must also be equal.
        // The argument must not be null.
        return (this.userName == null || this.userName.length == 0 ? "" : new String(this.userName))
                .equals(groupUserInfo.userName == null || groupUserInfo.userName.length == 0 ? "" : new String(groupUserInfo.userName))
                && (this.remark == null || this.remark.length == 0 ? "" : new String(this.remark))
                .equals(groupUserInfo.remark == null || groupUserInfo.remark.length == 0 ? "" : new String(groupUserInfo.remark))
                && this.flag == groupUserInfo.flag;
    }

    public int size() {
        // 4 bytes for flag, plus the encoded sizes of both arrays, in the order marshall writes
        // them.
        return 4 + IProtoHelper.calcMarshallSize(this.userName) + IProtoHelper.calcMarshallSize(this.remark);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.flag);
        IProtoHelper.marshall(out, this.userName);
        IProtoHelper.marshall(out, this.remark);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.flag = in.getInt();
            this.userName = IProtoHelper.unMarshallByteArray(in);
            this.remark = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "[" + "flag=" + this.flag + ", userName=" + (this.userName == null ? "null" : new String(this.userName)) + ", remark=" + (this.remark == null ? "null" : new String(this.remark)) + "]";
    }
}
