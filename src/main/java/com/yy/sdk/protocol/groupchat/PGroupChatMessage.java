/*
 * Encodes and decodes one group chat message. The layout is sender int, msgType short, a
 * length-prefixed byte array for the text, then sendTime long.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGroupChatMessage implements Marshallable {
    public short msgType;
    public long sendTime;
    public int sender;
    public byte[] strText;

    /**
     * 6 is sender (4) plus msgType (2), and 8 is sendTime; the text's marshalled size sits between
     * them, matching the write order.
     */
    public int size() {
        return 6 + IProtoHelper.calcMarshallSize(this.strText) + 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.sender);
        out.putShort(this.msgType);
        IProtoHelper.marshall(out, this.strText);
        out.putLong(this.sendTime);
        return out;
    }

    /**
     * sendTime is read after the variable-length text, so a wrong length prefix shifts it or
     * causes an underflow, which is rethrown as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.sender = in.getInt();
            this.msgType = in.getShort();
            this.strText = IProtoHelper.unMarshallByteArray(in);
            this.sendTime = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
