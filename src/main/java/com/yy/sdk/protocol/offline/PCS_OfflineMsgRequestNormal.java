/*
 * Body-less message sent under uri 0x05b4: size is 0 and marshall writes nothing, while unmarshall
 * throws UnsupportedOperationException, so it can only be encoded.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_OfflineMsgRequestNormal implements Marshallable {

    public final static int uri = 0x05b4;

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
        throw new UnsupportedOperationException();
    }
}
