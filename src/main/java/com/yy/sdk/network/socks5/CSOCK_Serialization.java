package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

/** A SOCKS5 message: size() bytes written by marshal() into a new buffer, read by unmarshal(). */
public interface CSOCK_Serialization {
    int size();

    ByteBuffer marshal();

    void unmarshal(ByteBuffer buf);
}
