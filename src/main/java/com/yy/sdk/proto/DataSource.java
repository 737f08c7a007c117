package com.yy.sdk.proto;

import java.nio.ByteBuffer;

/** A connection that sends packets and dispatches the received ones to handlers by uri. */
public interface DataSource {
    boolean isConnected();

    boolean send(ByteBuffer data);

    /** Sends and resends until a packet with resUri arrives. */
    boolean ensureSend(ByteBuffer data, int resUri);

    void regUriHandler(int uri, UriDataHandler handler);

    void unregUriHandler(int uri, UriDataHandler handler);

    void regWrapUriHandler(int uri, WrapUriDataHandler handler);

    void unregWrapUriHandler(int uri, WrapUriDataHandler handler);
}
