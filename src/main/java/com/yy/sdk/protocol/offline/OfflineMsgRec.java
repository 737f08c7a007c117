/*
 * Holds one offline message record: five 4-byte ints (uid, m_uSendTime, m_uSeqId, m_uOUri,
 * m_uTextType) followed by the text array. marshall and unmarshall use that exact order, and size
 * adds the 20 fixed bytes to IProtoHelper's size for the array. OfflineMsgRecList encodes lists of
 * these records.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


public class OfflineMsgRec implements Marshallable {

    public static final int ENUM_CHAT_TEXT_IM = 0;
    public static final int ENUM_CHAT_TEXT_GROUP = 1;
    public static final int ENUM_CHAT_TEXT_AUTO = 2;
    public static final int ENUM_MEDIA_CALL_IM = 3;
    public static final int ENUM_WRAP_REQUEST = 4;
    public static final int ENUM_SDK_ADD_BUDDY = 5;
    public static final int ENUM_RECOMMEND_BUDDY = 6;
    public int uid;
    public int m_uSendTime;
    public int m_uSeqId;
    public int m_uOUri;
    public int m_uTextType;
    public byte[] text;

    /**
     * Five ints of 4 bytes each; it must change together with the int fields marshall writes.
     */
    private static final int FixLength = 4 + 4 + 4 + 4 + 4;

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(text);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(m_uSendTime);
        out.putInt(m_uSeqId);
        out.putInt(m_uOUri);
        out.putInt(m_uTextType);
        IProtoHelper.marshall(out, text);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // On a short buffer the fields read before the underflow keep their new values; the trace
        // is printed and the error rethrown as InvalidProtocolData.
        try {
            uid = in.getInt();
            m_uSendTime = in.getInt();
            m_uSeqId = in.getInt();
            m_uOUri = in.getInt();
            m_uTextType = in.getInt();
            text = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
