package com.yy.sdk.proto;

import java.nio.ByteBuffer;

/** Receives the packets of the uris it is registered for. */
public interface UriDataHandler {
    void onData(int uri, ByteBuffer data, boolean hasHeader);
}
