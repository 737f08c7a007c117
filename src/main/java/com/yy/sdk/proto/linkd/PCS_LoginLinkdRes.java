/*
 * Carries a single int result code; marshall writes it as four bytes and unmarshall reads it back
 * from the buffer's current position.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_LoginLinkdRes implements Marshallable {
    private static final int SIZE = 4;
    public static final int uri = 513047;
    public int res;

    /**
     * Matches SIZE: the one four-byte int that marshall writes.
     */
    public int size() {
        return 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.res);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        this.res = in.getInt();
    }

    public String toString() {
        return "PCS_LoginLinkdRes res=" + this.res;
    }
}
