/*
 * Drives one non-blocking TCP connection to a server, optionally through a SOCKS5 proxy, as a
 * state machine kept in mStatus. connect() starts the socket connect and arms a timeout.
 * onConnected() completes the connect and then starts the SOCKS5 greeting, waits for a key reply,
 * or reports connected at once. Each onRead() fills mReadBuf, and doRead() routes it by state:
 * proxy replies move the handshake on, the first reply after connecting feeds readRC4Key, and
 * later data is decrypted and cut into frames for the ILinkHandler. Failures go through onError(),
 * which closes the channel and notifies the handler.
 */
package com.yy.sdk.network;

import android.os.Handler;

import com.yy.sdk.network.socks5.CSOCK_AuthRequest;
import com.yy.sdk.network.socks5.CSOCK_AuthResponse;
import com.yy.sdk.network.socks5.CSOCK_ConnectRequest;
import com.yy.sdk.network.socks5.CSOCK_ConnectResponse;
import com.yy.sdk.network.socks5.CSOCK_ExchangeCmdRequest;
import com.yy.sdk.network.socks5.CSOCK_ExchangeCmdResponse;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;

public class TCPChannel extends ChannelBase implements NIORunnable {
    private SocketChannel mChannel;
    private ByteBuffer mReadBuf;

    /**
     * Holds one of the CONN_STATUS_* values. CLOSED is final, and close() checks it so the socket
     * is closed only once.
     */
    private int mStatus;

    //to know current connection status
    private static final int CONN_STATUS_INITING = 0;
    private static final int CONN_STATUS_CONNECTING = 1;
    private static final int CONN_STATUS_SOCKS5_EXCHANGE = 2;
    private static final int CONN_STATUS_SOCKS5_AUTH = 3;
    private static final int CONN_STATUS_SOCKS5_CONN = 4;
    private static final int CONN_STATUS_TCP_SERVER_HELLO = 5;
    private static final int CONN_STATUS_TCP_CONNECTED = 6;
    private static final int CONN_STATUS_CLOSED = 7;

    /**
     * Length of the frame at the head of mProtoBuf, as reported by IProtoHelper.peekLength. It is
     * compared against the buffered byte count, so it covers the whole frame.
     */
    private int mProtoLen;
    /**
     * Scratch array that each complete frame is copied into on its way to mOutBuf. It grows to fit
     * the largest frame seen.
     */
    private byte[] mBytesBuf;
    /**
     * Accumulates decrypted stream bytes across reads, kept in write mode, until whole frames can
     * be cut off the front. It is replaced by a larger buffer when an incoming read would not fit.
     */
    private ByteBuffer mProtoBuf;
    /**
     * Shared parse buffer. It holds a copy of each SOCKS5 or key-exchange reply while it is
     * parsed, and then each frame handed to onData, so a handler must use the data before the next
     * frame overwrites it.
     */
    private ByteBuffer mOutBuf;

    private InetSocketAddress mProxy;
    /**
     * Set only by setProxy, so a proxyAddr given to a constructor is stored but not used until
     * setProxy is called with a non-null address.
     */
    private boolean bEnableProxy = false;
    private boolean bAuthNamePasswd = false;
    private String mProxyUName = null;
    private String mProxyPasswd = null;

    private Handler mHandler;
    /**
     * Delay in milliseconds before mConnectTimeTask fails a connect that has not completed.
     */
    private final int kConnTimeout;
    private final int kReadTimeout;

    public TCPChannel(InetSocketAddress serverAddr,InetSocketAddress proxyAddr,
    		int connId, ILinkHandler handler) {
        super(serverAddr, connId, handler);
        // The read and out buffers start at 1034 bytes and the frame buffers at 2068. The frame
        // buffers grow on demand.
        this.mReadBuf = ByteBuffer.allocate(1034);
        this.mStatus = CONN_STATUS_INITING;
        this.mSockAddr = serverAddr;
        this.mProxy = proxyAddr;
        this.mProtoLen = 0;
        this.mBytesBuf = new byte[2068];
        this.mProtoBuf = ByteBuffer.allocate(2068);
        this.mOutBuf = ByteBuffer.allocate(1034);
        
        this.kConnTimeout = SDKTimeouts.TCP_CONN_TIMEOUT;
        this.kReadTimeout = SDKTimeouts.IP_READ_TIMEOUT;
    }

    /**
     * Same setup as the other constructor, but the connect and read timeouts come from the caller
     * instead of SDKTimeouts.
     */
    public TCPChannel(InetSocketAddress serverAddr, InetSocketAddress proxyAddr,
    		int connId, ILinkHandler handler, int connectTimeout, int readTimeout) {
        super(serverAddr, connId, handler);
        this.mReadBuf = ByteBuffer.allocate(1034);
        this.mStatus = CONN_STATUS_INITING;
        this.mSockAddr = serverAddr;
        this.mProxy = proxyAddr;
        this.mProtoLen = 0;
        this.mBytesBuf = new byte[2068];
        this.mProtoBuf = ByteBuffer.allocate(2068);
        this.mOutBuf = ByteBuffer.allocate(1034);
        
        this.kConnTimeout = connectTimeout;
        this.kReadTimeout = readTimeout;
    }

    /**
     * Posted by startConnectTimer. If it runs before stopConnectTimer removes it, the connect
     * attempt is failed through onError.
     */
    private Runnable mConnectTimeTask = new Runnable() {

        @Override
        public void run() {
            YYDebug.logfile("lorlator-network", "TCP connecting timeout " + mSockAddr);
            onError();
        }
    };

    /**
     * Takes Daemon.handler() lazily on first use. stopConnectTimer and close can then run before
     * any timer has existed without touching a null handler.
     */
    private void startConnectTimer() {
        if(mHandler == null) {
            mHandler = Daemon.handler();
        }
        mHandler.postDelayed(mConnectTimeTask, kConnTimeout);
    }

    private void stopConnectTimer() {
        if(mHandler != null) {
            mHandler.removeCallbacks(mConnectTimeTask);
        }
    }

    @Override
    public void setProxy(InetSocketAddress proxyAddr, boolean bAuthNamePasswd, String[] proxyAuth) {
        // Proxying is enabled exactly when proxyAddr is non-null. Passing null turns it off for
        // the next connect().
        this.mProxy = proxyAddr;
        if(mProxy != null) bEnableProxy = true;
        else bEnableProxy = false;
        this.bAuthNamePasswd = bAuthNamePasswd;
        // When the flag is set, proxyAuth must hold the user name at index 0 and the password at
        // index 1. Otherwise the stored credentials are left as they were.
        if(this.bAuthNamePasswd) {
            this.mProxyUName = proxyAuth[0];
            this.mProxyPasswd = proxyAuth[1];
        }
    }

    @Override
    public boolean connect() {
        Log.i("lorlator-network", "TCP Connecting to: " + mSockAddr.toString() + " connId = " + mConnId);
        if(mProxy != null)
            Log.d("lorlator-network", "by proxy" + mProxy.toString());

        long startTime = System.currentTimeMillis();
        int timeUse = 0;

        try {
            // The socket is non-blocking, so connect() below usually returns before the handshake
            // finishes. Completion is handled later in onConnected.
            mChannel = SocketChannel.open();
            mChannel.configureBlocking(false);
            mChannel.socket().setSoTimeout(kReadTimeout);
            
            // With a proxy the TCP connect goes to the proxy, and mSockAddr is reached later
            // through the SOCKS5 CONNECT request.
            if(bEnableProxy)
                mChannel.connect(mProxy);
            else
                mChannel.connect(mSockAddr);
            mStatus = TCPChannel.CONN_STATUS_CONNECTING;
            NIORunner.getInstance().add(this, 8);
            // The timer is armed only after the connect has started without an exception. If it
            // fires first, it calls onError.
            startConnectTimer();
            return true;
        } catch (IOException e) {
            timeUse = (int) (System.currentTimeMillis() - startTime);
            Log.e("lorlator-network", "TCP Connect to " + mSockAddr.toString() + " Failed, time use " + timeUse);
            return false;
        }
        catch(AssertionError ae) {
        	timeUse = (int) (System.currentTimeMillis() - startTime);
            Log.e("lorlator-network", "TCP Connect to " + mSockAddr.toString() + " Failed, time use " + timeUse);
            return false;
        }
    }

    @Override
    public boolean onConnected() {
        try {
            if(!mChannel.isConnectionPending()) {
                Log.e("lorlator-network", "TCP is not in connection pending state.");
                onError();
                stopConnectTimer();
            }
            else if(!mChannel.finishConnect()) {
                Log.e("lorlator-network", "TCP still connecting..." + mSockAddr + " connId = " + mConnId);
                return false;
            }
            else {
                Log.i("lorlator-network", "TCP Connected to: " + mSockAddr + " connId = " + mConnId);
                // The timer is stopped on both paths once the TCP connect is done. The SOCKS5
                // exchange and the key exchange are therefore not limited by kConnTimeout.
                if(bEnableProxy) {
                    mStatus = TCPChannel.CONN_STATUS_SOCKS5_EXCHANGE;
                    sendSocksExchange();
                    stopConnectTimer();
                }
                else {
                    // When encryption is needed, the key is fetched first and the channel waits in
                    // SERVER_HELLO for the server's reply. onConnected is reported only after
                    // onExchangeKey succeeds.
                    if(needCrypt()) {
                        if(getRC4Key() != true) {
                            Log.e("lorlator-network", "getRC4Key failed connId = " + mConnId);
                            onError();
                            stopConnectTimer();
                            return true;
                        }
                        mStatus = TCPChannel.CONN_STATUS_TCP_SERVER_HELLO;
                    }
                    else {
                        mStatus = TCPChannel.CONN_STATUS_TCP_CONNECTED;
                        if(mLinkHandler != null)
                            mLinkHandler.onConnected();
                    }
                    stopConnectTimer();
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("lorlator-network", "onConnected exception  connId = " + mConnId, e);
            onError();
            stopConnectTimer();
        } catch (NoConnectionPendingException e) {
            Log.e("lorlator-network", "onConnected exception  connId = " + mConnId, e);
            onError();
            stopConnectTimer();
        }
        return true;
    }

    @Override
    public void onRead() {
        if(mChannel == null) {
            Log.e("lorlator-network", "trying to read null channel " + mSockAddr + " connId = " + mConnId);
            return;
        }
        try {
            int readLen;
            // The read appends after mReadBuf's current position. The doRead handlers clear the
            // buffer after consuming it, so each read normally starts at 0.
            readLen = mChannel.read(mReadBuf);
            if(readLen <= 0) {
                Log.e("lorlator-network", "readLen : " + readLen + ", generally it mean server has closed the connection");
                YYDebug.logfile("lorlator-network", "TCP read -1, server close conn: " + mSockAddr);
                /** server closed the connection */
                onError();
            }
            else {
                mReadBuf.flip();
                doRead();
            }
        } catch (IOException e) {
            Log.e("lorlator-network", "onRead exception, " + mSockAddr, e);
            YYDebug.logfile("lorlator-network", "TCP onRead exception @" + mSockAddr + ":" + e);
            onError();
        }
    }

    private void doRead() {
        // Each proxy reply advances the handshake one step: method exchange, then optional
        // user/password auth, then CONNECT. A failed parse leaves the state unchanged, because the
        // recv methods have already called onError.
        if(CONN_STATUS_SOCKS5_EXCHANGE == mStatus) {
            if(recvSocksExchange(mReadBuf) == true) {
                if(bAuthNamePasswd) {
                    mStatus = TCPChannel.CONN_STATUS_SOCKS5_AUTH;
                    sendSocksAuth();
                }
                else {
                    mStatus = TCPChannel.CONN_STATUS_SOCKS5_CONN;
                    sendSocksConnect();
                }
            }
        }
        else if(CONN_STATUS_SOCKS5_AUTH == mStatus) {
            if(recvSocksAuth(mReadBuf) == true) {
                mStatus = TCPChannel.CONN_STATUS_SOCKS5_CONN;
                sendSocksConnect();
            }
        }
        else if(CONN_STATUS_SOCKS5_CONN == mStatus) {
            if(recvSocksConnect(mReadBuf) == true) {
                if(needCrypt()) {
                    if(getRC4Key() != true) {
                        Log.e("lorlator-network", "getRC4Key failed connId = " + mConnId);
                        onError();
                    }
                    else
                        mStatus = TCPChannel.CONN_STATUS_TCP_SERVER_HELLO;
                }
                else {
                    mStatus = TCPChannel.CONN_STATUS_TCP_CONNECTED;
                    if(mLinkHandler != null)
                        mLinkHandler.onConnected();
                }
            }
        }
        else if(TCPChannel.CONN_STATUS_TCP_SERVER_HELLO == mStatus) {
            onExchangeKey(mReadBuf);
        }
        else if(TCPChannel.CONN_STATUS_TCP_CONNECTED == mStatus) {
            // Data is decrypted before it is added to mProtoBuf, so frame lengths are read from
            // plaintext.
            decrypt(mReadBuf);
            asmProto(mReadBuf);
        }
        else {
            Log.w("lorlator-network", "recv data in invalid conn");
        }
    }

    @Override
    protected int doSend(ByteBuffer outBuf) {
        if(outBuf == null) {
            return -2;
        }
        else if(mChannel == null) {
            Log.e("lorlator-network", "trying to write null channel " + mSockAddr + " connId = " + mConnId);
            return -1;
        }
        try {
            ByteBuffer encrypted = encrypt(outBuf);
            if(encrypted != null) {
                int written = 0;
                // A non-blocking write may accept only part of the buffer. The loop repeats until
                // every encrypted byte is written, so the result is the full length unless an
                // exception ends it.
                while(encrypted.hasRemaining())
                    written += mChannel.write(encrypted);
                return written;
            }
            else {
                Log.e("lorlator-network", "doSend crypt failed");
                return 0;
            }
        } catch (IOException e) {
            Log.e("lorlator-network", "doSend exception, " + mSockAddr, e);
            YYDebug.logfile("lorlator-network", "TCP doSend exception, " + mSockAddr + ":" + e);
            onError();
        }
        return -1;
    }

    /**
     * Passes the whole contents of a single read to readRC4Key. Success switches to CONNECTED and
     * notifies the handler; failure closes the channel.
     */
    private void onExchangeKey(ByteBuffer inBuf) {
        int availLen = inBuf.limit();

        if(mOutBuf.limit() < availLen)
            mOutBuf = ByteBuffer.allocate(availLen);
        mOutBuf.clear();
        mOutBuf.put(inBuf);
        mOutBuf.flip();
        inBuf.clear();

        if(readRC4Key(mOutBuf)) {
            mStatus = TCPChannel.CONN_STATUS_TCP_CONNECTED;
            if(mLinkHandler != null)
                mLinkHandler.onConnected();
        }
        else {
            Log.e("lorlator-network", "readRC4Key failed connId = " + mConnId);
            onError();
        }
    }

    /**
     * Example: 6 bytes are buffered and a 10-byte read arrives, giving position 16. If peekLength
     * reports 12, one 12-byte frame is delivered and 4 bytes stay buffered for the next read.
     */
    private void asmProto(ByteBuffer inBuf) {
        int freeSize = mProtoBuf.capacity() - mProtoBuf.position();
        // Growth example: capacity 2068 with 2000 bytes held leaves 68 free. A 100-byte read then
        // causes a 2100-byte buffer to be allocated, and the held bytes are copied into it.
        if(freeSize < inBuf.limit()) {
            ByteBuffer newBuf = ByteBuffer.allocate(mProtoBuf.position() + inBuf.limit());
            mProtoBuf.flip();
            newBuf.put(mProtoBuf);
            mProtoBuf = newBuf;
        }
        mProtoBuf.put(inBuf);
        inBuf.clear();
        while( true ) {
            // Fewer than 4 buffered bytes are not enough to peek a length, so the loop waits for
            // more data.
            if(mProtoBuf.position() < 4) break;
            // Set on every pass because a newly allocated replacement buffer starts out
            // big-endian. compact() keeps whatever order is already set.
            mProtoBuf.order(ByteOrder.LITTLE_ENDIAN);
            mProtoLen = IProtoHelper.peekLength(mProtoBuf);
            // A zero or negative length cannot be framed. The buffered bytes are discarded and the
            // channel is failed.
            if(mProtoLen <= 0) {
                Log.e("lorlator-network", "invalid proto len " + mProtoLen + " connId = " + mConnId);
                mProtoBuf.clear();
                onError();
                return;
            }
            if(mProtoBuf.position() < mProtoLen) {
                break;
            }
            if(mBytesBuf.length < mProtoLen)
                mBytesBuf = new byte[mProtoLen];
            // flip/get/compact removes exactly one frame. For example, with 16 bytes held and a
            // 12-byte frame, compact moves the remaining 4 bytes to the front and leaves the
            // position at 4.
            mProtoBuf.flip();
            mProtoBuf.get(mBytesBuf, 0, mProtoLen);
            mProtoBuf.compact();
            if(mOutBuf.capacity() < mProtoLen)
                mOutBuf = ByteBuffer.allocate(mProtoLen);
            mOutBuf.clear();
            mOutBuf.put(mBytesBuf, 0, mProtoLen);
            mOutBuf.flip();
            if(mLinkHandler != null)
                mLinkHandler.onData(mOutBuf);
        }
    }

    @Override
    public SelectableChannel channel() {
        return mChannel;
    }

    @Override
    public InetSocketAddress address() {
        return mSockAddr;
    }

    @Override
    public void onError() {
        Log.e("lorlator-network", "error happes " + mSockAddr + " connId = " + mConnId);
        close();
        if(mLinkHandler != null)
            mLinkHandler.onError();
    }

    @Override
    public void close() {
        // Repeat calls return here, so the socket is closed and the timer cancelled only once.
        if(mStatus == TCPChannel.CONN_STATUS_CLOSED) return;
        Log.i("lorlator-network", "close TCP channel " + mSockAddr + " connId = " + mConnId);
        try {
            if(mChannel != null)
                mChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        stopConnectTimer();
        mStatus = TCPChannel.CONN_STATUS_CLOSED;
    }

    @Override
    public boolean sendData(ByteBuffer outBuf) {
        if(!mChannel.isConnected()) {
            Log.i("lorlator-network", "sendData but not connected " + mSockAddr + " connId = " + mConnId);
            return false;
        }
        else {
            if(doSend(outBuf) > 0)
                return true;
            else
                return false;
        }
    }

    /**
     * Builds a SOCKS5 CONNECT request (version 5, command 1, address type 1, IPv4) for mSockAddr,
     * using the first four address bytes.
     */
    private void sendSocksConnect() {
        CSOCK_ConnectRequest req = new CSOCK_ConnectRequest();
        byte[] ip = mSockAddr.getAddress().getAddress();
        short port = (short) mSockAddr.getPort();
        req.version = 5;
        req.cmd = 1;    //connect cmd
        req.reserved = 0;
        req.addr_type = 1;
        int dest_ip =   ((ip[3]&0xFF) << 24) |
                ((ip[2]&0xFF) << 16) |
                ((ip[1]&0xFF) << 8) |
                ((ip[0]&0xFF));

        req.dest_ip = dest_ip;

        // Swaps the two port bytes, so port 8080 (0x1F90) becomes 0x901F. The & 0xFF masks drop
        // sign bits for ports above 32767.
        int dest_port = (((port >> 8)&0xFF) | ((port&0xFF) << 8));
        req.dest_port = (short) dest_port;
        try {
            mChannel.write(req.marshal());
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    private boolean recvSocksConnect(ByteBuffer inBuf) {
        int availLen = inBuf.limit();

        if(mOutBuf.limit() < availLen)
            mOutBuf = ByteBuffer.allocate(availLen);
        mOutBuf.clear();
        mOutBuf.put(inBuf);
        mOutBuf.flip();
        inBuf.clear();

        CSOCK_ConnectResponse resp = new CSOCK_ConnectResponse();
        resp.unmarshal(mOutBuf);

        // In SOCKS5 a reply field of 0 means the CONNECT succeeded. Any other value fails the
        // channel.
        if(resp.reply != 0) {
            Log.e("lorlator-network", "socks5 connect failed connId = " + mConnId + ", reply = " + (int) resp.reply);
            onError();
            return false;
        }
        return true;
    }

    /**
     * Offers exactly one method: 2 (user name and password) when credentials are configured,
     * otherwise 0 (no authentication).
     */
    private void sendSocksExchange() {
        CSOCK_ExchangeCmdRequest req = new CSOCK_ExchangeCmdRequest();
        req.version = 5;
        byte[] m = new byte[1];
        if(bAuthNamePasswd)
            m[0] = 2;
        else
            m[0] = 0;
        req.methods = m;
        try {
            mChannel.write(req.marshal());
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    private boolean recvSocksExchange(ByteBuffer inBuf) {
        int availLen = inBuf.limit();

        if(mOutBuf.limit() < availLen)
            mOutBuf = ByteBuffer.allocate(availLen);
        mOutBuf.clear();
        mOutBuf.put(inBuf);
        mOutBuf.flip();
        inBuf.clear();

        CSOCK_ExchangeCmdResponse resp = new CSOCK_ExchangeCmdResponse();
        resp.unmarshal(mOutBuf);

        // In SOCKS5, a selected method of 0xFF means the proxy accepted none of the offered
        // methods.
        if(resp.select_method == (byte)0xFF) {
        	Log.e("lorlator-network", "socks5 exchange cmd failed connId = " + mConnId);
            onError();
            return false;
        }
        return true;
    }

    private void sendSocksAuth() {
        CSOCK_AuthRequest req = new CSOCK_AuthRequest();
        // Version 1 is the SOCKS5 user name and password sub-negotiation. It uses the credentials
        // stored by setProxy.
        req.version = 1;
        req.uname = mProxyUName;
        req.passwd = mProxyPasswd;
        try {
            mChannel.write(req.marshal());
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    private boolean recvSocksAuth(ByteBuffer inBuf) {
        int availLen = inBuf.limit();

        if(mOutBuf.limit() < availLen)
            mOutBuf = ByteBuffer.allocate(availLen);
        mOutBuf.clear();
        mOutBuf.put(inBuf);
        mOutBuf.flip();
        inBuf.clear();

        CSOCK_AuthResponse resp = new CSOCK_AuthResponse();
        resp.unmarshal(mOutBuf);
        // A status of 0 means the proxy accepted the credentials. Any other value ends the
        // connection.
        if(resp.status != 0) {
            Log.e("lorlator-network", "socks5 auth failed connId = " + mConnId + " , status = " + (resp.status&0xFF));
            onError();
            return false;
        }
        return true;
    }
}
