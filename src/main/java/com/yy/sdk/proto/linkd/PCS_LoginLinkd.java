/*
 * Empty outbound message: size reports zero bytes, marshall writes nothing and returns the buffer
 * unchanged, and any attempt to decode throws.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_LoginLinkd implements Marshallable {
    public static final int uri = 512791;

    public int size() {
        return 0;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
