/*
 * Receive-only group chat message from the server. unmarshall reads sid, timestamp, sender,
 * msgType, a length-prefixed text array, preTime, sendTime, then flag. size and marshall throw, so
 * this class cannot be sent.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSS_GroupChatMessageFromServer implements Marshallable {
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_SIGNAL = 5;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VOICE = 3;
    public static final int URI = 518019;
    public short flag;
    public short msgType;
    public long preTime;
    public long sendTime;
    public int sender;
    public int sid;
    public byte[] strText;
    public int timestamp;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * The fixed fields total 32 bytes (4+4+4+2+8+8+2) plus the text. Fields read after the array
     * depend on its length prefix, and any underflow is rethrown as InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.sid = in.getInt();
            this.timestamp = in.getInt();
            this.sender = in.getInt();
            this.msgType = in.getShort();
            this.strText = IProtoHelper.unMarshallByteArray(in);
            this.preTime = in.getLong();
            this.sendTime = in.getLong();
            this.flag = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
