/*
 * Message with an empty body: size is 0, marshall leaves the buffer untouched, and unmarshall
 * consumes no bytes, so anything after it stays unread.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_ImKick implements Marshallable{
    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
    }
}
