/*
 * Per-user group entry made of a flag int followed by a remark string. It is the value type of the
 * map in PNotifyGroupUserInfo.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGroupUserInfo implements Marshallable {
    public int flag;
    public String remark;

    /**
     * 4 bytes for flag plus the marshalled size of remark.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.remark) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.flag);
        IProtoHelper.marshall(out, this.remark);
        return out;
    }

    /**
     * remark is decoded with unMarshallShortString; a short buffer becomes InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.flag = in.getInt();
            this.remark = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "flag=" + (((long) this.flag) & 4294967295L) + ", remark=" + this.remark;
    }
}
