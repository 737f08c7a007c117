/*
 * Base for network channels. The static factories choose a TCP or UDP implementation, and the
 * constructor stores the target address and link handler and assigns a connection id. Subclasses
 * supply proxy setup, connect, close and sendData.
 */
package com.yy.sdk.network;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Abstract communication channel interface
 */
public abstract class AbstractChannel {
    protected ILinkHandler mLinkHandler = null;
    protected InetSocketAddress mSockAddr = null;
    protected int mConnId = 0;
    public static int globalConnId = 0;

    /**
     * create TCP channel with specified proxy address.
     */
    public static AbstractChannel createTCPChannel(InetSocketAddress sockAddr, InetSocketAddress proxySockAddr,
        int connType, ILinkHandler linkHandler) {
        return new TCPChannel(sockAddr, proxySockAddr, connType, linkHandler);
    }

    /**
     * Same as the overload above, but passes explicit connect and read timeouts through to
     * TCPChannel.
     */
    public static AbstractChannel createTCPChannel(InetSocketAddress sockAddr, InetSocketAddress proxySockAddr,
        int connType, ILinkHandler linkHandler, int connectTimeout, int readTimeout) {
        return new TCPChannel(sockAddr, proxySockAddr, connType, linkHandler, connectTimeout, readTimeout);
    }

    /**
     * create UDP channel.
     */
    public static AbstractChannel createUDPChannel(InetSocketAddress sockAddr, int connType, ILinkHandler linkHandler) {
        return new UDPChannel(sockAddr, connType, linkHandler);
    }

    public AbstractChannel(InetSocketAddress sockAddr, ILinkHandler linkHandler) {
        this.mLinkHandler = linkHandler;
        this.mSockAddr = sockAddr;
        // Each new channel takes the current global counter and then increments it. Ids therefore
        // run 0, 1, 2 in creation order across all channel types.
        this.mConnId = globalConnId++;
    }

    public abstract void setProxy(InetSocketAddress proxySockAddr, boolean isConnected, String[] proxyAddrs);

    public abstract boolean connect();

    public abstract void close();

    public abstract boolean sendData(ByteBuffer bb);
}
