package com.yy.sdk.proto;

import java.nio.ByteBuffer;

/**
 * A protocol message or field group that writes itself into a buffer and reads itself back.
 * size() is the number of bytes that marshall writes.
 */
public interface Marshallable {
    ByteBuffer marshall(ByteBuffer out);

    int size();

    void unmarshall(ByteBuffer in) throws InvalidProtocolData;
}
