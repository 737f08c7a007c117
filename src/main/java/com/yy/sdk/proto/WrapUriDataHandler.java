package com.yy.sdk.proto;

import java.nio.ByteBuffer;

/** Receives the inner packets of wrapped (PCS_WrapRequest) messages, by inner uri. */
public interface WrapUriDataHandler {
    void onWrappedData(int uri, ByteBuffer data);
}
