package com.yy.sdk.network;

import java.nio.ByteBuffer;

/** The owner of a channel: told when it connects, when a whole packet arrives and on errors. */
public interface ILinkHandler {
    void onConnected();

    void onData(ByteBuffer data);

    void onError();
}
