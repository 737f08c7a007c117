/*
 * Drives one linkd connection over TCP or UDP. Once the channel connects, it sends a prepare-login
 * request built from the user data, and on a successful reply it sends the login request,
 * resending each step on a timer until a final result reaches the connect listener. Incoming
 * packets are copied and posted to the request handler thread, where they are routed by uri either
 * to this object's own handler or to the LinkdManager. After login, liveness is kept either by an
 * active ping or by push keep-alives, chosen by sleep mode. Any incoming data resets a ping
 * counter, and too many unanswered pings close the connection, which reports a disconnect or a
 * login failure depending on whether login had succeeded.
 */
package com.yy.sdk.linkd;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.network.AbstractChannel;
import com.yy.sdk.network.ILinkHandler;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.linkd.PCS_GlobalKick;
import com.yy.sdk.proto.linkd.PCS_LoginLinkd;
import com.yy.sdk.proto.linkd.PCS_LoginLinkdRes;
import com.yy.sdk.proto.linkd.PCS_PingImLinkd;
import com.yy.sdk.proto.linkd.PCS_PrepareLoginLinkd;
import com.yy.sdk.proto.linkd.PCS_PrepareLoginLinkdRes;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.sleep.KeepAliveUtil;
import com.yy.sdk.sleep.ScreenMonitor;
import com.yy.sdk.util.ClientVerUtil;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.DeviceId;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * does low level linkd connection handling, like login handshake, ping
 * and kick handling.
 */
public class LinkdConn implements ILinkHandler, UriDataHandler {
    private static final String TAG = "lorlator-linkd";
    
    /**
     * Delay between active pings while the manager is not in the foreground: 1000 * 20 ms, that is
     * 20 seconds.
     */
    private static final long LINKD_BG_PING_INTERVAL = 1000 * 20;
    
    /**
     * Active pings add 1 to the counter and push pings add 2, so the connection closes on the
     * fourth unanswered active ping (count 4 > 3) or the second unanswered push ping (count 4 >
     * 3).
     */
    private static final int kPingCountLimit = 3;

    // if not pingCount above this, will check the connect status
    private AtomicInteger mPingCount = new AtomicInteger();
    
    /**
     * Channel callbacks post their work onto this handler, and the login timeout check and the
     * ping task are scheduled on it as well.
     */
    Handler mHandler = Daemon.reqHandler();
    
    /**
     * Holds the last login packet sent and its resend schedule. The total time is split into
     * maxCount + 1 equal slices. With total T and MAX_SEND_COUNT 2, resends fall due at start +
     * T/3 and start + 2T/3. The connection closes once the check runs at or after start + T.
     * Checks run once a second, so each action can lag by up to a second.
     */
    static class LoginStepItem {
        static int TOTAL_TIME = SDKTimeouts.IP_READ_TIMEOUT;
        static int MAX_SEND_COUNT = 2;
        
        public LoginStepItem(ByteBuffer item, int ts, int maxCount) {
            mLoginItem = item;
            mSendTotalTs = ts;
            mReSendMaxCount = maxCount;
            mResendCount = 0;
            mStartTS = SystemClock.elapsedRealtime();
            mNextTS = mStartTS + mSendTotalTs/(mReSendMaxCount + 1);
        }
        long mStartTS;//开始发送该step时的 elapsedRealtime
        long mNextTS;//下次重发大于该步骤的时间戳
        int mSendTotalTs; //登录过程，总时间
        int mResendCount; //该步骤重发的次数
        ByteBuffer mLoginItem;
        int mItemType;
        int mReSendMaxCount;//重传最大次数
    }
    LoginStepItem mLoginStepItem;
    
    public interface ConnectionMonitor {
        public void onDisconnected(LinkdConn linkd, int reason);
    }
    private ConnectionMonitor mConnMonitor;

    private SDKState mSdkState;

    private AbstractChannel mChannel;

    private boolean mIsTcp;

    private Context mContext;

    byte[] mCookie;

    /**
     * Maps a uri to its handler. Registered uris are routed to this object, and every other uri
     * goes to the LinkdManager. The map is cleared in close, so later data falls through to the
     * manager.
     */
    private SparseArray mUriHandlers = new SparseArray();

    LinkdManager mLinkdManager;

    ScreenMonitor mScreenMonitor;

    // if the channel has connected ok(udp bind or tcp connect)
    boolean mIsChannelOK;
    // if the linkd connection has setup ok(login ok)
    boolean mIsConnected;

    /**
     * Receives at most one success or failure result. It is nulled after a successful call so that
     * later notifications, such as the one from close, do not reach it again.
     */
    private IResultListener mConnectResultListener;

    public LinkdConn(Context context, InetSocketAddress addr, boolean isTcp,
            LinkdManager manager, ScreenMonitor screenMonitor, SDKState state) {
        Log.v(TAG, "new LinkdClient(" + addr + ", " + isTcp + ")");
        
        mContext = context;
        mLinkdManager = manager;
        mConnMonitor = manager;
        mScreenMonitor = screenMonitor;
        mSdkState = state;
        mIsTcp = isTcp;

        if (isTcp) {
            mChannel = AbstractChannel.createTCPChannel(addr, null, 5380, this);
        } else {
            mChannel = AbstractChannel.createUDPChannel(addr, 0, this);
        }
    }

    public boolean isTcp() {
        return mIsTcp;
    }
    
    @Override
    public void onConnected() {
        Log.v(TAG, "onConnected");
        // Set before posting so that onError can tell a dropped connection (reason 11) from a
        // failed connect (reason 10).
        mIsChannelOK = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // prepareLogin returns false when the stored cookie is null or empty, or when the
                // send fails.
                if (!prepareLogin(mCookie)) {
                    Log.e(TAG, "linkd conn login failed.");
                    close(11);
                }
            }
        });
    }

    @Override
    public void onError() {
        Log.v(TAG, "onError");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // if we had connected, say disconnect, otherwise say connect
                // failed
                if (mIsChannelOK) {
                    close(11);
                } else {
                    close(10);
                }
            }
        });
    }

    @Override
    public void onData(ByteBuffer data) {
        // Any incoming packet counts as proof of life and resets the ping counter, not just a ping
        // reply.
        mPingCount.set(0);

        final int uri = IProtoHelper.peekUri(data);
        Log.v(TAG, "onData uri=" + uri + ", len=" + data.limit());
        

        // The copy is taken from position 0, however far peekUri read, because the handler task
        // runs later. data is rewound afterwards so its position is back at 0 for the caller. The
        // flip makes the copy readable from 0 to its length.
        final ByteBuffer buffer = ByteBuffer.allocate(data.limit());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) data).rewind();
        buffer.put(data);
        ((Buffer) data).rewind();
        ((Buffer) buffer).flip();
        
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Handlers are called with isFragment true, so each one skips the protocol header
                // before unmarshalling.
                UriDataHandler handler = (UriDataHandler)mUriHandlers.get(uri);
                if (handler != null) {
                    handler.onData(uri, buffer, true);
                } else {
                    mLinkdManager.onData(uri, buffer, true);
                }
            }
        });
    }
    
    /**
     * may call after linkd conn got disconnect 
     * @param reason
     */
    private void notifyDisconnect(int reason) {
        
        // Dumps the current stack for debugging, then reports to the monitor, which is the
        // LinkdManager passed to the constructor.
        YYDebug.dumpStack(TAG, this);
        
        if (mConnMonitor != null) {
            mConnMonitor.onDisconnected(this, reason);
        }
    }

    /**
     * may call after we had login ok
     * @param reason
     */
    private void notifyLoginSucceed(int reason) {
        // Marking the connection as connected makes a later close report a disconnect instead of a
        // login failure, and it keeps the ping task running.
        mIsConnected = true;
        stopLoginTimeoutCheck();

        if (mConnectResultListener != null) {
            try {
                mConnectResultListener.onOpSuccess();
                mConnectResultListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void notifyLoginFailed(int reason) {
        mIsConnected = false;
        stopLoginTimeoutCheck();
        
        if (mConnectResultListener != null) {
            try {
                mConnectResultListener.onOpFailed(reason);
                mConnectResultListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * asynchronized begin connectLinkd to linkd service
     */
    public boolean connect(byte[] cookie, IResultListener listener) {
        // The cookie is only checked for emptiness in prepareLogin, which runs after onConnected.
        // The result arrives asynchronously through the listener, while the return value only
        // tells whether the channel connect was started.
        mCookie = cookie;
        mConnectResultListener = listener;

        // register uri handlers
        regUriHandler(512535, this);
        regUriHandler(513047, this);
        regUriHandler(34839, this);
        regUriHandler(128279, this);

        // support proxy
        if (mSdkState != null && mSdkState.isEnableProxy()) {
            InetSocketAddress proxy = mSdkState.getProxy();

            boolean needLogin = mSdkState.isEnableProxyAuthName();
            String[] authInfo = null;
            if (needLogin) {
                authInfo = mSdkState.getProxyAuthInfo();
            }

            mChannel.setProxy(proxy, needLogin, authInfo);
        }

        return mChannel.connect();
    }

    final void startLoginTimeoutCheck() {
        // The check polls once a second instead of being scheduled for mNextTS, so it keeps
        // working when mNextTS moves forward after a resend.
        mHandler.postDelayed(mLoginTimeoutTask, 1000);
    }
    
    private void stopLoginTimeoutCheck() {
        mHandler.removeCallbacks(mLoginTimeoutTask);
    }
    
    private Runnable mLoginTimeoutTask = new Runnable() {
        
        @Override
        public void run() {
            if(mLoginStepItem == null) {
                return;
            }
            // If the current step is not yet due, the check only reschedules itself. Otherwise it
            // resends the step's packet, or closes with reason 13 once the resend count has
            // reached its maximum.
            if(mLoginStepItem != null && mLoginStepItem.mNextTS > SystemClock.elapsedRealtime()) {
                startLoginTimeoutCheck();
            }else{
                Log.i(TAG, "linkd login timeout check" + " resendcount(" + mLoginStepItem.mResendCount + ") max(" + mLoginStepItem.mReSendMaxCount+")");
                if(mLoginStepItem.mResendCount >= mLoginStepItem.mReSendMaxCount) {
                    // closed
                    close(13);
                }else{
                    // resend this packet
                    Log.i(TAG, "linkd login timeout check" + " resend.");
                    mLoginStepItem.mResendCount++;
                    // next resend ts 
                    mLoginStepItem.mNextTS += mLoginStepItem.mSendTotalTs/(mLoginStepItem.mReSendMaxCount+1);
                    send(mLoginStepItem.mLoginItem);
                    startLoginTimeoutCheck();
                }
            }
        }
    };
    
    /**
     * The cookie argument only gates the request; the cookie actually sent comes from the
     * manager's user data.
     */
    final boolean prepareLogin(byte[] cookie) {

        PCS_PrepareLoginLinkd req;
        ByteBuffer bf = null;
        boolean bRet = false;
        if(cookie != null && cookie.length > 0 ) {
            SDKUserData userData = mLinkdManager.getUserData();
            req = new PCS_PrepareLoginLinkd();
            req.uid = userData.uid;
            req.cookie = userData.cookie;
            req.secret = userData.appSecret;
            req.userName = userData.name;
            req.deviceId = DeviceId.get(mContext);
            //client_ver, network_type
            req.userFlag = ClientVerUtil.composeClientVer(ClientVerUtil.utilNetTypeToClientNetType(Utils.getMyNetworkType(mContext)));
            // The request reports a different status while the manager is in sleep mode.
            if(mLinkdManager.isInSleepMode()){
                req.status = 7;
            }else{
                req.status = 0;
            }
            req.passwordMd5 = null;
            req.sdkVersion = YYMobileSDK.getVersionCode();
    
            Log.d(TAG, req.toString());
            // Sent under uri 512279; the reply is handled as 512535 in onData.
            bf = IProtoHelper.protoToByteBuffer(512279, req);
            mLoginStepItem = new LoginStepItem(bf, LoginStepItem.TOTAL_TIME, LoginStepItem.MAX_SEND_COUNT);
            // The pending check is removed before a new one is posted, so only one timeout chain
            // runs for the new step.
            stopLoginTimeoutCheck();
            startLoginTimeoutCheck();
            bRet = send(bf);
        }else{
            Log.e(TAG, "cannot prepareLogin with empty login");
        }
        return bRet;
    }

    /**
     * Second login step, sent only after a successful prepare reply. It replaces the step item, so
     * the timeout check now resends this packet and gives it a fresh full time budget.
     */
    private boolean login() {
        Log.d(TAG, "logining send PCS_LoginLinkd");
        PCS_LoginLinkd req = new PCS_LoginLinkd();
        ByteBuffer bf = IProtoHelper.protoToByteBuffer(512791, req);//设置协议头的uri，并把对象转换成buffer

        mLoginStepItem = new LoginStepItem(bf, LoginStepItem.TOTAL_TIME, LoginStepItem.MAX_SEND_COUNT);
        stopLoginTimeoutCheck();
        startLoginTimeoutCheck();
        return send(bf);
    }

    final void incPingCount() {
        if(mPingCount.incrementAndGet() > kPingCountLimit) {
            Log.i(TAG, "incPingCount mismatch");
            YYDebug.logfile(TAG, "close linkd conn as ping not balance.");
            close(11);
        }
    }

    /**
     * Push keep-alives count double. Starting from 0, one unanswered push ping gives 2 and the
     * next gives 4, which exceeds the limit.
     */
    public void incPushPingCount() {
        if(mPingCount.addAndGet(2) > kPingCountLimit) {
            Log.e(TAG, "incPushPingCount mismatch");
            YYDebug.logfile(TAG, "close linkd conn as push ping not balance.");
            close(11);
        }
    }

    /**
     * Registering 791 routes ping replies here, where they are ignored. The counter reset has
     * already happened in onData(ByteBuffer). The first ping is posted right away.
     */
    public void startActivePing() {
        regUriHandler(791, this);
        mHandler.post(mPingTask);
    }

    public void stopActivePing() {
        mHandler.removeCallbacks(mPingTask);
    }

    public void startPushPing() {
        KeepAliveUtil.startKeepAlives(mContext);
    }

    public void stopPushPing() {
        KeepAliveUtil.stopKeepAlives(mContext);
    }

    Runnable mPingTask = new Runnable() {
        public void run() {
            // Once the connection is no longer marked connected, the task stops rescheduling
            // itself, which ends the ping chain.
            if (mIsConnected) {
                // send ping
                PCS_PingImLinkd pingReq = new PCS_PingImLinkd();

                boolean screenOn = mScreenMonitor.isScreenOn();
                pingReq.markIsScreenOn(screenOn);

                send(IProtoHelper.protoToByteBuffer(791, pingReq));
                Log.d(TAG, "sendPing, screenOn=" + screenOn);

                incPingCount();
                // In the foreground, pings are sent every half of IP_READ_TIMEOUT; in the
                // background, every LINKD_BG_PING_INTERVAL.
                if(mLinkdManager.isForeground()) {
                    mHandler.postDelayed(mPingTask, SDKTimeouts.IP_READ_TIMEOUT/2);
                }else{
                    mHandler.postDelayed(mPingTask, LINKD_BG_PING_INTERVAL);
                }
            }
        }
    };

    @Override
    public void onData(int uri, ByteBuffer data, boolean isFragment) {
        try {
            switch (uri) {
            case 512535: {
                if ( isFragment ) {
                    IProtoHelper.skipHeader(data);
                }
                PCS_PrepareLoginLinkdRes prepareRes = new PCS_PrepareLoginLinkdRes();
                boolean loginSent = false;
                try {
                    prepareRes.unmarshall(data);
                    Log.d(TAG, prepareRes.toString());

                    // login is attempted only on SUCCESS. If unmarshalling throws, res keeps its
                    // default value and falls through to the failure mapping below.
                    if (prepareRes.res == LoginResCode.SUCCESS && login()) {
                        loginSent = true;
                    }
                } catch (InvalidProtocolData e1) {
                    e1.printStackTrace();
                }        
                
                // Known result codes map to specific failure reasons, and anything else maps to
                // 16. Failure stops the timeout check but does not close the channel.
                if ( !loginSent ) {
                    if (prepareRes.res == LoginResCode.INVALID_COOKIE) {
                        notifyLoginFailed(22);
                    } else if (prepareRes.res == LoginResCode.APP_BLACKLIST) {
                        notifyLoginFailed(24);
                    } else if (prepareRes.res == LoginResCode.USER_BLACKLIST) {
                        notifyLoginFailed(25);
                    } else if (prepareRes.res == LoginResCode.INVALID_APPSECRET) {
                        notifyLoginFailed(21);
                    } else if (prepareRes.res == LoginResCode.USER_AUTH_FAIL) {
                        notifyLoginFailed(23);
                    } else {
                        notifyLoginFailed(16);
                    }
                }
                break;
            }
            case 513047: {
                PCS_LoginLinkdRes res = new PCS_LoginLinkdRes();
                if ( isFragment ) {
                    IProtoHelper.skipHeader(data);
                }
                // An unmarshal failure here is caught by the outer catch and only logged. No
                // result is reported, and the timeout check later resends the login or closes with
                // reason 13.
                res.unmarshall(data);
                Log.d(TAG, res.toString());
                if (res.res == LoginResCode.SUCCESS.intValue()) {
                    notifyLoginSucceed(200);
                } else if (res.res == LoginResCode.INVALID_COOKIE.intValue()) {
                    notifyLoginFailed(22);
                } else if (res.res == LoginResCode.APP_BLACKLIST.intValue()) {
                    notifyLoginFailed(24);
                } else if (res.res == LoginResCode.USER_BLACKLIST.intValue()) {
                    notifyLoginFailed(25);
                } else if (res.res == LoginResCode.INVALID_APPSECRET.intValue()) {
                    notifyLoginFailed(21);
                } else if (res.res == LoginResCode.USER_AUTH_FAIL.intValue()) {
                    notifyLoginFailed(23);
                } else {
                    notifyLoginFailed(16);
                }
                break;
            }
            case 791: // return ping response
                break;
            case 34839:
                PCS_GlobalKick kickReq = new PCS_GlobalKick();
                if ( isFragment ) {
                    IProtoHelper.skipHeader(data);
                }
                kickReq.unmarshall(data);
                // A kick for cookie expiry closes with reason 29, and any other kick cause closes
                // with reason 18.
                if (kickReq.kickCause == PCS_GlobalKick.KICK_CAUSE_COOKIE_EXPIRE) {
                    close(29);
                } else {
                    close(18);
                }
                break;
            case 1047:
                close(17);
                break;
            default:
                break;
            }
        } catch (InvalidProtocolData e) {
            Log.w(TAG,
                    "unmarshal failed uri=0x" + Integer.toHexString(uri), e);
        }
    }

    /**
     * Timers are stopped first, so no ping, keep-alive or resend fires after the channel closes. A
     * login failure reported here reaches the listener only if no result was delivered before.
     */
    public void close(int reason) {
        stopActivePing();
        stopPushPing();
        stopLoginTimeoutCheck();

        mChannel.close();
        mUriHandlers.clear();

        if (mIsConnected) {
            notifyDisconnect(reason);
        } else {
            notifyLoginFailed(reason);
        }
        // 避免重复调用close时多次通知disconnect
        mIsConnected = false;
    }

    /**
     * Returns the channel's send result, which prepareLogin and login pass back to their callers.
     */
    public boolean send(ByteBuffer buff) {
        return mChannel.sendData(buff);
    }

    private void regUriHandler(int uri, UriDataHandler handler) {
        mUriHandlers.put(uri, handler);
    }
    
    /**
     * Sleep mode uses push keep-alives and the awake mode uses the active ping. Each branch stops
     * the other mechanism first, so only one runs at a time.
     */
    public void switchMode() {
        if ( mLinkdManager.isInSleepMode() ) {
            stopActivePing();
            startPushPing();
        } else {
            stopPushPing();
            startActivePing();
        }
    }
}
