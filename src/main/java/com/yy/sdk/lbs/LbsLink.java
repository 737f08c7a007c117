/*
 * Makes TCP connection attempts to one LBS server address, trying its ports in random order until
 * one succeeds or none remain. openLink stores the address and ports and starts the first attempt.
 * connect takes a random unused port, builds a TCP channel and applies the SDKState proxy when
 * enabled. Channel callbacks are reposted onto mCallHandler, so LbsLinkManager and the data
 * handler run on the thread that first called connect. A failed attempt moves on to the next port,
 * and the manager is told of the error only when no attempt could start or the link is closed.
 * Received frames are copied before posting.
 */
package com.yy.sdk.lbs;

import android.os.Handler;

import com.yy.sdk.network.AbstractChannel;
import com.yy.sdk.network.ILinkHandler;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.Vector;

public class LbsLink implements ILinkHandler {
    private AbstractChannel mChannel = null;
    private Handler mCallHandler;
    private InetAddress ip = null;
    /**
     * Ports not yet tried; each connect removes one, and onConnected adds the working port back.
     */
    Vector ports = null;
    short curPort = 0;
    private short ispType = 0;
    LbsLinkManager mLinkManager = null;
    UriDataHandler mDataHandler;
    /**
     * Once set by closeLink, connect refuses to start, and posted success callbacks no longer
     * notify the manager.
     */
    boolean isClosed = false;
    private SDKState mSdkState;

    public LbsLink(LbsLinkManager mgr, SDKState sdkstate) {
        this.mLinkManager = mgr;
        this.mSdkState = sdkstate;
    }

    public void openLink(InetAddress addr, short[] toports, short isptype) {
        this.ip = addr;
        this.ports = new Vector();
        for (short s : toports) {
            this.ports.add(Short.valueOf(s));
        }
        this.ispType = isptype;
        connect();
    }

    public void closeLink() {
        Log.d("lorlator-lbs", "closeLink " + this.ip.getHostAddress() + ", isClosed = " + this.isClosed);
        // Closing is idempotent; a second call only logs.
        if (!this.isClosed) {
            this.isClosed = true;
            if (this.mChannel != null) {
                this.mChannel.close();
            }
        }
    }

    public boolean sendData(ByteBuffer b) {
        if (this.mChannel != null) {
            return this.mChannel.sendData(b);
        }
        return false;
    }

    public InetAddress getIp() {
        return this.ip;
    }

    public short getISP() {
        return this.ispType;
    }

    final boolean connect() {
        if (this.ports.isEmpty()) {
            Log.w("lorlator-lbs", "no ports available " + this.ip.getHostAddress());
            return false;
        } else if (this.isClosed) {
            Log.w("lorlator-lbs", "cur link is closed " + this.ip.getHostAddress());
            return false;
        } else {
            if (this.mCallHandler == null) {
                // new Handler() binds to the calling thread's Looper, so the first connect must
                // run on a thread that has one.
                this.mCallHandler = new Handler();
            }
            // With three ports left, nextInt(3) picks index 0, 1 or 2. That port is removed, so a
            // retry after onError chooses among the other two.
            Random r = new Random(System.currentTimeMillis());
            int randomIndex = r.nextInt(this.ports.size());
            this.curPort = ((Short) this.ports.get(randomIndex)).shortValue();
            this.ports.remove(randomIndex);
            Log.i("lorlator-lbs", "connect to " + this.ip.getHostAddress() + ",port " + this.curPort);
            this.mChannel = AbstractChannel.createTCPChannel(new InetSocketAddress(this.ip, this.curPort), null, 5380, this);
            if (this.mSdkState != null && this.mSdkState.isEnableProxy()) {
                InetSocketAddress proxy = this.mSdkState.getProxy();
                boolean needAuth = this.mSdkState.isEnableProxyAuthName();
                String[] authInfo = null;
                if (needAuth) {
                    authInfo = this.mSdkState.getProxyAuthInfo();
                }
                this.mChannel.setProxy(proxy, needAuth, authInfo);
            }
            this.mChannel.connect();
            return true;
        }
    }

    @Override
    public void onConnected() {
        Log.i("lorlator-lbs", "connected to " + this.ip.getHostAddress() + ",port " + this.curPort);
        this.mCallHandler.post(new Runnable() {
            public void run() {
                if (!LbsLink.this.isClosed) {
                    LbsLink.this.ports.addElement(Short.valueOf(LbsLink.this.curPort));
                    LbsLink.this.mLinkManager.onConnected(LbsLink.this);
                }
            }
        });
    }

    @Override
    public void onError() {
        Log.w("lorlator-lbs", "failed to connect " + this.ip.getHostAddress() + ",port " + this.curPort);
        this.mCallHandler.post(new Runnable() {
            public void run() {
                // If the manager already has a connection, this link's error is reported straight
                // away. Otherwise the next port is tried, and the error is reported only when no
                // attempt started or the link was closed.
                if (LbsLink.this.mLinkManager.isConnected()) {
                    LbsLink.this.mLinkManager.onError(LbsLink.this);
                } else if (!LbsLink.this.connect() || LbsLink.this.isClosed) {
                    LbsLink.this.mLinkManager.onError(LbsLink.this);
                }
            }
        });
    }

    public void setUriDataHandler(UriDataHandler _dataHandler) {
        this.mDataHandler = _dataHandler;
    }

    @Override
    public void onData(ByteBuffer b) {
        final int uri = IProtoHelper.peekUri(b);
        Log.v("lorlator-lbs", "onData uri=" + uri + ", len=" + b.limit());
        if (this.mDataHandler != null) {
            // The whole frame, from 0 to its limit, is copied into a new little-endian buffer, and
            // b is rewound afterwards. The posted task therefore reads its own bytes from position
            // 0, independent of b.
            final ByteBuffer target = ByteBuffer.allocate(b.limit());
            target.order(ByteOrder.LITTLE_ENDIAN);
            b.rewind();
            target.put(b);
            b.rewind();
            target.flip();
            this.mCallHandler.post(new Runnable() {
                public void run() {
                    // This link passes encrypted as true on every delivery, so handlers skip the
                    // header themselves.
                    LbsLink.this.mDataHandler.onData(uri, target, true);
                }
            });
            return;
        }
        Log.w("lorlator-lbs", "LbsLink.onData UriDataHandler not found for uri=" + uri);
    }
}
