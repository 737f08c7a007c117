/*
 * Ping message whose only payload is a two-byte status bit field; markIsScreenOn sets or clears
 * bit 0 before marshall writes the short.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PingImLinkd implements Marshallable {
    private static final short MASK_SCREEN_OFF = (short) 1;
    public static final int URI = 791;
    private short status = (short) 0;

    public int size() {
        return 2;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(this.status);
        return out;
    }

    /**
     * Decoding reads nothing, so status keeps its current value and the buffer position does not
     * move.
     */
    public void unmarshall(ByteBuffer in) {
    }

    public short getStatus() {
        return this.status;
    }

    /**
     * Screen on clears bit 0 (status & -2) and screen off sets it; for example, status 3 becomes 2
     * when on and stays 3 when off.
     */
    public void markIsScreenOn(boolean screenOn) {
        if (screenOn) {
            this.status = (short) (this.status & -2);
        } else {
            this.status = (short) (this.status | 1);
        }
    }
}
