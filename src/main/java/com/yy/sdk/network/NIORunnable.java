package com.yy.sdk.network;

import java.net.InetSocketAddress;
import java.nio.channels.SelectableChannel;

/** A channel served by NIORunner's selector thread. */
public interface NIORunnable {
    SelectableChannel channel();

    /** The connect finished; true when the channel is to be read from now on. */
    boolean onConnected();

    void onRead();

    InetSocketAddress address();

    void onError();
}
