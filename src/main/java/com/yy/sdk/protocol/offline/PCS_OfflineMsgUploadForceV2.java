/*
 * Carries a uid and a sequence id as two 4-byte ints followed by the text array; marshall and
 * unmarshall share that order, and size adds the array's marshalled size to the 8 fixed bytes.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;


public class PCS_OfflineMsgUploadForceV2 implements Marshallable {

    public static final int URI = 180;

    public int uid;
    public int m_uSeqId;
    public byte[] text;

    private static final int FixLength = 4 + 4;
    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(text);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(m_uSeqId);
        IProtoHelper.marshall(out, text);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer prints its trace and becomes InvalidProtocolData; fields read before the
        // underflow keep their new values.
        try {
            uid = in.getInt();
            m_uSeqId = in.getInt();
            text = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
