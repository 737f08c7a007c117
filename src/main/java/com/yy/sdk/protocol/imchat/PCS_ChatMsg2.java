/*
 * Builds and parses a chat message: uid, seqId, send time, length-prefixed text, status, a 2-byte
 * buddy flag and a client guid, in that order. FixLength 26 is 4+4+4+4+2+8, and the helper
 * supplies the text's size. PCS_MultiRouteChatMsg extends this class and calls its size, marshall
 * and unmarshall in the middle of its own layout. Underflow on read becomes InvalidProtocolData,
 * and other exceptions are rethrown unchanged through rethrow.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ChatMsg2 implements Marshallable {
    private static final int FixLength = 26;
    public static final int URI = 800;
    public boolean m_bSenderBuddy;
    public int m_status;
    public long m_uClientGuid;
    public int m_uSendTime;
    public int m_uSeqId;
    public byte[] text;
    public int uid;

    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(this.text);
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.uid);
        _bb.putInt(this.m_uSeqId);
        _bb.putInt(this.m_uSendTime);
        IProtoHelper.marshall(_bb, this.text);
        _bb.putInt(this.m_status);
        // The boolean goes on the wire as a short, 1 or 0; on read, any nonzero short counts as
        // true.
        if (this.m_bSenderBuddy) {
            _bb.putShort((short) 1);
        } else {
            _bb.putShort((short) 0);
        }
        _bb.putLong(this.m_uClientGuid);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.uid = _bb.getInt();
            this.m_uSeqId = _bb.getInt();
            this.m_uSendTime = _bb.getInt();
            this.text = IProtoHelper.unMarshallByteArray(_bb);
            this.m_status = _bb.getInt();
            if (_bb.getShort() != 0) {
                this.m_bSenderBuddy = true;
            } else {
                this.m_bSenderBuddy = false;
            }
            this.m_uClientGuid = _bb.getLong();
        } catch (BufferUnderflowException e2) {
            e2.printStackTrace();
            // The stack trace is printed, then the underflow is wrapped; any other exception from
            // the helper passes through rethrow as it is.
            throw rethrow(new InvalidProtocolData(e2));
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
