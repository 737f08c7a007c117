/*
 * Encodes and decodes a fixed 8-byte media user record: flag short, status short, reserver int, in
 * the same order both ways.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PMediaUserInfo implements Marshallable {
    private static final int FixLength = 8;
    public short flag;
    public int reserver;
    public short status;

    /**
     * 2 (flag) + 2 (status) + 4 (reserver) = 8.
     */
    public int size() {
        return 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(this.flag);
        out.putShort(this.status);
        out.putInt(this.reserver);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.flag = in.getShort();
            this.status = in.getShort();
            this.reserver = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * flag and status print as signed shorts; only reserver is masked, so -1 shows as 4294967295.
     */
    public String toString() {
        return "PMediaUserInfo[flag:" + this.flag + ", status:" + this.status + ", reserver:" + (4294967295L & ((long) this.reserver)) + "]";
    }
}
