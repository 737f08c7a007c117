/*
 * Runs the client side of the SDK service behind the IYYClient binder. The constructor builds one
 * YYConfig and one SDKState and passes them to the LBS, linkd, call, group, message, offline and
 * stat managers. login() picks one of several outcomes: wait for a pending LBS login, reuse a
 * connection, report no network, replace a connection in progress, connect with credentials, or
 * connect with the stored cookie. Connection results come back through mConnectResultListener and
 * onLinkdConnStat. Together with keepBackground and mLoginedOnce, they decide whether the
 * ReconnectScheduler is enabled and what the remote ISdkClientListener is told.
 */
package com.yy.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.linkd.ILinkdConnStatListener;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.network.NIORunner;
import com.yy.sdk.offline.OfflineProcessor;
import com.yy.sdk.offline.OfflineWrapDispatcher;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.contacts.AppUserQuerier;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.sleep.ScreenMonitor;
import com.yy.sdk.sleep.SleepyDetector;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.stat.StatManager;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.FileLogger;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.One2OneSequenceGenerator;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;
import com.yy.sdk.util.YYPhoneStateListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The instance registers itself as the linkd connection-state and event listener, the MsgManager
 * 1v1 listener, the UserQuerier result listener and, once setLogIPC gets a non-null sink, the Log
 * listener, so all of those callbacks come back to this object.
 */
public class YYClient extends IYYClient.Stub implements ILinkdConnStatListener, LinkdManager.OnLinkdEventListener, MsgManager.On1v1MessageListener, ILogListener, UserQuerier.IUserQueryListener {
    /**
     * Name of an empty marker file in the app's files directory; because it lives on disk, a
     * kick-off stays recorded across process restarts until clearKickFlag deletes it.
     */
    private static final String KICK_FLAG_FILE = "lorlator_kicked";
    private static final String TAG = "lorlator-svc";
    /**
     * Holds only the most recently posted LoginTimeout, which is the one that stopLoginTimeout
     * removes from mHandler.
     */
    private Runnable mLoginTimeout;
    /**
     * Set by login(); it stays null until the first login, so every callback path checks it before
     * calling across the binder.
     */
    ISdkClientListener mSdkClientListener;
    private TransparentTrasmitter mTransparentTrasmitter;
    private TransparentTrasmitterMonitor mTrasmitterMonitor;
    private AppUserQuerier mAppUserQuerier;
    private CallManager mCallManager;
    private Context mContext;
    YYConfig mConfig;
    private OfflineProcessor mOfflineProcessor;
    private OfflineWrapDispatcher mOfflineWrapDispatcher;
    LbsManager mLbs;
    LinkdManager mLinkd;
    private YYPhoneStateListener mYYPhoneStateListener;
    private ScreenMonitor mScreenMonitor;
    private SleepyDetector mSleepDetector;
    private SDKState mSdkState;
    private StatManager mStatManager;
    private GroupManager mGroupManager;
    private MsgManager mMsgManager;
    private UserQuerier mUserQuerier;
    ReconnectScheduler mReconnector;

    /**
     * Remote log sink guarded by mLogLock; it is replaced only through setLogIPC.
     */
    private ILogIPC    mLogIPC = null;
    private Object     mLogLock = new Object();

    /**
     * Only level, tag and message cross the binder; the throwable is dropped, and a
     * RemoteException is printed so a failing sink never breaks the caller's logging.
     */
    @Override
    public void onLogThrow(int level, String tag, String msg, Throwable e)
    {
        synchronized (mLogLock)
        {
            try
            {
                if (mLogIPC != null)
                {
                    mLogIPC.onLog(level, tag, msg);
                }
            }
            catch (RemoteException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Holding mLogLock keeps setLogIPC from swapping the sink between the null check and the
     * remote call.
     */
    @Override
    public void onLog(int level, String tag, String msg) 
    {
        synchronized (mLogLock)
        {
            try
            {
                if (mLogIPC != null)
                {
                    mLogIPC.onLog(level, tag, msg);
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Java runs field initializers such as mHandler, mConnectResultListener and mLoginedOnce
     * before this body. State and config are built first because most managers take them, and
     * linkd needs lbs and the screen monitor. The screen monitor can report to linkd only after
     * linkd exists. The offline processor must exist before MsgManager takes it, and then
     * MsgManager's handler is registered under key 0.
     */
    public YYClient(Context context)
    {
        mAppUserQuerier = null;
        mContext = context;
        mSdkState = new SDKState();
        mConfig = new YYConfig(this.mContext);
        mLbs = new LbsManager(this.mContext, mConfig, mSdkState);
        mScreenMonitor = new ScreenMonitor(this.mContext);
        mSleepDetector = new SleepyDetector(this.mContext, mScreenMonitor);
        mLinkd = new LinkdManager(this.mContext, mConfig, mLbs, mScreenMonitor, mSdkState);
        mLinkd.addConnStatListener(this);
        mLinkd.setEventListener(this);
        mScreenMonitor.setStateListener(mLinkd);
        mCallManager = new CallManager(this.mContext, mConfig, mSdkState);
        DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
        mCallManager.setVersion(YYMobileSDK.getVersionCode());
        mCallManager.setResolution(metrics.widthPixels, metrics.heightPixels);
        mCallManager.setDataSource(mLinkd);
        mReconnector = new ReconnectScheduler(this.mContext, mLinkd);
        mAppUserQuerier = new AppUserQuerier(context, mLinkd, mConfig);
        mStatManager = new StatManager(this.mContext, mLinkd, mConfig);
        mGroupManager = new GroupManager(this.mContext, mConfig, mLinkd, mCallManager, mSdkState);
        mOfflineWrapDispatcher = new OfflineWrapDispatcher();
        mOfflineProcessor = new OfflineProcessor(mLinkd, mConfig, this.mContext);
        mMsgManager = new MsgManager(this.mContext, mLinkd, mOfflineWrapDispatcher, mConfig, mGroupManager, this, mOfflineProcessor);
        mOfflineProcessor.regOfflineUriHandler(0, mMsgManager.offlineHandler());
        mYYPhoneStateListener = new YYPhoneStateListener();
        ((TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mYYPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Needs mConfig and mLinkd, which are assigned above.
        initTransparentTrasmitter();
        mUserQuerier = new UserQuerier(mConfig, mLinkd, this);
    }

    /**
     * Connects at start only when the cookie is valid, keepBackground is set and the network is
     * up. The sleep detector still starts without a network as long as the first two hold.
     * Failures go through mConnectResultListener and its three-attempt logic.
     */
    public void init() {
        boolean keepBackgroud;
        if (mConfig.isCookieValid() && mConfig.userData().keepBackground) {
            keepBackgroud = true;
        } else {
            keepBackgroud = false;
        }
        if (keepBackgroud && Utils.isNetworkAvailable(mContext)) {
            Log.v("lorlator-svc", "[client]connect linkd when init()...");
            mLinkd.connect(mConnectResultListener);
        }
        if (keepBackgroud) {
            mSleepDetector.startMonitor();
        }
    }

    /**
     * Only sleep monitoring stops here; linkd and LBS connections stay as they are.
     */
    public void deinit() {
        mSleepDetector.stopMonitor();
    }

    public SleepyDetector sleepDetector() {
        return mSleepDetector;
    }

    public ScreenMonitor screenMonitor() {
        return mScreenMonitor;
    }

    public ReconnectScheduler reconnector() {
        return mReconnector;
    }

    public boolean isLoginedOnce() {
        return mLoginedOnce.get();
    }

    public YYConfig config() {
        return mConfig;
    }

    public LbsManager lbs() {
        return mLbs;
    }

    public LinkdManager linkd() {
        return mLinkd;
    }

    public CallManager callManager() {
        return mCallManager;
    }

    /**
     * mLoginedOnce is cleared first so that a later disconnect in onLinkdConnStat, which now sees
     * keepBackground and mLoginedOnce both false, leaves the reconnector off. Only keepBackground
     * and broadcastAction are reset in the saved user data; unlike onLinkdKickOff, the rest is not
     * cleared.
     */
    public void logout() {
        mLoginedOnce.set(false);
        mReconnector.enable(false);
        mSleepDetector.stopMonitor();
        mConfig.userData().keepBackground = false;
        mConfig.userData().broadcastAction = null;
        mConfig.userData().save();
        Daemon.tryStop();
        mLbs.disconnect();
        mLinkd.disconnect();
        mMsgManager.reset();
        NIORunner.getInstance().tryStop();
    }

    /**
     * Debug mode also initializes the file logger and writes a marker line to it before raising
     * log verbosity.
     */
    public void setDebug(boolean debug) {
        YYDebug.DEBUG = debug;
        if (debug) {
            FileLogger.init(mContext);
            YYDebug.logfile("lorlator-svc", "### lorlator service debug enabled.");
            Log.setLogLevel(2);
            return;
        }
        Log.setLogLevel(6);
    }

    /**
     * Set by login() and reused by every full reconnect attempt and by the reconnector.
     */
    LoginLbsAuthType mAuthType = null;
    /**
     * Counts failures seen by the connect listeners; login() resets it, and so does
     * mConnectResultListener after giving up.
     */
    int retryCount = 0;
    /**
     * Daemon's request handler, where the login timeout is posted and cancelled.
     */
    private Handler mHandler = Daemon.reqHandler();

    /**
     * Shared by init(), login() and the retry paths, so the retry count and the give-up decision
     * are the same whichever path started the connect.
     */
    IResultListener mConnectResultListener = new IResultListener() {
        @Override
        public void onOpFailed(int errorCode) {
            Log.e(TAG, "[client]linkd connect fail.");
            retryCount++;
            if (retryCount < 3) {
                mLinkd.connect(mAuthType, mConnectResultListener);
                return;
            }
            if (mSdkClientListener != null) {
                try {
                    mSdkClientListener.onClientFail(errorCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            retryCount = 0;
            boolean shouldReconnect = mConfig.userData().keepBackground;
            if (!shouldReconnect) {
                shouldReconnect = mLoginedOnce.get();
            }
            Log.d(TAG, "[client]should reconnect:" + shouldReconnect);
            if (!shouldReconnect) {
                mLbs.setisLogin(false);
                mLinkd.disconnect();
            }
            mReconnector.enable(shouldReconnect);
        }

        @Override
        public void onOpSuccess() {
            Log.i(TAG, "[client]linkd connect done.");
            if (mSdkClientListener != null) {
                try {
                    mLoginedOnce.set(true);
                    mSdkClientListener.onLinkdConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };
    /**
     * True after a connection was reported to the listener, false again once login() starts or
     * logout() runs; with keepBackground it decides whether a drop is followed by reconnection.
     */
    AtomicBoolean mLoginedOnce = new AtomicBoolean(false);

    /**
     * The LBS environment is switched first, and per-login state is reset before any branch, so
     * every outcome below reports to the new listener with a fresh retry count.
     */
    public void login(String appId, String appSecret, int envIndex, int authType, String appName, String appVersion, ISdkClientListener listener) {
        if (mLbs.getLbsLinkManager().getEnvIndex() != envIndex) {
            Log.e(TAG, "LBS environment changed to:" + envIndex);
            mLbs.selectLbs(envIndex);
        }
        mAuthType = LoginLbsAuthType.fromInt(authType);
        retryCount = 0;
        mSdkClientListener = listener;
        mLoginedOnce.set(false);
        mReconnector.setLoginLbsAuthType(mAuthType);
        // While an LBS login is pending, only the credentials in user data change; they are not
        // saved here, and the pending attempt delivers the result.
        if (mLbs.isLogining()) {
            Log.i(TAG, "[client]lbs is logining. set login parameters and wait for response");
            SDKUserData data = mConfig.userData();
            data.appIdStr = appId;
            data.appSecret = appSecret;
            data.name = appName;
            return;
        }
        // With the same app id, secret and name, the connection is reported at once. A different
        // account gets the same teardown as logout(), except that mLoginedOnce is already false,
        // and then falls through to a new connect below.
        if (mLinkd.isConnected()) {
            SDKUserData userData = mConfig.userData();
            if (appId.equals(userData.appIdStr) && appSecret.equals(userData.appSecret) && appName.equals(userData.name)) {
                Log.i(TAG, "[client]linkd is already connected.");
                if (mSdkClientListener != null) {
                    try {
                        mLoginedOnce.set(true);
                        mSdkClientListener.onLinkdConnected();
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            Log.i(TAG, "[client] login with another account");
            mReconnector.enable(false);
            mSleepDetector.stopMonitor();
            mConfig.userData().keepBackground = false;
            mConfig.userData().broadcastAction = null;
            mConfig.userData().save();
            mLbs.disconnect();
            mLinkd.disconnect();
        }
        // Error code 1 is reported straight to the listener; no retry or reconnect is scheduled on
        // this path.
        if (!Utils.isNetworkAvailable(mContext)) {
            Log.w(TAG, "[client]login fail due to no network.");
            if (mSdkClientListener != null) {
                try {
                    mSdkClientListener.onClientFail(1);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
            }
        } else if (mLinkd.isConnecting()) {
            Log.w(TAG, "[client]linkd is connecting, wait for the response.");
            SDKUserData userData = mConfig.userData();
            if (!appId.equals(userData.appIdStr) || !appSecret.equals(userData.appSecret) || !appName.equals(userData.name)) {
                mLinkd.disconnect();
                userData.appIdStr = appId;
                userData.appSecret = appSecret;
                userData.name = appName;
                mLinkd.connect(mAuthType, mConnectResultListener);
            }
        } else {
            // The timeout is armed only on this path; any linkd state change cancels it in
            // onLinkdConnStat.
            startLoginTimeout(mConnectResultListener);
            SDKUserData userData = mConfig.userData();
            // A missing cookie or changed credentials forces a full connect with mAuthType;
            // otherwise the stored cookie is tried first.
            if (userData.cookie == null || !appId.equals(userData.appIdStr) || !appSecret.equals(userData.appSecret) || !appName.equals(userData.name)) {
                userData.appIdStr = appId;
                userData.appSecret = appSecret;
                userData.name = appName;
                mLinkd.connect(mAuthType, mConnectResultListener);
            } else {
                // Trace for a cookie failure with a code other than 22: retryCount becomes 1 and
                // connect is called again with mConnectResultListener. Its next failure makes it 2
                // and retries, and the one after makes it 3 and gives up, so there are three
                // attempts in all. Code 22 instead starts a full login with mAuthType without
                // touching the count.
                mLinkd.connect(new IResultListener() {
                    @Override
                    public void onOpFailed(int errorCode) {
                        mLbs.setisLogin(false);
                        if (errorCode == 22) {
                            Log.i(TAG, "[client]lbs connect with stored cookie fail, re-login lbs.");
                            mLinkd.connect(mAuthType, mConnectResultListener);
                            return;
                        }
                        Log.e(TAG, "[client]linkd connect fail. retry");
                        retryCount++;
                        mLinkd.connect(mConnectResultListener);
                    }

                    @Override
                    public void onOpSuccess() {
                        Log.i(TAG, "[client]linkd connect with stored cookie done.");
                        if (mSdkClientListener != null) {
                            try {
                                mLoginedOnce.set(true);
                                mSdkClientListener.onLinkdConnected();
                            } catch (RemoteException e3) {
                                e3.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            }
        }
    }



    /**
     * Saved at once; init(), both failure handlers and onLinkdConnStat read keepBackground, and
     * sendTrasmitterBroadcast uses broadcastAction as its intent action.
     */
    public void setKeepBackground(boolean keepBackground, String broadcastAction) {
        Log.d(TAG, "[client]set keep background=" + keepBackground);
        mConfig.userData().keepBackground = keepBackground;
        mConfig.userData().broadcastAction = broadcastAction;
        mConfig.userData().save();
    }

    public boolean isKeepBackground() {
        boolean ret = this.mConfig.userData().keepBackground;
        Log.d(TAG, "[client]isKeepBackground:" + ret + ",broadcast:" + this.mConfig.userData().broadcastAction);
        return ret;
    }

    /**
     * Every state change cancels the login timeout and calls LorlaTorService.check. Only values 2
     * and 0 have branches; any other value stops there.
     */
    public void onLinkdConnStat(int stat) {
        Log.d(TAG, "[client]linkd state changes:" + stat);
        stopLoginTimeout();
        LorlaTorService.check(mContext);
        // This branch turns the reconnector off and starts sleep monitoring. It fetches offline
        // data only after the listener has been told about the connection.
        if (stat == 2) {
            mReconnector.enable(false);
            mSleepDetector.startMonitor();
            mCallManager.onLinkdConnected();
            if (mSdkClientListener != null) {
                try {
                    mLoginedOnce.set(true);
                    mSdkClientListener.onLinkdConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mOfflineProcessor.fetchOffline();
        } else if (stat == 0) {
            boolean shouldReconnect = mConfig.userData().keepBackground;
            if (!shouldReconnect) {
                shouldReconnect = mLoginedOnce.get();
            }
            Log.d(TAG, "[client]should reconnect:" + shouldReconnect);
            mReconnector.enable(shouldReconnect);
            mMsgManager.flush();
            if (mSdkClientListener != null) {
                try {
                    mSdkClientListener.onLinkdDisconnected();
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * A RemoteException from the listener is logged, not rethrown, so the timeout runnable cannot
     * fail on a dead client.
     */
    final void notifyResult(IResultListener listener, boolean success, int errcode) {
        try {
            if (success) {
                listener.onOpSuccess();
            } else {
                listener.onOpFailed(errcode);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyResult", e);
        }
    }

    /**
     * Delay is two TCP connect timeouts plus three IP read timeouts; for example, values of 10000
     * and 5000 ms would give 35000 ms.
     */
    private void startLoginTimeout(IResultListener listener) {
        mLoginTimeout = new LoginTimeout(listener);
        mHandler.postDelayed(mLoginTimeout, (SDKTimeouts.TCP_CONN_TIMEOUT * 2) + (SDKTimeouts.IP_READ_TIMEOUT * 3));
    }

    private void stopLoginTimeout() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoginTimeout);
        }
    }

    /**
     * createNewFile creates an empty file and returns false without error if it already exists; an
     * IOException is only printed.
     */
    public static void createKickFlag(Context context) {
        File flagFile = new File(context.getFilesDir(), KICK_FLAG_FILE);
        try {
            flagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isKickedOff(Context context) {
        return new File(context.getFilesDir(), KICK_FLAG_FILE).exists();
    }

    /**
     * The delete result is ignored, so clearing a flag that was never set does nothing.
     */
    public static void clearKickFlag(Context context) {
        new File(context.getFilesDir(), KICK_FLAG_FILE).delete();
    }

    /**
     * The flag is written before teardown, so the kick is recorded even if a later step fails.
     * User data is cleared in full, and the sequence generator is reset. The client is told last,
     * after the network threads are asked to stop and messages are flushed.
     */
    public void onLinkdKickOff() {
        Log.e(TAG, "[client]you are global kicked off :(");
        createKickFlag(mContext);
        mConfig.userData().clear();
        mReconnector.enable(false);
        mSleepDetector.stopMonitor();
        One2OneSequenceGenerator.getInstance().reset();
        Daemon.tryStop();
        mLbs.disconnect();
        mLinkd.disconnect();
        NIORunner.getInstance().tryStop();
        mMsgManager.flush();
        if (mSdkClientListener != null) {
            try {
                mSdkClientListener.onClientKicked();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each callback prefers the remote listener and falls back to a broadcast when the listener is
     * null or throws. Results pass null user and message, and received messages pass -1 for id and
     * result, which selects the extras in sendTrasmitterBroadcast.
     */
    void initTransparentTrasmitter() {
        mTrasmitterMonitor = new TransparentTrasmitterMonitor() {
            @Override
            public void onTransmitMessageRes(int messageId, int messageRes) {
                if (mSdkClientListener != null) {
                    try {
                        mSdkClientListener.onClientTrasmitMessageRes(messageId, messageRes);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        sendTrasmitterBroadcast(null, null, messageId, messageRes);
                    }
                } else {
                    sendTrasmitterBroadcast(null, null, messageId, messageRes);
                }
            }

            @Override
            public void onRecvTransmitMessage(String userId, String messageValue) {
                if (mSdkClientListener != null) {
                    try {
                        mSdkClientListener.onClientRecvTrasmitMessage(userId, messageValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        sendTrasmitterBroadcast(userId, messageValue, -1, -1);
                    }
                } else {
                    sendTrasmitterBroadcast(userId, messageValue, -1, -1);
                }
            }
        };
        mTransparentTrasmitter = new TransparentTrasmitter(mConfig, mLinkd, mTrasmitterMonitor);
    }

    /**
     * Nothing is sent unless broadcastAction is set. An empty messageValue selects the id and
     * result extras, so a result (null, null, 7, 0) carries message_id 7. A received message with
     * an empty value would carry -1 and -1. The intent is restricted to this app's package.
     */
    final void sendTrasmitterBroadcast(String userId, String messageValue, int messageId, int messageRes) {
        Log.v(TAG, "sendTrasmitterBroadcast ");
        if (TextUtils.isEmpty(mConfig.userData().broadcastAction)) {
            Log.e(TAG, "sendTrasmitterBroadcast but no way");
            return;
        }
        Intent intent = new Intent(mConfig.userData().broadcastAction);
        if (TextUtils.isEmpty(messageValue)) {
            intent.putExtra("message_id", messageId);
            intent.putExtra("message_res", messageRes);
        } else {
            intent.putExtra("user_id", userId);
            intent.putExtra("message_value", messageValue);
        }
        intent.setPackage(mContext.getPackageName());
        Log.i(TAG, "sending incoming call broadcast to package:" + mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns whatever transparentMsg returns; a result arrives later through the monitor's
     * onTransmitMessageRes.
     */
    public int transmitMsg(String userId, String message) {
        Log.i(TAG, "transmitMsg userId=" + userId + ", msg=" + message);
        return mTransparentTrasmitter.transparentMsg(userId, message);
    }

    /**
     * The answer comes back asynchronously through onResult.
     */
    public void queryUser(String msg) {
        mUserQuerier.queryUser(msg);
    }

    @Override
    public void onResult(String msg, int rescode) {
        if (mSdkClientListener != null) {
            try {
                mSdkClientListener.onUserQueryResult(msg, rescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Results go straight to the caller's listener, not through mSdkClientListener.
     */
    public void queryUserByUid(int[] ids, IAppUserQueryListener l) {
        mAppUserQuerier.queryUserNamesViaUid(ids, l);
    }

    public IStatManager statManager() {
        return mStatManager;
    }

    /**
     * Called by MsgManager, which was given this object as its 1v1 listener.
     */
    public void on1v1MessageEvent(YYMessage msg, long peerUid) {
        if (mSdkClientListener != null) {
            try {
                mSdkClientListener.on1v1MessageEvent(msg, peerUid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public IMsgManager msgManager() {
        return mMsgManager;
    }

    public void queryUserByName(String[] names, IAppUserQueryListener l) {
        mAppUserQuerier.queryUserViaNames(names, l);
    }

    public IGroupManager groupManager() {
        return mGroupManager;
    }

    public ISDKState sdkState() {
        return mSdkState;
    }

    /**
     * The Log listener is switched before mLogIPC is assigned; the null check in onLog covers the
     * moment when this object is installed but the sink is still null.
     */
    public void setLogIPC(ILogIPC iLogIPC) {
        if (iLogIPC == null) {
            Log.setListener(null);
        } else {
            Log.setListener(this);
        }
        synchronized (mLogLock) {
            mLogIPC = iLogIPC;
        }
    }

    public interface IForceReconnectLinkdListener {
        void onForceReconnectLinkdReq();
    }

    // Reports a login timeout to the listener and lets the reconnector take over.
    class LoginTimeout implements Runnable {
        private IResultListener mListener;

        public LoginTimeout(IResultListener listener) {
            mListener = listener;
        }

        /**
         * The listener is the one passed to startLoginTimeout, which login() sets to
         * mConnectResultListener, so code 13 counts as a failure there and may start another
         * connect. The reconnector is then enabled whatever that listener decided.
         */
        public void run() {
            notifyResult(mListener, false, 13);
            mReconnector.enable(true);
        }
    }

    /**
     * Implemented once in initTransparentTrasmitter and handed to TransparentTrasmitter as its
     * callback target.
     */
    interface TransparentTrasmitterMonitor {
        void onRecvTransmitMessage(String userId, String messageValue);

        void onTransmitMessageRes(int messageId, int messageRes);
    }
}
