/*
 * Implements the SDK client facade: it binds to a background service, logs in over a remote
 * interface, and passes service events to one app listener on the main thread. login stores the
 * credentials and either calls startLoginOnSvcStarted at once or waits for the bind callback to
 * call it. That method sets up log forwarding and proxy settings before it hands
 * mSdkClientListener to the service. Usernames and numeric uids are resolved through SDKCache and
 * throttled remote queries. Messages to or from unresolved users wait in the cache until
 * onQuerySucceed delivers or flushes them, or onQueryFailed reports them as failed.
 */
package com.yy.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.sdk.call.CallController;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.groupchat.GroupChatImpl;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupChat;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.service.IAppUserQueryListener;
import com.yy.sdk.service.ILogIPC;
import com.yy.sdk.service.ILogListener;
import com.yy.sdk.service.ISdkClientListener;
import com.yy.sdk.service.IYYClient;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.LogUI;
import com.lorlator.mobile.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Extends the query-listener stub so this object can be passed as the callback to queryUserByUid
 * and queryUserByName. Implements ILogListener so LogUI can route local log lines here.
 */
public class YYMobileClientImpl extends IAppUserQueryListener.Stub implements
        YYMobileClient, ILogListener {
    
    private static final String TAG = "lorlator-client";
    Context mContext;
    Handler mUIHandler;
    /**
     * Holds at most one app listener, and addClientListener replaces it. Every posted runnable
     * reads this field again when it runs, so a listener removed before a runnable executes gets
     * nothing.
     */
    IClientListener mClientListener;
    
    /**
     * Set true only when the service reports the linkd connected. Cleared on kick, client failure,
     * bind failure, a login RemoteException and stop.
     */
    boolean mIsStarted;
    /**
     * The credentials are kept in fields so a login requested before the service is bound can be
     * replayed by startLoginOnSvcStarted when the bind callback fires.
     */
    private String mAppId;
    private String mAppSecret;
    private YYMobileSDK.AuthType mAuthType;
    private String mUserId;
    private String mUserToken;

    /**
     * Read only inside startLoginOnSvcStarted, so setEnvironment must be called before login for
     * the change to reach the service.
     */
    private YYMobileSDK.EnvironmentType mEnvType;
    
    public YYMobileClientImpl(Context context) {
        this.mContext = context;
        // Bound to the main looper, so every listener callback posted through it runs on the UI
        // thread, whatever binder thread delivered the event.
        mUIHandler = new Handler(Looper.getMainLooper());
        mIsStarted = false;
        this.mEnvType = YYMobileSDK.EnvironmentType.TYPE_PUSHLISHED;
    }

    /**
     * Runs after YYGlobals.bound finishes. Success continues the deferred login. Failure reports
     * E_UNKNOWN without trying to log in.
     */
    private YYGlobals.IServiceBindListener mSvcBindListener = new YYGlobals.IServiceBindListener() {

        @Override
        public void onYYServiceBound(boolean succ) {
            LogUI.d(TAG, "[client]onYYServiceBound, succ:" + succ);
            if (succ) {
                startLoginOnSvcStarted();
            } else {
                mIsStarted = false;
                notifyClientFailed(YYMobileSDK.ClientError.E_UNKNOWN);
            }
        }

    };

    /**
     * Caches the service's own uid and name in SDKCache before posting onClientStarted, so
     * getMyUid and sender lookups can resolve the local user. If this throws a RemoteException,
     * the caching is skipped but the start is still reported.
     */
    final void notifyClientStarted() {
        IYYClient client = YYGlobals.client();
        if (client != null) {
            try {
                int uid = client.config().uid();
                String username = client.config().name();
                // The uid is an int; masking with 0xffffffffL prints it unsigned, so -1 appears as
                // 4294967295.
                LogUI.verbose(TAG, this, "myinfo: ["+ (uid & 0xffffffffL) + " = " + username + "]");
                SDKCache.getInstance().setUsername(username);
                SDKCache.getInstance().setUid(uid);
                SDKCache.getInstance().updateUidUserName(uid, username);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onClientStarted();
                // Registers the call controller's event listener again on the main thread after
                // each successful connection.
                CallController.instance(mContext).setEventListener();
            }
        });
    }

    final void notifyClientFailed(final YYMobileSDK.ClientError error) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onClientFailed(error);

            }
        });

    }

    /**
     * A dropped linkd reaches the app as reconnecting rather than as a failure, and mIsStarted is
     * left as it was.
     */
    final void notifyClientDisconnected() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onClientReconnecting();
            }
        });
    }

    final void notifyTrasmitMessageRes(final int seq,
            final YYMobileSDK.TrasmitMessageRes errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onClientTransmitMessageRes(seq, errorCode);

            }
        });
    }

    final void notifyRecvTrasmitMessage(final String sender, final String content) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onClientRecvTransmitMessage(sender, content);
            }
        });
    }

    private void notifyCreateGroupRes(final Group group, final boolean result) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onCreateGroupResult(group, result);
            }
        });
    }

    private void notifyFetchGroupRes(final List<Group> groups, final boolean result) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mClientListener != null)
                    mClientListener.onFetchAllGroupInfoRes(groups, result);
            }
        });
    }

    /**
     * Passed to the service in login. Its methods run on binder threads, so each one only sets
     * fields, touches SDKCache or posts work to mUIHandler before any listener is called.
     */
    private ISdkClientListener mSdkClientListener = new ISdkClientListener.Stub() {

        @Override
        public void onLinkdDisconnected() {
            LogUI.e(TAG, "## linkd was disconnected.");
            notifyClientDisconnected();
        }

        @Override
        public void onLinkdConnected() {
            LogUI.i(TAG, "## login/connect success.");
            // Set before notifyClientStarted so that isStarted, if called from onClientStarted,
            // already sees the started flag.
            mIsStarted = true;
            notifyClientStarted();
        }

        @Override
        public void onClientKicked() {
            mIsStarted = false;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClientListener != null) 
                        mClientListener.onClientKicked();
                }
            });
        }

        @Override
        public void onClientFail(int appId) {
            mIsStarted = false;
            // The value received as appId is mapped through ClientError.fromYYError and becomes
            // the error reported to the listener.
            notifyClientFailed(YYMobileSDK.ClientError.fromYYError(appId));
        }

        @Override
        public void onClientTrasmitMessageRes(int seq, int errorCode) {
            notifyTrasmitMessageRes(seq,
                    YYMobileSDK.TrasmitMessageRes.fromInt(errorCode));
        }

        @Override
        public void onClientRecvTrasmitMessage(String sender, String content) {
            notifyRecvTrasmitMessage(sender, content);
        }

        @Override
        public void onUserQueryResult(final String username, final int resultCode) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClientListener != null)
                        mClientListener.onUserQueryResult(username, YYMobileSDK.UserState.fromInt(resultCode));
                }
            });
        }

        @Override
        public void on1v1MessageEvent(final YYMessage msg, final long result) {
            // Takes the sender from the message itself or, failing that, from the uid-to-name
            // cache. If both are null, the message is parked under its uid and a uid query starts;
            // delivery then happens in onQuerySucceed.
            String sender = msg.sender != null ? msg.sender : SDKCache.getInstance().getUsernameByUid(msg.uid);
            // The result is stored on the message so a parked copy can later be reported with the
            // same failure reason through msg.reason.
            msg.reason = result;
            if (sender == null) {
                SDKCache.getInstance().addMessage(msg.uid, msg);
                queryUidIfNeed(msg.uid);
                LogUI.error(TAG, this, "receive msg, cache missed, query!");
            } else {
                final String s = sender;
                mUIHandler.post(new Runnable() {
                    public void run() {
                        if (mClientListener == null) {
                            return;
                        }
                        // Before the current message is delivered, messages parked under the same
                        // uid are replayed with the resolved sender, so earlier arrivals reach the
                        // listener first.
                        Vector<YYMessage> vector = SDKCache.getInstance().getMessage(msg.uid);
                        if (vector != null) {
                            for (YYMessage m : vector) {
                                mClientListener.on1v1MessageRes(m.chatId, s, m.content, m.time,
                                    YYMobileSDK.MSG_DIRECTION.fromInt(m.direction),
                                    YYMobileSDK.MSG_FAILED_REASON.fromLong(m.reason));
                            }
                        }
                     
                        LogUI.verbose(TAG, this, "[msg from:" + (msg.uid & 0xFFFFFFFFL)
                                + "]" + msg.content + ", result: " + result + ","
                                + YYMobileSDK.MSG_FAILED_REASON.fromLong(result));
                        mClientListener.on1v1MessageRes(msg.chatId, s, msg.content,
                                msg.time, YYMobileSDK.MSG_DIRECTION.fromInt(msg.direction),
                                YYMobileSDK.MSG_FAILED_REASON.fromLong(result));
                    }
                });
            }
        }
    };
    
    /**
     * mLogCallback is written by setLogCallback and read by main-thread runnables and by
     * startLoginOnSvcStarted, so every access goes through mLogLock.
     */
    ILogCallback mLogCallback = null;
    Object mLogLock = new Object();

    final void startLoginOnSvcStarted() {
        // Maps the environment to the integer given to login: TYPE_TEST becomes 1 and any other
        // value becomes 2.
        int env = (mEnvType == YYMobileSDK.EnvironmentType.TYPE_TEST ? 1 : 2);

        // Group and call listeners are registered before login, so events that arrive right after
        // the connection has a receiver.
        GroupController.instance(mContext).setEventListener();
        CallController.instance(mContext).setEventListener();

        try {
            // Applies the current log-forwarding choice to the newly bound service, because
            // setLogCallback only reaches the service if it was already bound then.
            synchronized (mLogLock) {
                if (mLogCallback == null) {
                    YYGlobals.client().setLogIPC(null);
                } else {
                    YYGlobals.client().setLogIPC(mLogIPC);
                }
            }

            SDKCache sc = SDKCache.getInstance();
            // Null proxy strings are sent as empty strings; the port and auth flag go as stored.
            // The values come from setProxy, so proxy changes take effect only at the next login.
            YYGlobals.client().sdkState().setProxy(
                    sc.mProxyIp == null ? "" : sc.mProxyIp,
                    sc.mProxyPort, 
                    sc.mEnableAuth, 
                    sc.mAuthName == null ? "" : sc.mAuthName,
                    sc.mAuthPasswd == null ? "" : sc.mAuthPasswd
                    );
            // end set proxy
            YYGlobals.client().login(mAppId, mAppSecret, env,
                    mAuthType.intValue(), mUserId, mUserToken, mSdkClientListener);
        } catch (RemoteException e) {
            // A RemoteException from any remote step above stops the login, clears the started
            // flag and reports E_UNKNOWN.
            e.printStackTrace();
            mIsStarted = false;
            notifyClientFailed(YYMobileSDK.ClientError.E_UNKNOWN);
        }
    }

    @Override
    public void login(String appId, String appSecret, YYMobileSDK.AuthType authType,
            String username, String token) {
        /* 保存参数 */
        this.mAppId = appId;
        this.mAppSecret = appSecret;
        this.mAuthType = authType;
        this.mUserId = username;
        this.mUserToken = token;

        // When already bound, the login runs at once on the caller's thread. Otherwise the bind
        // listener is installed before bound is called, so the callback cannot arrive with no
        // listener set.
        if (YYGlobals.isBound()) {
            startLoginOnSvcStarted();
            LogUI.i(TAG, "[client]login:" + username + ",already bound.");
        } else {
            YYGlobals.setBindListener(mSvcBindListener);
            YYGlobals.bound(mContext);
            LogUI.i(TAG, "[client]login:" + username + ",start bind...");
        }
    }

    @Override
    public void addClientListener(IClientListener listener) {
        this.mClientListener = listener;
    }

    @Override
    public void removeClientListener(IClientListener listener) {
        this.mClientListener = null;
    }

    @Override
    public boolean isStarted() {
        // Returns true only when the started flag is set and linkd also reports connect state 2.
        boolean ret = false;
        if (!mIsStarted) {
            LogUI.i(TAG, "[client]SDK is not started.");
            ret = false;
        } else {
            ret = isLinkdConnected();
            LogUI.i(TAG, "[client]linkd is connected:" + ret);
        }

        return ret;
    }

    @Override
    public void stop() {
        LogUI.i(TAG, "[client]stop!!!");
        // Cleared first, so isStarted returns false even if logout throws. The service is then
        // unbound and the shared SDKCache cleared, in that order.
        mIsStarted = false;
        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                svc.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        YYGlobals.unbound();
        SDKCache.getInstance().clear();
    }

    @Override
    public void setKeepAliveInBackground(boolean yes, String reason) {
        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                svc.setKeepBackground(yes, reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isKeepInBackground() {
        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                // Returns false both when no service is bound and when the remote call throws.
                return svc.isKeepBackground();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public Call call(CallType remoteType, String remoteUser) {
        // Starts a name lookup for the callee if its uid is not cached, but does not wait for it;
        // the call is placed right away with the same CallType for both type arguments.
        queryNameIfNeed(remoteUser);
        return CallController.instance(mContext).call(remoteUser, remoteType,
                remoteType);
    }

    @Override
    public void onIncomingCall(Call call) {
        if (mClientListener != null)
            mClientListener.onIncomingCall(call);
    }

    @Override
    public Call getIncomingCall(int callerId) {
        return CallController.instance(mContext).getIncomingCall(callerId);
    }

    @Override
    public GroupCall groupCall(String groupId, List users) {
        return null;
    }

    @Override
    public void enableDebug(boolean enable) {
        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                svc.setDebug(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Debug mode sets Logger2 to level 2 and normal mode to level 6, besides toggling the
        // service flag and MediaSdkManager.sIsDebug.
        if (enable) {
            Logger2.setLogLevel(2);
        } else {
            Logger2.setLogLevel(6);
        }
        MediaSdkManager.sIsDebug = enable;
    }

    @Override
    public GroupChat joinGroupChat(String groupId) {
        // Only one call or group chat session is allowed. The shared state is claimed as
        // SDK_GROUPCHAT before starting and reset to SDK_IDLE if start fails, so a failed join
        // does not leave the SDK marked busy.
        if (SDKCache.getInstance().isSdkBusy()) {
            LogUI.e(TAG, "[yymobilesdk]join groupchat failed. state = " + SDKCache.getInstance().getSdkCallState());
            return null;
        }
        SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_GROUPCHAT);

        GroupChatImpl groupchat = new GroupChatImpl(mContext, mUIHandler, groupId);
        if (!groupchat.start()) {
            SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
            return null;
        }

        return groupchat;
    }

    @Override
    public void setEnvironment(YYMobileSDK.EnvironmentType environmentType) {
        mEnvType = environmentType;
    }

    @Override
    public int transmitMsg(String user, String msg) {
        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                return svc.transmitMsg(user, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        LogUI.i(TAG, "client == null");
        // -1 is returned both when no service is bound and when the remote call throws.
        return -1;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }
    
    @Override
    public int getMyUid() {
        // Resolved through the name cache that notifyClientStarted fills. send1v1Message treats a
        // 0 from this same lookup as an unresolved name.
        int uid = SDKCache.getInstance().getUidByUserName(mUserId);
        LogUI.v(TAG, "get uid, my uid = " + (uid & 0xFFFFFFFFL));
        return uid;
    }

    @Override
    public void queryUserState(String user) {
        LogUI.e(TAG, "querying user:" + user);

        IYYClient svc = YYGlobals.client();
        if (svc != null) {
            try {
                svc.queryUser(user);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setOutSideBusy(boolean busy) {
        SDKCache.getInstance().setOutsideBusy(busy);
    }

    @Override
    public boolean isOutSideBusy() {
        return SDKCache.getInstance().isOutsideBusy();
    }

    @Override
    public void onMissIncomingCall(String user) {
        if (mClientListener != null)
            mClientListener.onMissIncomingCall(user);
    }

    private boolean isLinkdConnected() {
        boolean ret = false;
        // State stays 0 when linkd is missing or the remote read throws, so both cases count as
        // not connected.
        int state = 0;

        ILinkd linkd = YYGlobals.linkd();
        if (linkd != null) {
            try {
                state = linkd.connectState();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }

        // 2 means the linkd connection is established
        if (state == 2) {
            ret = true;
        }
        return ret;
    }

    /**
     * Sends every message queued under userName through the message manager. Each one first gets a
     * chat id derived from the now-known uid. A failed send is logged and the loop moves on to the
     * next message.
     */
    final void flushSendMessage(int uid, String userName) {
        Vector<YYMessage> vector = SDKCache.getInstance().getSendMessage(userName);
        if (vector != null) {
            for (YYMessage message : vector) {
                LogUI.verbose(TAG, this, "[Cache Message]sendMsg to [" + userName + "], uid = "
                        + (uid & 0xFFFFFFFFL) + ", content: " + new String(message.content));
                message.chatId = ChatUtils.genChatIdByUid(uid);
                try {
                    YYGlobals.msgManager().sendWithSeq(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public long send1v1Message(String peerUserName, byte[] content) {
        long ret;
        // Checks run in order: empty content, empty receiver, sending to yourself, then linkd
        // disconnected. The first that matches returns its failure reason's long value instead of
        // a sequence id.
        if (content == null || content.length == 0) {
            ret = YYMobileSDK.MSG_FAILED_REASON.MSG_SEND_EMPTY_ONE.longValue();
        } else if (peerUserName == null || peerUserName.length() == 0) {
            ret = YYMobileSDK.MSG_FAILED_REASON.MSG_INVALID_RECEIVER.longValue();
        } else if (peerUserName.equals(mUserId)) {
            ret = YYMobileSDK.MSG_FAILED_REASON.MSG_SEND_TO_MYSELF.longValue();
        } else {
            try {
                ILinkd linkd = YYGlobals.linkd();
                if (linkd == null || !linkd.isConnected())
                    return YYMobileSDK.MSG_FAILED_REASON.MSG_SERVER_DISCONNECT.longValue();
            } catch (RemoteException ex) {
                // A RemoteException from the connection check is only logged, and the send goes
                // on.
                ex.printStackTrace();
            }
            // A uid of 0 means the peer's name has not been resolved yet.
            int uid = SDKCache.getInstance().getUidByUserName(peerUserName);
            YYMessage message = YYMessage.getInstance("");
            message.chatId = ChatUtils.genChatIdByUid(uid);
            message.uid = SDKCache.getInstance().getUid();
            message.status = 1;
            message.direction = 0;
            message.content = content;
            message.time = System.currentTimeMillis();
            try {
                // The sequence id is also the return value when the message is queued or when
                // sendWithSeq throws.
                message.id = YYGlobals.config().nextSeq();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Unresolved peer: the message is queued by name, a throttled name query starts, and
            // the message id is returned. onQuerySucceed later flushes the queue, or onQueryFailed
            // reports MSG_SEND_NO_PEER_INFO.
            if (uid == 0) {
                LogUI.info(TAG, this, "[Cache Message]sendMsg to [" + peerUserName + "], content: "
                        + new String(content));
                queryNameIfNeed(peerUserName);
                SDKCache.getInstance().addSendMessage(peerUserName, message);
                ret = message.id;
            } else {
                // Resolved peer: messages queued while its uid was unknown are sent before this
                // one, which keeps them in order.
                flushSendMessage(uid, peerUserName);
                LogUI.verbose(TAG, this, "sendMsg to [" + peerUserName + "], uid = " + (uid & 0xFFFFFFFFL)
                        + ", content: " + new String(content));
                try {
                    ret = YYGlobals.msgManager().sendWithSeq(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ret = message.id;
                }
            }
        }
        return ret;
    }

    
    
    /**
     * Returns false when no query is needed (uid 0 or name already cached), and true when a query
     * was sent or one is still pending. Queries for one uid are throttled to once per 3000 ms of
     * elapsedRealtime. For example, last 10000 and now 12500 gives 2500, so no query is sent; at
     * 13000 a new one goes out.
     */
    public boolean queryUidIfNeed(int uid) {
        LogUI.verbose(TAG, this, "query uid = " + (uid & 0xFFFFFFFFL));
        if (uid == 0 || SDKCache.getInstance().getUsernameByUid(uid) != null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long last = SDKCache.getInstance().getLastUidQueryTime(uid);
        if (last != 0 && now - last < 3000) {
            return true; // wait moment
        }
        // The time is recorded before the remote call, so a call that throws still blocks a retry
        // for 3000 ms.
        SDKCache.getInstance().updateLastUidQueryTime(uid, now);
        int[] uids = new int[1];
        uids[0] = uid;
        try {
            YYGlobals.client().queryUserByUid(uids, this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean queryNameIfNeed(String userName) {
        LogUI.verbose(TAG, this, "query name = " + userName);
        // Returns false for null or empty names, for your own name, and for names whose uid is
        // already cached; other names follow the same 3000 ms throttle as uids.
        if (userName == null || userName.length() <= 0 ||
                userName.equals(mUserId) ||
                SDKCache.getInstance().getUidByUserName(userName) != 0) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long last = SDKCache.getInstance().getLastNameQueryTime(userName);
        if (last != 0 && now - last < 3000) {
            return true; // wait moment
        }
        SDKCache.getInstance().updateLastNameQueryTime(userName, now);
        // Your own name is queried together with the peer's, so the result can also fill the cache
        // entry for mUserId.
        String[] userNames = new String[2];
        userNames[0] = userName;
        userNames[1] = mUserId;
        try {
            YYGlobals.client().queryUserByName(userNames, this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs on a binder thread. It updates the cache and clears the throttle timestamps at once,
     * then on the main thread delivers messages parked under each resolved uid and flushes
     * outgoing messages queued by name. uids[i] is paired with names[i].
     */
    @Override
    public void onQuerySucceed(final int[] uids, final String[] names) {
        // An empty array on either side means nothing is cached, no timestamp is cleared and
        // nothing is delivered.
        if (uids.length == 0 || names.length == 0) {
            return;
        }
        SDKCache.getInstance().updateUidUserName(uids, names);
        for (int i = 0; i < uids.length; i++) {
            SDKCache.getInstance().removeQueryTime(uids[i], names[i]);
        }
        mUIHandler.post(new Runnable() {
            public void run() {
                for (int i = 0; i < uids.length; i++) {
                    // With no listener set, parked incoming messages are skipped for now, but
                    // outgoing queues are still flushed below.
                    Vector<YYMessage> vector = mClientListener == null ? null : SDKCache.getInstance().getMessage(uids[i]);
                    if (vector != null) {
                        for (YYMessage msg : vector) {
                            mClientListener.on1v1MessageRes(msg.chatId, names[i], msg.content,
                                    msg.time, YYMobileSDK.MSG_DIRECTION.fromInt(msg.direction),
                                    YYMobileSDK.MSG_FAILED_REASON.fromLong(msg.reason));
                        }
                    }
                }
                for (int i = 0; i < names.length; i++) {
                    flushSendMessage(uids[i], names[i]);
                }
            }
        });
    }

    @Override
    public void onQueryFailed(int errCode, int[] uids, final String[] names) {
        LogUI.error(TAG, this, "query failed!");
        // Only errCode 0 with non-null names reports failures: every message queued for each name
        // goes to the listener marked MSG_SEND_NO_PEER_INFO, and the uids are not used.
        if (errCode == 0 && names != null) {
            for (final String name : names) {
                final Vector<YYMessage> vector = SDKCache.getInstance().getSendMessage(name);
                if (vector != null) {
                    LogUI.error(TAG, this, "message send to [" + name + "] failed, " +
                            "query server no userinfo, message size[" + vector.size() + "]");
                    mUIHandler.post(new Runnable() {
                        public void run() {
                            if (mClientListener == null) {
                                return;
                            }
                            for (YYMessage msg : vector) {
                                mClientListener.on1v1MessageRes(msg.chatId, name, msg.content,
                                        msg.time, YYMobileSDK.MSG_DIRECTION.fromInt(msg.direction),
                                        YYMobileSDK.MSG_FAILED_REASON.MSG_SEND_NO_PEER_INFO);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void createGroup(String name, List<String> usernames) {
        List<Integer> uids = new ArrayList<Integer>();
        if (usernames != null) {
            for (String username : usernames) {
                int uid = SDKCache.getInstance().getUidByUserName(username);
                // A name counts as resolved only when its cached uid is above 0. Other names start
                // a name query and are left out of this group request.
                if (uid > 0) {
                    uids.add(uid);
                } else {
                    queryNameIfNeed(username);
                }
            }
        }
        // When no name resolves, one fixed uid is added so the list given to group is never empty.
        if (uids.size() == 0) {
            uids.add(111111111);
        }
        GroupController.instance(mContext).group(name, uids);
    }
    
    @Override
    public void fetchAllGroup() {
        GroupController.instance(mContext).pullMyGroups();
    }

    @Override
    public Group getGroupByGroupId(long groupId) {
        return GroupController.instance(mContext).getGroupByGroupId(groupId);
    }

    /**
     * Group results from the controller are posted to the main thread before they reach the app
     * listener.
     */
    @Override
    public void onCreateGroupResult(Group group, boolean result) {
        notifyCreateGroupRes(group, result);
    }

    @Override
    public void onFetchAllGroupInfoRes(List<Group> groups, boolean result) {
        notifyFetchGroupRes(groups, result);
    }

    @Override
    public void ensure1v1MessageOrder(boolean isOrder) {
        LogUI.info(TAG, this,"ensure1v1MessageOrder, isOrder = " + isOrder);
        try {
            YYGlobals.msgManager().ensure1v1MessageOrder(isOrder);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProxy(String ip, int port, boolean enableAuth, 
            String authName, String authPasswd) {
        LogUI.info(TAG, this, ">-- setProxy --<");
        // Only stored in SDKCache here. startLoginOnSvcStarted reads the values and sends them to
        // the service at the next login.
        SDKCache.getInstance().setProxy(ip, port, enableAuth, authName, authPasswd);
    }
    
    /**
     * Receives log lines from the service process and posts them to the main thread for
     * mLogCallback. It is installed on the service only while a callback is set.
     */
    private ILogIPC mLogIPC = new ILogIPC.Stub() {

        @Override
        public void onLog(final int logLevel, final String tag, final String log)
                throws RemoteException {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked again under the lock when the runnable runs, so
                    // lines posted before setLogCallback(null) are dropped instead of delivered.
                    synchronized (mLogLock) {
                        if (mLogCallback == null) {
                            return;
                        }
                        mLogCallback.onLog(logLevel, tag, log);
                    }
                }
            });
        }
    };
    
    /**
     * Local LogUI lines take the same locked, main-thread path as lines from the service.
     */
    @Override
    public void onLog(final int logLevel, final String tag, final String log) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLogLock) {
                    if (mLogCallback == null) {
                        return;
                    }
                    mLogCallback.onLog(logLevel, tag, log);
                }
            }
        });
    }
    
    @Override
    public void onLogThrow(final int logLevel, final String tag, final String log, 
            final Throwable throwable) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLogLock) {
                    if (mLogCallback == null) {
                        return;
                    }
                    mLogCallback.onLogThrow(logLevel, tag, log, throwable);
                }
            }
        });
    }

    /**
     * A non-null callback routes local LogUI output to this object and, if bound, service output
     * to mLogIPC; null detaches both. A RemoteException skips only the remote wiring.
     */
    @Override
    public void setLogCallback(ILogCallback callback) {
        try {
            if (callback == null) {
                LogUI.setListener(null);
                if (YYGlobals.client() != null) {
                    YYGlobals.client().setLogIPC(null);
                }
            } else {
                LogUI.setListener(this);
                if (YYGlobals.client() != null) {
                    YYGlobals.client().setLogIPC(mLogIPC);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The callback is stored last and under the lock, so runnables already queued see either
        // the old callback or the new one, never a half-set state.
        synchronized (mLogLock) {
            mLogCallback = callback;
        }
    }
}
