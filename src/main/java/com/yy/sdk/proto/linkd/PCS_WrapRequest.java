/*
 * Wraps an inner packet, given by its own uri and raw bytes, together with options: a key vector,
 * service id, retry count, router number, task id and flags. Callers set the payload with
 * SetPacket and the options with SetWrapOption, and may change mFlags bitwise using the TCP, UDP
 * and plugin flag constants. marshall writes the uri, a four-byte length and the bytes, then the
 * key vector, then the fixed option fields; unmarshall reads the same layout.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;


public class PCS_WrapRequest implements Marshallable {
    public static final int PLUGIN_FLAG = 4;
    public static final int TCP_RECONN_FLAG = 1;
    public static final int UDP_RECONN_FLAG = 2;
    public static final int uri = 68119;
    public byte[] mPacketData;
    public byte mRetryCount;
    public byte mRouterNumber;
    public int mSvid;
    public int mTaskId;
    public int mUri;
    public int mFlags;
    public Vector<Integer> mVecKey;

    public PCS_WrapRequest() {
        this.mVecKey = new Vector();
        this.mRetryCount = (byte) 0;
        this.mRouterNumber = (byte) 0;
        this.mTaskId = 0;
        this.mFlags = 0;
        this.mVecKey = new Vector();
    }

    public void SetPacket(int uri, byte[] packetData) {
        this.mUri = uri;
        this.mPacketData = packetData;
    }

    public void SetWrapOption(Vector<Integer> vecKey, int svid, int retryCount, int routerNumber, int taskId) {
        this.mVecKey = vecKey;
        this.mSvid = svid;
        this.mRetryCount = (byte) retryCount;
        this.mRouterNumber = (byte) routerNumber;
        this.mTaskId = taskId;
    }

    public void SetFlags(int flags) {
        this.mFlags = flags;
    }

    public void EnableFlag(int flag) {
        this.mFlags |= flag;
    }

    void DisableFlag(int flag) {
        // flag ^ -1 is the bitwise complement, so only the given bits are cleared; for example,
        // flags 7 with flag 2 leaves 5.
        this.mFlags &= flag ^ -1;
    }

    /**
     * True only when every bit of flag is set; with mFlags 1, IsSet(3) is false.
     */
    public boolean IsSet(int flag) {
        return (this.mFlags & flag) == flag;
    }

    public int size() {
        // 22 counts the uri and the length prefix (8), svid, taskId and flags (12), and the two
        // single bytes (2); mPacketData must be set, since its length is read here.
        return (this.mPacketData.length + 22) + IProtoHelper.calcMarshallSize(this.mVecKey);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUri);
        out.putInt(this.mPacketData.length);
        out.put(this.mPacketData);
        ByteBuffer out2 = IProtoHelper.marshall(out, this.mVecKey, Integer.class);
        out2.putInt(this.mSvid);
        out2.put(this.mRetryCount);
        out2.put(this.mRouterNumber);
        out2.putInt(this.mTaskId);
        out2.putInt(this.mFlags);
        return out2;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mUri = in.getInt();
            int packetLength = in.getInt();
            // Rejects a negative or oversized length before allocating, so a bad length becomes
            // InvalidProtocolData rather than a huge array.
            if (packetLength < 0 || packetLength > in.remaining()) {
                throw new BufferUnderflowException();
            }
            this.mPacketData = new byte[packetLength];
            in.get(this.mPacketData);
            IProtoHelper.unMarshall(in, this.mVecKey, Integer.class);
            this.mSvid = in.getInt();
            this.mRetryCount = in.get();
            this.mRouterNumber = in.get();
            this.mTaskId = in.getInt();
            this.mFlags = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
