/*
 * Builds and parses a text message: version, sender string, seq, baseSeq, message bytes, sd and
 * imid, in that order. The sender and the message each carry a 4-byte length prefix. A null value
 * is written as length 0, and any length of zero or less reads back as null, so an empty sender or
 * message comes back as null. On read, a length above 262144 or above the bytes remaining is
 * rejected with InvalidProtocolData before any array is allocated, and underflow elsewhere is
 * wrapped the same way.
 */
package com.yy.sdk.protocol.imchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ImTextChatX implements Marshallable {
    private static final int FixedLength = 20;
    public static final int VERSION_CURRENT_USE = 1;
    public static final int VERSION_OLD = 0;
    public static final int VERSION_PACK_WITH_SENDER = 2;
    public static final int VERSION_TRANS_DIRECT = 1;
    public int baseSeq;
    public int imid;
    public byte[] m_strMsg;
    public int sd;
    public String sender;
    public int seq;
    /**
     * A new instance has version 1.
     */
    public int version = 1;

    private void marshallString(ByteBuffer pb, String str) {
        if (str != null) {
            // Uses the platform default charset; size() calls getBytes the same way, so both agree
            // on the byte count.
            byte[] bytes = str.getBytes();
            pb.putInt(bytes.length);
            pb.put(bytes);
            return;
        }
        pb.putInt(0);
    }

    private void marshallByteArray(ByteBuffer pb, byte[] strValue) {
        if (strValue != null) {
            pb.putInt(strValue.length);
            pb.put(strValue);
            return;
        }
        pb.putInt(0);
    }

    private String unmarshallString(ByteBuffer pb) throws InvalidProtocolData {
        int length = pb.getInt();
        // Zero and negative lengths both give null, and nothing more is read.
        if (length <= 0) {
            return null;
        }
        if (length > 262144) {
            throw new InvalidProtocolData(1);
        } else if (length > pb.remaining()) {
            throw new InvalidProtocolData(1);
        } else {
            byte[] data = new byte[length];
            pb.get(data);
            return new String(data);
        }
    }

    private byte[] unmarshallByteArray(ByteBuffer pb) throws InvalidProtocolData {
        int length = pb.getInt();
        // Same rules as unmarshallString: null for a length of zero or less, and the same cap and
        // remaining checks.
        if (length <= 0) {
            return null;
        }
        if (length > 262144) {
            throw new InvalidProtocolData(1);
        } else if (length > pb.remaining()) {
            throw new InvalidProtocolData(1);
        } else {
            byte[] value = new byte[length];
            pb.get(value);
            return value;
        }
    }

    public int size() {
        // 24 is five 4-byte ints plus the sender's length prefix; the message's 4-byte prefix is
        // added next. Example: sender "ab" and a 3-byte message give 24+2+4+3 = 33.
        int sizeValue = 24;
        if (this.sender != null) {
            sizeValue = 24 + this.sender.getBytes().length;
        }
        int sizeValue2 = sizeValue + 4;
        if (this.m_strMsg != null) {
            return sizeValue2 + this.m_strMsg.length;
        }
        return sizeValue2 + 0;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.version);
        marshallString(_bb, this.sender);
        _bb.putInt(this.seq);
        _bb.putInt(this.baseSeq);
        marshallByteArray(_bb, this.m_strMsg);
        _bb.putInt(this.sd);
        _bb.putInt(this.imid);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.version = _bb.getInt();
            this.sender = unmarshallString(_bb);
            this.seq = _bb.getInt();
            this.baseSeq = _bb.getInt();
            this.m_strMsg = unmarshallByteArray(_bb);
            this.sd = _bb.getInt();
            this.imid = _bb.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        String msg;
        if (this.m_strMsg == null) {
            msg = "null";
        } else if (this.m_strMsg.length > 150) {
            byte[] data = new byte[150];
            System.arraycopy(this.m_strMsg, 0, data, 0, 150);
            msg = "[Cut]" + new String(data);
        } else {
            msg = new String(this.m_strMsg);
        }
        // & -1 leaves an int unchanged, so these fields print signed.
        return "ImTextChatX [version=" + (this.version & -1) + ", sender=" + this.sender + ", seq=" + (this.seq & -1) + ", baseSeq=" + (this.baseSeq & -1) + ", m_strMsg=" + msg + ", sd=" + this.sd + ", imid=" + (this.imid & -1) + "]";
    }
}
