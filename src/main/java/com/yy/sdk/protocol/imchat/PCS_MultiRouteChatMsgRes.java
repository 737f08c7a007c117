/*
 * Encodes and decodes a chat-message response that puts a multi-route header before the parent's
 * fields, then appends message text, a 4-byte appId and a 1-byte sendAck. marshall and unmarshall
 * walk the same order, and size must track it. The constructor presets the route header, so a
 * fresh object marshalls with route number 0, text type 0 and the black-check flag set.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


public class PCS_MultiRouteChatMsgRes extends PCS_ChatMsgRes2 implements Marshallable {

    public static final byte ACK_FROM_PEER = (byte)0x55;
    public static final int URI = 3616;

//  ACK possible values:
    public static final byte SEND_ACK_SUCCESS = 0;
    public static final byte SEND_ACK_NOT_FRIEND = 1;
    public static final byte SEND_ACK_BLACKLIST = 2;

    public PCS_MultiRoute mMultiRoute = new PCS_MultiRoute();
    public int appId;
    public byte[] text;
    public byte sendAck;

    public PCS_MultiRouteChatMsgRes()
    {
        mMultiRoute.SetRouteNumber((byte)0);
        mMultiRoute.SetTextType((byte)0);
        mMultiRoute.SetBlackCheckFlag(true);
    }


    @Override
    public int size() {
        // The 5 covers appId (4) and sendAck (1); if the text contributes 10 bytes, the total is
        // parent + route + 15.
        return super.size() + mMultiRoute.size() + IProtoHelper.calcMarshallSize(text) + 5;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        mMultiRoute.marshall(out);
        super.marshall(out);
        IProtoHelper.marshall(out, text);
        out.putInt(appId);
        out.put(sendAck);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mMultiRoute.unmarshall(in);
            super.unmarshall(in);
            // the text bytes are skipped, not kept
            IProtoHelper.unMarshallByteArray(in);
            // Both trailing fields are optional: a shorter body leaves them unchanged (0 on a new
            // object) rather than failing.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }

            if (in.remaining() >= 1) {
                sendAck = in.get();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // sendAck prints as two hex digits, e.g. 1 becomes 01.
        return String.format("[%s][appid:%d, ack:%02x]",
            getClass().getSimpleName(), appId, sendAck);
    }
}
