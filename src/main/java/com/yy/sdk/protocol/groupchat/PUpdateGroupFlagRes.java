/*
 * Builds and parses a fixed 12-byte reply of resCode, appId and seqId. The wire order starts with
 * resCode, unlike the request, which starts with appId. A short buffer on read becomes
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateGroupFlagRes implements Marshallable {
    public static final int mUri = 522371;
    public int appId;
    public int resCode;
    public int seqId;

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.resCode);
        _bb.putInt(this.appId);
        _bb.putInt(this.seqId);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) throws InvalidProtocolData {
        try {
            this.resCode = _bb.getInt();
            this.appId = _bb.getInt();
            this.seqId = _bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // Prints fields in a different order from the wire layout; all three are shown as unsigned
        // 32-bit values.
        return "appId=" + (((long) this.appId) & 4294967295L) + ", seqId=" + (((long) this.seqId) & 4294967295L) + ", resCode=" + (((long) this.resCode) & 4294967295L);
    }
}
