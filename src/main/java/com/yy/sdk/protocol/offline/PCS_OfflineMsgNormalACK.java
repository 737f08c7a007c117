/*
 * Body-less acknowledgement identified only by uri 0x7B4: marshall writes nothing, unmarshall
 * reads nothing, and size is 0.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_OfflineMsgNormalACK implements Marshallable {
    public static final int uri = 0x7B4;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
    }

    @Override
    public int size() {
        return 0;
    }
}
