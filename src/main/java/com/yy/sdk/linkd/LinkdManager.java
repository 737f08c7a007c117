/*
 * Keeps one logged-in linkd connection alive and routes incoming packets by URI to in-process and
 * binder handlers. A login starts at either connect method, which queues the caller's listener and
 * either reuses cached server addresses or asks the LBS manager for new ones; doConnect then takes
 * one address per attempt, builds a LinkdConn and arms a timeout. Success goes through
 * onLoginSuccess and failure through onDisconnected, with another address tried on some errors,
 * and notifyLoginResult finally answers every queued listener at once. The connection state, the
 * address queue under mTcpAddrGuard and the current connection under this object's monitor are
 * shared by these paths. Screen sleep and wake events switch the live connection between push and
 * active pinging.
 */
package com.yy.sdk.linkd;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.EnsureSender;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.WrapUriDataHandler;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.linkd.PCS_WrapRequest;
import com.yy.sdk.proto.sleep.PCS_IMSleepPing;
import com.yy.sdk.proto.sleep.PCS_IMSleepPingRes;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.sleep.ISleepDataListener;
import com.yy.sdk.sleep.SafeWakeLock;
import com.yy.sdk.sleep.ScreenMonitor;
import com.yy.sdk.sleep.ScreenMonitor.IPowerStateListener;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves as the ILinkd binder stub and also receives connection, packet and power-state callbacks,
 * so most work either runs under this object's monitor or is posted to mHandler.
 */
public class LinkdManager extends ILinkd.Stub implements LinkdConn.ConnectionMonitor, DataSource, UriDataHandler, ScreenMonitor.IPowerStateListener {
    /**
     * Thirty seconds, the same spacing that doRequestLinkdIp uses between LBS address requests.
     */
    private static final long MS_MIN_REQUEST_LINKD_INTERV = 30000;
    /**
     * mLinkdState always holds one of these three values, and isConnected and isConnecting compare
     * against them.
     */
    public static final int LINKD_STATE_CONNECTED = 2;
    public static final int LINKD_STATE_CONNECTING = 1;
    public static final int LINKD_STATE_DISCONNECT = 0;
    private static final String TAG = "lorlator-linkd";
    Context mContext;
    /**
     * Connection still logging in; cleared once its login callback reports, and closed with reason
     * 19 when a new attempt or disconnect() replaces it.
     */
    LinkdConn mConnConnecting;
    private boolean mIsForeground;
    private LbsManager mLbs;
    private LinkdManager.OnLinkdEventListener mEventListener;
    /**
     * Built around this manager; onData passes every received URI to its onRes so pending ensured
     * sends can match their responses.
     */
    EnsureSender mEnsureSender;
    YYConfig mConfig;
    ISleepDataListener mPushListener;
    private SDKState mSdkState;
    private ScreenMonitor mScreenMonitor;
    /**
     * Candidate server addresses in try order; null until the first connect call, accessed under
     * mTcpAddrGuard, and shrinks by one on each doConnect attempt.
     */
    LinkedList mTcpAddrs;
    Object mTcpAddrGuard;
    /**
     * Logged-in TCP connection, or null when none; sends, keep-alives and mode switches all go
     * through it.
     */
    LinkdConn mTcpConn;
    private AtomicInteger mLinkdState;
    /**
     * Listeners waiting for the next login outcome; a set, so registering the same listener twice
     * before a result still answers it once.
     */
    private HashSet mLoginListeners;
    /**
     * Reconnect wake lock held until a login succeeds or the current connection drops; every
     * access goes through mReconnWlockGuard.
     */
    private volatile SafeWakeLock mReconnWlock;
    private Object mReconnWlockGuard;
    LinkdManager.ISleepStateChangeListener mStateChangeListener;
    /**
     * All posted work (connection attempts, sends, timeouts, keep-alives and power events) runs on
     * this handler in posting order.
     */
    Handler mHandler;
    /**
     * Last seen network type and Wi-Fi SSID, compared in updateNetworkInfo to decide whether
     * cached addresses still apply.
     */
    private int mLastNetType;
    private String mLastWifiSSID;
    /**
     * Single reusable instance, so removeCallbacks in the login callbacks can cancel exactly the
     * timeout posted by doConnect.
     */
    LinkdManager.ConnTimeoutTask mConnTimeoutTask;
    /**
     * Uptime in ms when the pending LBS address request started, or 0 when no request is
     * outstanding.
     */
    AtomicLong mLastRequestingLinkIpTs;
    private HashSet mConnListeners;
    /**
     * URI to list of in-process handlers for plain packets; mWrapHandlers does the same for the
     * inner URI of wrapped packets.
     */
    private HashMap mHandlers;
    private HashMap mWrapHandlers;
    /**
     * Volatile because isInSleepMode reads it from login callbacks while the power-event tasks
     * write it on the handler.
     */
    volatile boolean mIsSleepMode;
    private UriDataHandler mPushDataHandler;
    /**
     * Binder-side handlers kept in RemoteCallbackList per URI, which drops callbacks whose process
     * has died.
     */
    private HashMap mIHandlers;
    private HashMap mIWrapHandlers;

    public LinkdManager(Context context, YYConfig config, LbsManager lbs, ScreenMonitor screenMonitor, SDKState sdkState) {
        this.mTcpAddrGuard = new Object();
        this.mLinkdState = new AtomicInteger(0);
        this.mLoginListeners = new HashSet();
        this.mReconnWlock = null;
        this.mReconnWlockGuard = new Object();
        this.mHandler = Daemon.reqHandler();
        // Start value 5, so the first updateNetworkInfo clears addresses unless the current type
        // is also 5.
        this.mLastNetType = 5;
        this.mLastWifiSSID = null;
        this.mConnTimeoutTask = new LinkdManager.ConnTimeoutTask(this);
        this.mLastRequestingLinkIpTs = new AtomicLong(0);
        this.mConnListeners = new HashSet();
        this.mHandlers = new HashMap();
        this.mWrapHandlers = new HashMap();
        this.mIsSleepMode = false;
        // Decodes sleep-ping responses: the header is skipped when the third argument is true, and
        // only URI 12055 is unmarshalled, so any other URI leaves res empty and forwards nothing.
        this.mPushDataHandler = new UriDataHandler() {
            public void onData(int uri, ByteBuffer buffer, boolean hasHeader) {
                PCS_IMSleepPingRes res = new PCS_IMSleepPingRes();
                if (hasHeader) {
                    IProtoHelper.skipHeader(buffer);
                }
                if (uri == 12055) {
                    try {
                        res.unmarshall(buffer);
                    } catch (InvalidProtocolData e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Log.d(LinkdManager.TAG, "[linkd]recv push res:" + res.data);
                YYDebug.logfile(LinkdManager.TAG, "[linkd]recv push res:" + res.data);
                // Empty message lists are not forwarded, and nothing is delivered while no push
                // listener is set.
                if (!res.data.isEmpty() && LinkdManager.this.mPushListener != null) {
                    LinkdManager.this.mPushListener.onPushMessages(res.data, null);
                }
            }
        };
        this.mIHandlers = new HashMap();
        this.mIWrapHandlers = new HashMap();
        this.mContext = context;
        this.mConfig = config;
        this.mLbs = lbs;
        this.mScreenMonitor = screenMonitor;
        this.mSdkState = sdkState;
        // The sender keeps a reference back to this manager as its data source.
        this.mEnsureSender = new EnsureSender(this);
        // Registered at construction so push responses are handled before any caller adds its own
        // handlers.
        regUriHandler(12055, this.mPushDataHandler);
    }

    /**
     * The previous lock is released before being replaced, so only one reconnect lock is ever
     * held; passing null just releases the current one.
     */
    public void setReconnWakeLock(SafeWakeLock wlock) {
        synchronized (this.mReconnWlockGuard) {
            if (this.mReconnWlock != null) {
                this.mReconnWlock.release();
            }
            this.mReconnWlock = wlock;
        }
    }

    private void releaseReconnWakeLock() {
        synchronized (this.mReconnWlockGuard) {
            if (this.mReconnWlock != null) {
                this.mReconnWlock.release();
                this.mReconnWlock = null;
            }
        }
    }

    public SDKUserData getUserData() {
        return this.mConfig.userData();
    }

    /**
     * Makes conn the live connection: any older one is closed with reason 9, only a TCP connection
     * is stored, state becomes 2 and the ping style follows the current sleep mode. A null conn
     * only releases the wake lock.
     */
    final synchronized void onLoginSuccess(LinkdConn conn) {
        releaseReconnWakeLock();
        if (conn != null) {
            if (this.mTcpConn != null) {
                this.mTcpConn.close(9);
            }
            if (conn.isTcp()) {
                this.mTcpConn = conn;
            }
            updateConnectStat(2);
            Log.i(TAG, "##linkd onLoginSuccess(),state=" + this.mLinkdState);
            YYDebug.logfile(TAG, "## linkd onLoginSuccess:" + conn);
            if (isInSleepMode()) {
                conn.startPushPing();
            } else {
                conn.startActivePing();
            }
        }
    }

    /**
     * Acts only when conn is the live connection or no live connection exists, so a late report
     * from a replaced connection cannot reset state. Reason 29 drops the cookie and starts a full
     * LBS login whose result reaches the queued listeners; reason 18 is reported as a kick-off.
     */
    public synchronized void onDisconnected(LinkdConn conn, int reason) {
        Log.e(TAG, "##linkd onDisconnected(), conn=" + conn + ", reason=" + reason);
        YYDebug.logfile(TAG, "## linkd onDisconnected, conn=" + conn + ", reason=" + reason);
        if (this.mTcpConn == null || conn == this.mTcpConn) {
            this.mTcpConn = null;
            updateConnectStat(0);
            releaseReconnWakeLock();
            if (reason == 29) {
                this.mConfig.userData().cookie = null;
                // The listener passed here does nothing; results reach callers through
                // mLoginListeners when that login finishes.
                connect(LoginLbsAuthType.NAME_MAPPING, new IResultListener() {
                    public void onOpSuccess() {
                    }

                    public void onOpFailed(int errno) {
                    }

                    public IBinder asBinder() {
                        return null;
                    }
                });
            } else if (reason == 18 && this.mEventListener != null) {
                this.mEventListener.onLinkdKickOff();
            }
        }
    }

    /**
     * Rebuilds the address queue from server info; a null list keeps the current queue, and
     * mTcpAddrs must already exist because it is cleared without a null check.
     */
    final void parseIpInfo(List ips) {
        if (ips != null) {
            synchronized (this.mTcpAddrGuard) {
                this.mTcpAddrs.clear();
                ArrayList<ArrayList<InetSocketAddress>> groups = new ArrayList();
                for (IpInfo ipinfo : (List<IpInfo>) ips) {
                    ArrayList<InetSocketAddress> ipSocketAddrs = new ArrayList();
                    groups.add(ipSocketAddrs);
                    int linkdIp = ipinfo.getIP();
                    Iterator it = ipinfo.getTcpPorts().iterator();
                    while (it.hasNext()) {
                        Short port = (Short) it.next();
                        try {
                            // The mask turns the signed short into an unsigned port, so a stored
                            // -1 becomes 65535; an IP that fails to convert is logged and skipped.
                            ipSocketAddrs.add(new InetSocketAddress(InetAddress.getByAddress(Utils.getIPArray(linkdIp)), port.shortValue() & 65535));
                        } catch (UnknownHostException e) {
                            Log.e(TAG, "parse tcp addr", e);
                        }
                    }
                }
                // interleave the addresses so consecutive attempts go to different servers
                while (!groups.isEmpty()) {
                    Iterator<ArrayList<InetSocketAddress>> it2 = groups.iterator();
                    while (it2.hasNext()) {
                        ArrayList<InetSocketAddress> group = (ArrayList) it2.next();
                        // A server with no usable ports leaves an empty group, which is dropped
                        // here without adding anything.
                        if (group.isEmpty()) {
                            it2.remove();
                        } else {
                            InetSocketAddress tcpAddr = group.remove(0);
                            Log.v(TAG, "tcp addr: " + tcpAddr);
                            this.mTcpAddrs.add(tcpAddr);
                            // Removing a group right after its last address lets the outer loop
                            // end once every group is drained.
                            if (group.isEmpty()) {
                                it2.remove();
                            }
                        }
                    }
                }
                YYDebug.logfile(TAG, "##parse linkd IPs:" + this.mTcpAddrs);
            }
        }
    }

    /**
     * Makes one login attempt with the next queued address. When already connected it answers
     * waiters with success; while another attempt is running it only logs, and the waiters get
     * that attempt's result.
     */
    final synchronized void doConnect() {
        if (this.mLinkdState.get() == 2) {
            Log.e(TAG, "already connected.");
            notifyLoginResult(true, 0);
        } else if (this.mLinkdState.get() == 1) {
            Log.e(TAG, "duplicated linkd connect request while connecting/connected: " + this.mLinkdState.get());
            YYDebug.logfile(TAG, "error: duplicate linkd conn request!");
        } else {
            byte[] cookie = this.mConfig.userData().cookie;
            // Error 22 makes notifyLoginResult start an LBS login in place of failing the waiters.
            if (cookie == null || cookie.length <= 0) {
                Log.e(TAG, "cannot connect without cookie.");
                YYDebug.logfile(TAG, "error: cannot connect without cookie!");
                notifyLoginResult(false, 22);
                return;
            }
            InetSocketAddress linkdAddr;
            synchronized (this.mTcpAddrGuard) {
                // poll consumes the address, so a retry after failure moves on to the next server.
                linkdAddr = (InetSocketAddress) this.mTcpAddrs.poll();
            }
            if (linkdAddr == null) {
                Log.e(TAG, "start connecting but no addr");
                YYDebug.logfile(TAG, "start connecting linkd but no addr!!");
                notifyLoginResult(false, 20);
                return;
            }
            // State goes to connecting before the connection is built, so a concurrent doConnect
            // is rejected as a duplicate.
            updateConnectStat(1);
            Log.i(TAG, "## linkd start connecting, state=" + this.mLinkdState);
            // A leftover attempt is closed with reason 19 before its field is overwritten.
            if (this.mConnConnecting != null) {
                this.mConnConnecting.close(19);
            }
            this.mConnConnecting = new LinkdConn(this.mContext, linkdAddr, true, this, this.mScreenMonitor, this.mSdkState);
            YYDebug.logfile(TAG, "## linkd start connecting, conn=" + this.mConnConnecting + " ->" + linkdAddr.toString());
            android.util.Log.e("mark", "## linkd start connecting, conn=" + this.mConnConnecting + " ->" + linkdAddr.toString());
            this.mConnTimeoutTask.setConn(this.mConnConnecting);
            // The timeout allows the TCP connect time plus three IP read timeouts; if it fires,
            // ConnTimeoutTask reports this connection to onDisconnected with reason 13.
            this.mHandler.postDelayed(this.mConnTimeoutTask, (long) (SDKTimeouts.TCP_CONN_TIMEOUT + (SDKTimeouts.IP_READ_TIMEOUT * 3)));
            this.mConnConnecting.connect(cookie, new IResultListener() {
                public void onOpSuccess() {
                    // The timeout is cancelled first so it cannot report a connection that has
                    // already succeeded.
                    LinkdManager.this.mHandler.removeCallbacks(LinkdManager.this.mConnTimeoutTask);
                    // onLoginSuccess reads mConnConnecting, so the field is cleared only after it
                    // returns.
                    LinkdManager.this.onLoginSuccess(LinkdManager.this.mConnConnecting);
                    LinkdManager.this.mConnConnecting = null;
                    LinkdManager.this.notifyLoginResult(true, 0);
                }

                public void onOpFailed(int errno) {
                    LinkdManager.this.mHandler.removeCallbacks(LinkdManager.this.mConnTimeoutTask);
                    // Resets state to disconnected when no live connection exists, the same
                    // handling as a dropped connection.
                    LinkdManager.this.onDisconnected(LinkdManager.this.mConnConnecting, errno);
                    LinkdManager.this.mConnConnecting = null;
                    // On error 10 with the network up and addresses left, a new attempt is posted
                    // and the waiters stay queued; in all other cases they receive errno.
                    if (errno == 10 && Utils.isNetworkAvailable(LinkdManager.this.mContext)) {
                        boolean hasAddr;
                        synchronized (LinkdManager.this.mTcpAddrGuard) {
                            hasAddr = LinkdManager.this.mTcpAddrs != null && !LinkdManager.this.mTcpAddrs.isEmpty();
                        }
                        if (hasAddr) {
                            Log.i(LinkdManager.TAG, "doconnect fail with connect_fail and try next.");
                            LinkdManager.this.mHandler.post(new Runnable() {
                                public void run() {
                                    LinkdManager.this.doConnect();
                                }
                            });
                            return;
                        }
                        Log.i(LinkdManager.TAG, "doconnect fail with connect_fail can try next but no tcpAddrs.");
                    }
                    LinkdManager.this.notifyLoginResult(false, errno);
                }

                public IBinder asBinder() {
                    return null;
                }
            });
        }
    }

    /**
     * Answers every queued login listener once. Codes 22 and 29 instead drop the cookie and start
     * an LBS login, leaving the listeners queued for that login's result.
     */
    final void notifyLoginResult(boolean isSuccess, int errorCode) {
        if (errorCode == 22 || errorCode == 29) {
            this.mConfig.userData().cookie = null;
            connect(LoginLbsAuthType.NAME_MAPPING, new IResultListener() {
                public void onOpSuccess() {
                }

                public void onOpFailed(int errno) {
                }

                public IBinder asBinder() {
                    return null;
                }
            });
            return;
        }
        // The set is copied and cleared under its lock, so listeners added during the callbacks
        // wait for the next result and callbacks run without the lock.
        LinkedList<IResultListener> list = new LinkedList();
        synchronized (this.mLoginListeners) {
            list.addAll(this.mLoginListeners);
            this.mLoginListeners.clear();
        }
        if (errorCode == 22) {
            this.mConfig.userData().cookie = null;
        }
        for (IResultListener iResultListener : list) {
            // A RemoteException from one listener is caught so the rest are still answered.
            try {
                if (isSuccess) {
                    iResultListener.onOpSuccess();
                } else {
                    iResultListener.onOpFailed(errorCode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues l and starts a login that reuses cached addresses; the address queue is created from
     * the stored server list on the first call only.
     */
    public void connect(IResultListener l) {
        YYDebug.logfile(TAG, "linkdMgr->connect(),l=" + l);
        synchronized (this.mLoginListeners) {
            this.mLoginListeners.add(l);
        }
        byte[] cookie = this.mConfig.userData().cookie;
        // Without a cookie the request turns into an LBS login through notifyLoginResult's code-22
        // branch.
        if (cookie == null || cookie.length <= 0) {
            Log.e(TAG, "cannot connect without cookie.");
            YYDebug.logfile(TAG, "error: cannot connect without cookie!");
            notifyLoginResult(false, 22);
            return;
        }
        synchronized (this.mTcpAddrGuard) {
            if (this.mTcpAddrs == null) {
                this.mTcpAddrs = new LinkedList();
                parseIpInfo(this.mConfig.userData().linkAddrs);
            }
        }
        // A changed network or Wi-Fi SSID empties the queue here, so the check below then asks LBS
        // for fresh addresses instead of reusing stale ones.
        updateNetworkInfo();
        boolean hasAddr;
        synchronized (this.mTcpAddrGuard) {
            hasAddr = !this.mTcpAddrs.isEmpty();
        }
        if (hasAddr) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    LinkdManager.this.doConnect();
                }
            });
        } else {
            this.mHandler.post(new Runnable() {
                public void run() {
                    LinkdManager.this.doRequestLinkdIp();
                }
            });
        }
    }

    /**
     * Asks LBS for server addresses at most once per 30 s of uptime. For example, a request at
     * 100000 ms blocks calls at 120000 ms, while one at 130000 ms goes through; either callback
     * resets the timestamp to 0 so the next call is not delayed.
     */
    final void doRequestLinkdIp() {
        long uptime = SystemClock.uptimeMillis();
        if (uptime - this.mLastRequestingLinkIpTs.get() >= 30000) {
            YYDebug.logfile(TAG, "linkdMgr->doRequestLinkdIp() request linkd addr from lbs!!!");
            this.mLastRequestingLinkIpTs.set(uptime);
            if (this.mLbs.requestLinkdIp(new IResultListener() {
                public void onOpSuccess() {
                    LinkdManager.this.mLastRequestingLinkIpTs.set(0);
                    Log.v(LinkdManager.TAG, "requestLinkdIp.onOpSuccess");
                    YYDebug.logfile(LinkdManager.TAG, "linkdMgr->connect() get linkd addr success!");
                    // Fresh addresses are parsed and tried at once; a failure reports errno to
                    // waiters and sets state 0.
                    LinkdManager.this.parseIpInfo(LinkdManager.this.mConfig.userData().linkAddrs);
                    LinkdManager.this.doConnect();
                }

                public void onOpFailed(int errno) {
                    LinkdManager.this.mLastRequestingLinkIpTs.set(0);
                    Log.v(LinkdManager.TAG, "requestLinkdIp.onOpFailed:" + errno);
                    LinkdManager.this.notifyLoginResult(false, errno);
                    LinkdManager.this.updateConnectStat(0);
                }

                public IBinder asBinder() {
                    return null;
                }
            })) {
                // When the request was issued, current state is pushed to listeners without
                // changing it.
                forceRefreshConnectStat();
                return;
            }
            return;
        }
        Log.w(TAG, "linkdMgr->doRequestLinkdIp:already requesting linkd ip @" + this.mLastRequestingLinkIpTs.get() + ",now:" + uptime);
        YYDebug.logfile(TAG, "linkdMgr->doRequestLinkdIp: already requesting link ip, ignore. " + this.mLastRequestingLinkIpTs.get() + ",now:" + uptime);
    }

    /**
     * Full LBS login with the given auth type: the address queue is emptied and the request
     * throttle reset, so only the list returned by this login is tried.
     */
    public void connect(LoginLbsAuthType authType, final IResultListener l) {
        YYDebug.logfile(TAG, "linkdMgr->connect(),authType=" + authType + "l=" + l);
        synchronized (this.mLoginListeners) {
            this.mLoginListeners.add(l);
        }
        synchronized (this.mTcpAddrGuard) {
            if (this.mTcpAddrs == null) {
                this.mTcpAddrs = new LinkedList();
            } else {
                this.mTcpAddrs.clear();
            }
            this.mLastRequestingLinkIpTs.set(0);
        }
        updateNetworkInfo();
        // On success the updated server list is parsed and doConnect tries it; on failure waiters
        // get errno and state returns to 0.
        if (this.mLbs.login(authType, new IResultListener() {
            public void onOpSuccess() {
                Log.v(LinkdManager.TAG, "login lbs.onOpSuccess");
                LinkdManager.this.parseIpInfo(LinkdManager.this.mConfig.userData().linkAddrs);
                LinkdManager.this.doConnect();
            }

            public void onOpFailed(int errno) {
                Log.v(LinkdManager.TAG, "login lbs.onOpFailed:" + errno);
                LinkdManager.this.notifyLoginResult(false, errno);
                LinkdManager.this.updateConnectStat(0);
            }

            public IBinder asBinder() {
                return null;
            }
        })) {
            forceRefreshConnectStat();
        }
    }

    /**
     * Holds both this monitor and the address lock; a queue not yet created is left as null.
     */
    public synchronized void clearAddrs() {
        synchronized (this.mTcpAddrGuard) {
            if (this.mTcpAddrs != null) {
                Log.d(TAG, "clearAddrs cleared:" + this.mTcpAddrs.size());
                this.mTcpAddrs.clear();
            }
        }
    }

    public void addConnStatListener(ILinkdConnStatListener l) {
        Log.d(TAG, "linkdMgr->addConnStatListener:" + l);
        synchronized (this.mConnListeners) {
            this.mConnListeners.add(l);
        }
    }

    public void removeConnStatListener(ILinkdConnStatListener l) {
        Log.d(TAG, "linkdMgr->removeConnStatListener:" + l);
        synchronized (this.mConnListeners) {
            this.mConnListeners.remove(l);
        }
    }

    /**
     * Returns 0, 1 or 2 as defined by the LINKD_STATE constants.
     */
    public int connectState() {
        return this.mLinkdState.get();
    }

    public boolean isConnected() {
        return this.mLinkdState.get() == 2;
    }

    public boolean isConnecting() {
        return this.mLinkdState.get() == 1;
    }

    /**
     * Listeners are called on the caller's thread right after the value is stored.
     */
    final void updateConnectStat(int newState) {
        Log.v(TAG, "updateConnectStat:" + newState);
        this.mLinkdState.set(newState);
        forceRefreshConnectStat();
    }

    /**
     * Works on a copy so listeners can register or unregister while it runs; one removed in the
     * meantime is skipped, and each call reads the state afresh.
     */
    private void forceRefreshConnectStat() {
        ArrayList<ILinkdConnStatListener> l = new ArrayList();
        synchronized (this.mConnListeners) {
            l.addAll(this.mConnListeners);
        }
        Iterator it = ((ArrayList) l).iterator();
        while (it.hasNext()) {
            ILinkdConnStatListener listener = (ILinkdConnStatListener) it.next();
            boolean stillRegistered;
            synchronized (this.mConnListeners) {
                stillRegistered = this.mConnListeners.contains(listener);
            }
            if (stillRegistered) {
                listener.onLinkdConnStat(this.mLinkdState.get());
            }
        }
    }

    public void setEventListener(LinkdManager.OnLinkdEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * State is set to 0 and listeners told before both connections are closed with reason 19 and
     * cleared.
     */
    public synchronized void disconnect() {
        Log.i(TAG, "##linkd disconnect(). state:" + this.mLinkdState + "->0");
        updateConnectStat(0);
        YYDebug.logfile(TAG, "## linkd disconnecting. tcp-conn=" + this.mTcpConn);
        if (this.mConnConnecting != null) {
            this.mConnConnecting.close(19);
            this.mConnConnecting = null;
        }
        if (this.mTcpConn != null) {
            this.mTcpConn.close(19);
            this.mTcpConn = null;
        }
    }

    /**
     * Returns true when the send is queued, not when it is written; if the connection is gone when
     * the task runs, the buffer is dropped.
     */
    public boolean send(final ByteBuffer buffer) {
        boolean ok = true;
        if (this.mTcpConn != null) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    if (LinkdManager.this.mTcpConn != null) {
                        LinkdManager.this.mTcpConn.send(buffer);
                    }
                }
            });
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Only checks for a live connection now; the posted task hands the buffer and its expected
     * response URI to mEnsureSender.
     */
    public boolean ensureSend(final ByteBuffer buffer, final int resUri) {
        boolean ok = true;
        if (this.mTcpConn != null) {
            this.mHandler.post(new Runnable() {
                public void run() {
                    LinkdManager.this.mEnsureSender.send(buffer, resUri);
                }
            });
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Wrapped packets (URI 68119) are unpacked and dispatched under their inner URI to wrap
     * handlers only; other URIs go to plain handlers. Both paths tell mEnsureSender which URI
     * arrived.
     */
    public void onData(int uri, ByteBuffer buffer, boolean isTcp) {
        int i;
        if (uri == 68119) {
            IProtoHelper.skipHeader(buffer);
            PCS_WrapRequest req = new PCS_WrapRequest();
            try {
                req.unmarshall(buffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            Log.v(TAG, "[linkdconn]recv wrapped: uri=" + req.mUri + ",size=" + req.mPacketData.length);
            this.mEnsureSender.onRes(req.mUri);
            // Handlers run over a copy, and the contains check skips any removed during dispatch;
            // each gets its own ByteBuffer over the payload.
            ArrayList<WrapUriDataHandler> handlers = (ArrayList) this.mWrapHandlers.get(req.mUri);
            if (handlers != null) {
                ArrayList<WrapUriDataHandler> copied = new ArrayList();
                copied.addAll(handlers);
                Iterator it = copied.iterator();
                while (it.hasNext()) {
                    WrapUriDataHandler h = (WrapUriDataHandler) it.next();
                    if (handlers.contains(h)) {
                        h.onWrappedData(req.mUri, ByteBuffer.wrap(req.mPacketData));
                    }
                }
            }
            RemoteCallbackList<IWrapUriDataHandler> ihandlers = (RemoteCallbackList) this.mIWrapHandlers.get(req.mUri);
            if (ihandlers != null) {
                // Every beginBroadcast must be matched by finishBroadcast, and a failing remote
                // handler does not stop the loop.
                int N_IHANDLERS = ihandlers.beginBroadcast();
                for (i = 0; i < N_IHANDLERS; i++) {
                    IWrapUriDataHandler ih = ihandlers.getBroadcastItem(i);
                    try {
                        ih.onWrappedData(req.mUri, req.mPacketData);
                    } catch (RemoteException e2) {
                        Log.e(TAG, "linkdManager.onWrappedData failed", e2);
                    }
                }
                ihandlers.finishBroadcast();
                return;
            }
            return;
        }
        this.mEnsureSender.onRes(uri);
        ArrayList<UriDataHandler> handlers2 = (ArrayList) this.mHandlers.get(uri);
        if (handlers2 != null) {
            ArrayList<UriDataHandler> copied2 = new ArrayList();
            copied2.addAll(handlers2);
            // Each handler reads from the same buffer, so its position is reset to the saved start
            // before every call.
            int pos = buffer.position();
            Iterator it2 = copied2.iterator();
            while (it2.hasNext()) {
                UriDataHandler h2 = (UriDataHandler) it2.next();
                if (handlers2.contains(h2)) {
                    buffer.position(pos);
                    h2.onData(uri, buffer, isTcp);
                }
            }
        }
        RemoteCallbackList<IUriDataHandler> ihandlers2 = (RemoteCallbackList) this.mIHandlers.get(uri);
        if (ihandlers2 != null) {
            // The data is copied to a byte array once and shared by all binder handlers.
            byte[] data = Utils.toBytes(buffer);
            int N_IHANDLERS2 = ihandlers2.beginBroadcast();
            for (i = 0; i < N_IHANDLERS2; i++) {
                IUriDataHandler ih2 = ihandlers2.getBroadcastItem(i);
                try {
                    ih2.onData(uri, data, isTcp);
                } catch (RemoteException e22) {
                    Log.e(TAG, "linkd.urihandler failed, uri:" + uri + ",bytes:" + data.length, e22);
                }
            }
            ihandlers2.finishBroadcast();
        }
    }

    /**
     * Creates the URI's list on first use; a handler registered twice is kept once, so it runs
     * once per packet.
     */
    public void regUriHandler(int uri, UriDataHandler h) {
        ArrayList<UriDataHandler> handlers = (ArrayList) this.mHandlers.get(uri);
        if (handlers == null) {
            handlers = new ArrayList();
            this.mHandlers.put(uri, handlers);
        }
        if (!handlers.contains(h)) {
            handlers.add(h);
        }
    }

    /**
     * An emptied list stays in the map and is simply skipped at dispatch.
     */
    public void unregUriHandler(int uri, UriDataHandler h) {
        ArrayList<UriDataHandler> handlers = (ArrayList) this.mHandlers.get(uri);
        if (handlers != null && handlers.contains(h)) {
            handlers.remove(h);
        }
    }

    public void regWrapUriHandler(int uri, WrapUriDataHandler h) {
        ArrayList<WrapUriDataHandler> handlers = (ArrayList) this.mWrapHandlers.get(uri);
        if (handlers == null) {
            handlers = new ArrayList();
            this.mWrapHandlers.put(uri, handlers);
        }
        if (!handlers.contains(h)) {
            handlers.add(h);
        }
    }

    public void unregWrapUriHandler(int uri, WrapUriDataHandler h) {
        ArrayList<WrapUriDataHandler> handlers = (ArrayList) this.mWrapHandlers.get(uri);
        if (handlers != null && handlers.contains(h)) {
            handlers.remove(h);
        }
    }

    public void setPushListener(ISleepDataListener listener) {
        this.mPushListener = listener;
    }

    public void setPushStateChangeListener(LinkdManager.ISleepStateChangeListener listener) {
        this.mStateChangeListener = listener;
    }

    /**
     * Sends one sleep ping (URI 11799) while connected. If no connection exists or the send fails,
     * the connection is handed to onDisconnected with reason 11. The wake lock is released after
     * the attempt in every case.
     */
    public void sendKeepAlive(final SafeWakeLock wlock) {
        this.mHandler.post(new Runnable() {
            public void run() {
                boolean ok = false;
                synchronized (LinkdManager.this) {
                    if (LinkdManager.this.isConnected()) {
                        ByteBuffer buffer = IProtoHelper.protoToByteBuffer(11799, new PCS_IMSleepPing());
                        if (LinkdManager.this.mTcpConn != null && LinkdManager.this.mTcpConn.send(buffer)) {
                            Log.d(LinkdManager.TAG, "[linkd]send push ping success.");
                            YYDebug.logfile(LinkdManager.TAG, "push-conn sent a keep-alive:" + LinkdManager.this.mTcpConn);
                            ok = true;
                            // The ping is counted on the connection only after a successful send.
                            LinkdManager.this.mTcpConn.incPushPingCount();
                        }
                        if (!ok) {
                            Log.w(LinkdManager.TAG, "[linkd]send push ping failed, close cur conn.");
                            LinkdManager.this.onDisconnected(LinkdManager.this.mTcpConn, 11);
                        }
                    }
                    if (wlock != null) {
                        wlock.release();
                    }
                }
            }
        });
    }

    /**
     * Acts only on a sleep-to-normal transition: the live connection switches mode and the
     * listener is told. Repeated wake events do nothing.
     */
    public void onWakeup() {
        this.mHandler.post(new Runnable() {
            public void run() {
                synchronized (LinkdManager.this) {
                    Log.i(LinkdManager.TAG, "[linkd]system wakeup.");
                    if (LinkdManager.this.mIsSleepMode) {
                        LinkdManager.this.mIsSleepMode = false;
                        if (LinkdManager.this.isConnected()) {
                            LinkdManager.this.mTcpConn.switchMode();
                        }
                        if (LinkdManager.this.mStateChangeListener != null) {
                            LinkdManager.this.mStateChangeListener.onEnterNormalMode();
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirror of onWakeup for normal-to-sleep; onLoginSuccess also reads this flag, so connections
     * that log in later start in push ping mode.
     */
    public void onEnterSleep() {
        this.mHandler.post(new Runnable() {
            public void run() {
                synchronized (LinkdManager.this) {
                    Log.i(LinkdManager.TAG, "[linkd]system enter sleep.");
                    YYDebug.logfile(LinkdManager.TAG, "[linkd]system enter sleep.");
                    if (!LinkdManager.this.mIsSleepMode) {
                        LinkdManager.this.mIsSleepMode = true;
                        if (LinkdManager.this.isConnected()) {
                            LinkdManager.this.mTcpConn.switchMode();
                        }
                        if (LinkdManager.this.mStateChangeListener != null) {
                            LinkdManager.this.mStateChangeListener.onEnterPushMode();
                        }
                    }
                }
            }
        });
    }

    public boolean isInSleepMode() {
        return this.mIsSleepMode;
    }

    /**
     * Wraps the array without copying and defers to the buffer version.
     */
    public boolean send(byte[] data) {
        return send(ByteBuffer.wrap(data));
    }

    public boolean ensureSend(byte[] data, int resUri) {
        return ensureSend(ByteBuffer.wrap(data), resUri);
    }

    /**
     * RemoteCallbackList ignores a binder that is already registered and drops it when its process
     * dies.
     */
    public void regUriHandler(int uri, IUriDataHandler ih) {
        Log.v(TAG, "regUriHandler uri=" + uri + ", ih=" + ih);
        RemoteCallbackList<IUriDataHandler> handlers = (RemoteCallbackList) this.mIHandlers.get(uri);
        if (handlers == null) {
            handlers = new RemoteCallbackList();
            this.mIHandlers.put(uri, handlers);
        }
        handlers.register(ih);
    }

    /**
     * Unregistering from a URI that has no list does nothing.
     */
    public void unregUriHandler(int uri, IUriDataHandler ih) {
        Log.v(TAG, "unregUriHandler uri=" + uri + ", ih=" + ih);
        RemoteCallbackList<IUriDataHandler> handlers = (RemoteCallbackList) this.mIHandlers.get(uri);
        if (handlers != null) {
            handlers.unregister(ih);
        }
    }

    /**
     * Same bookkeeping as regUriHandler, keyed by the inner URI of wrapped packets.
     */
    public void regWrapUriHandler(int uri, IWrapUriDataHandler h) {
        Log.v(TAG, "regWrapUriHandler uri=" + uri + ", ih=" + h);
        RemoteCallbackList<IWrapUriDataHandler> handlers = (RemoteCallbackList) this.mIWrapHandlers.get(uri);
        if (handlers == null) {
            handlers = new RemoteCallbackList();
            this.mIWrapHandlers.put(uri, handlers);
        }
        handlers.register(h);
    }

    public void unregWrapUriHandler(int uri, IWrapUriDataHandler h) {
        Log.v(TAG, "unregWrapUriHandler uri=" + uri + ", ih=" + h);
        RemoteCallbackList<IWrapUriDataHandler> handlers = (RemoteCallbackList) this.mIWrapHandlers.get(uri);
        if (handlers != null) {
            handlers.unregister(h);
        }
    }

    /**
     * Only stored here; isForeground returns it.
     */
    public void setForeground(boolean isForeground) {
        this.mIsForeground = isForeground;
    }

    public boolean isForeground() {
        return this.mIsForeground;
    }

    /**
     * Empties the address queue when the network type changes or, while on type 1 (read as Wi-Fi),
     * when the SSID changes. For example, type 1 with SSID "a" followed by type 1 with SSID "b"
     * clears the queue; going to another type leaves the old SSID stored until type 1 returns.
     */
    private void updateNetworkInfo() {
        int curNetType = Utils.getMyNetworkType(this.mContext);
        String curWifiSSID = null;
        if (curNetType == 1) {
            WifiInfo wi = ((WifiManager) this.mContext.getSystemService("wifi")).getConnectionInfo();
            if (wi != null) {
                curWifiSSID = wi.getSSID();
            }
        }
        if (this.mLastNetType != curNetType) {
            YYDebug.logfile(TAG, "[yyservice]clear cur linkd addrs due to net type change:" + this.mLastNetType + " -> " + curNetType);
            clearAddrs();
            this.mLastNetType = curNetType;
            if (curNetType == 1) {
                this.mLastWifiSSID = curWifiSSID;
            }
        } else if (this.mLastNetType == 1 && !TextUtils.equals(this.mLastWifiSSID, curWifiSSID)) {
            YYDebug.logfile(TAG, "[yyservice]clear cur linkd addrs due to wifi SSID change:" + this.mLastWifiSSID + " -> " + curWifiSSID);
            clearAddrs();
            this.mLastWifiSSID = curWifiSSID;
        }
    }

    /**
     * Posted by doConnect for each attempt; setConn replaces the tracked connection each time, so
     * a firing task reports only the latest one, with reason 13.
     */
    static class ConnTimeoutTask implements Runnable {
        private LinkdConn mConn;
        final LinkdManager manager;

        ConnTimeoutTask(LinkdManager manager) {
            this.manager = manager;
        }

        public void setConn(LinkdConn conn) {
            this.mConn = conn;
        }

        public void run() {
            Log.w("lorlator-linkd", "ConnTimeoutTask.run mConn=" + this.mConn);
            this.manager.onDisconnected(this.mConn, 13);
        }
    }

    /**
     * Called from the power-event tasks under this manager's monitor, once per actual mode change.
     */
    public static interface ISleepStateChangeListener {
        void onEnterNormalMode();

        void onEnterPushMode();
    }

    /**
     * Notified when a connection is dropped with reason 18.
     */
    public static interface OnLinkdEventListener {
        void onLinkdKickOff();
    }
}
