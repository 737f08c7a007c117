/*
 * Drives a single one-to-one audio or video call, fed by three inputs: signaling events from
 * CallLet delivered to CallEventHandler, status callbacks from MediaSdkManager, and network and
 * phone-state changes. All of them act on the shared mInternalCall, and most handlers drop input
 * whose call id does not match it or whose state is TERMINATED. A call begins in call() or an
 * incoming event, which prepare and bind the media SDK. onMSSDKBound then starts the ping loop,
 * takes a WiFi lock and replays any start-AV info that arrived before binding. The usual end path
 * is stopCall, which sends statistics, tells CallLet, unprepares media and resets the call; the
 * caller then usually notifies listeners.
 */
package com.yy.sdk.call;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.sdk.SDKCache;
import com.yy.sdk.SDKCache.SDK_CALL_STATE;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.call.InternalCall.InternalCallListener;
import com.yy.sdk.call.MediaSdkManager.OnMediaSDKStatusListener;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallDetails.CallEndCause;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.CallLet;
import com.yy.sdk.outlet.CallListener;
import com.yy.sdk.outlet.HangupReason;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.ClientVerUtil;
import com.yy.sdk.util.LogUI;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.sdk.util.NetworkReceiver.NetworkStateListener;
import com.yy.sdk.util.NetworkStatUtils;
import com.yy.sdk.util.Utils;
import com.lorlator.mobile.mediasdk.LocalSpeakChangeListener;
import com.lorlator.mobile.mediasdk.SpeakerChangeListener;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the media, network and speaker listener interfaces itself, so all of those callbacks
 * arrive at this one instance.
 */
public class CallController implements InternalCallListener,
        OnMediaSDKStatusListener, NetworkStateListener, LocalSpeakChangeListener, SpeakerChangeListener {
    private static final String TAG = "lorlator-call";
    private static final int CALL_ALIVE_INTERVAL = 1000;
    private static final int CALL_PING_LIMIT = 8;
    /**
     * These three keys travel through CallLet.exChangeInfo and are matched again in handleExchange
     * on the receiving side.
     */
    private static final String REQUEST_VIDEO_START = "startVideoCall";
    private static final String REQUEST_VIDEO_STOP = "stopVideoCall";
    private static final String EXCHANGE_NEWORK_TYPE = "exchangeNetworkType";

    /**
     * Event ids passed to notifyCallListener, each mapped there to one CallListener method.
     */
    private static final int CALL_EVENT_ALERTING = 1;
    private static final int CALL_EVENT_REJECT = 2;
    private static final int CALL_EVENT_ACCEPT = 3;
    private static final int CALL_EVENT_ESTABLISHED = 4;
    private static final int CALL_EVENT_RECONNECTING = 5;
    private static final int CALL_EVENT_END = 6;
    private static final int CALL_EVENT_REMOTE_END = 7;
    private static final int CALL_EVENT_REQUEST_OPENVIDEO = 8;
    private static final int CALL_EVENT_REQUEST_CLOSEVIDEO = 9;
    private static final int CALL_EVENT_FIRST_VIDEO_FRAME = 10;
    private static final int CALL_EVENT_EXCHANGEINFO = 11;
    private static final int CALL_EVENT_MEDIASDK_BOUND = 12;
    private static final int CALL_EVENT_VIDEO_LOW_QUALITY = 13;
    private static final int CALL_EVENT_VIDEO_NORMAL_QUALITY = 14;
    private static final int CALL_EVENT_VIDEO_RECONNECTING = 15;
    private static final int CALL_EVENT_VIDEO_RECONNECTED = 16;
    private static final int CALL_EVENT_VIDEO_DISCONNECTED = 17;

    /**
     * Lazily created singleton; see instance().
     */
    private static CallController sInstance;

    /**
     * Peer version and platform, filled from alerting or start-AV info. The protocol version
     * derived from the peer version selects which media features are enabled.
     */
    private int mPeerUVersion = 0;
    private int mPeerPlatform = 0;

    private Context mContext;
    private MediaSdkManager mMediaSdkManager;
    /**
     * Held from onMSSDKBound until stopCall releases it.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * Starts as a TERMINATED placeholder with id -1 and is replaced for each new outgoing or
     * incoming call.
     */
    InternalCall mInternalCall;
    /**
     * Main-looper handler; the alive task runs on it.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper());
    StatSdkManager mStatSdkManager;

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneCallStateListener = new PhoneCallStateListener(this);

    /**
     * Ticks of the alive task since the last message for the current call; shared with
     * CallAliveRunnable.
     */
    AtomicInteger mCallPingCount = new AtomicInteger();
    Runnable mCallAliveTask = new CallAliveRunnable(this);

    /**
     * Receives signaling messages. Each callback resets the ping counter for its call id, runs the
     * matching handler, then acks with a per-message code. Incoming-call and ping responses are
     * not acked, and reget responses do not reset the counter.
     */
    class CallEventHandler implements ICallListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCallAlerting(CallAlertingInfo callalert) {
            resetCallPingCount(callalert.mSSrcId);
            handleAlerting(callalert);
            CallLet.ackCallMsg(2);
        }

        @Override
        public void onCallReject(CallRejectInfo rejectinfo) {
            resetCallPingCount(rejectinfo.mSSrcId);
            handleReject(rejectinfo);
            CallLet.ackCallMsg(4);
        }

        @Override
        public void onCallAccept(CallAcceptInfo acceptinfo) {
            resetCallPingCount(acceptinfo.mSSrcId);
            handleAccept(acceptinfo);
            CallLet.ackCallMsg(3);
        }

        @Override
        public void onCallEnd(CallEndInfo call) {
            resetCallPingCount(call.mSSrcId);
            handleEnd(call);
            CallLet.ackCallMsg(6);
        }

        @Override
        public void onCallStartAV(CallStartAVInfo callav, PYYMediaServerInfo mediaserver) {
            resetCallPingCount(callav.mSSrcId);
            handleStartAV(callav, mediaserver);
            CallLet.ackCallMsg(5);
        }

        @Override
        public void onCallIdle(int ssrcId, boolean busy) {
            resetCallPingCount(ssrcId);
            handleCallIdle(ssrcId, busy);
            CallLet.ackCallMsg(7);
        }

        @Override
        public void onCallExchange(CallExChangeInfo info) {
            resetCallPingCount(info.mSSrcId);
            handleExchange(info);
            CallLet.ackCallMsg(8);
        }

        @Override
        public void onCallRegetRes(int sid, PYYMediaServerInfo newserver) {
            handleRegetMSRes(sid, newserver);
            CallLet.ackCallMsg(9);
        }

        @Override
        public void onCallIncoming(CallStartUIInfo calluiinfo) {
            resetCallPingCount(calluiinfo.mSsrcid);
            handleIncomingCall(calluiinfo);
        }

        /**
         * This reset is what keeps CallAliveRunnable from reaching its limit while the call is
         * healthy.
         */
        @Override
        public void onCallPingRes(final int ssrcId) {
            resetCallPingCount(ssrcId);
        }
    }

    /**
     * Creates the media and stat managers and a placeholder call, so code that reads mInternalCall
     * without a null check has an object from the start. The telephony listener is registered for
     * the controller's whole lifetime.
     */
    private CallController(Context context) {
        mContext = context;
        mMediaSdkManager = new MediaSdkManager(mContext, mUIHandler, this);
        mStatSdkManager = new StatSdkManager(mContext);

        // Id -1 cannot equal a positive call id, so id-checked handlers ignore messages until a
        // real call exists.
        mInternalCall = new InternalCall(-1, -1,
                "",
                CallType.AUDIO_ONLY, CallType.AUDIO_ONLY, CallDirection.OUTGOING,
                this, mMediaSdkManager, mMediaSdkManager);
        mInternalCall.setState(CallState.TERMINATED);

        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Synchronized lazy init. Only the context of the first call is kept; later arguments are
     * ignored.
     */
    public static synchronized CallController instance(Context c) {
        if (sInstance == null) {
            sInstance = new CallController(c);
        }
        return sInstance;
    }

    /**
     * Registers a fresh CallEventHandler with CallLet. If that throws, the network listener is not
     * added. CallAliveRunnable calls this again once more than two pings go unanswered.
     */
    public void setEventListener() {
        try {
            CallLet.setCallListener(new CallEventHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        NetworkReceiver.addNetworkStateListener(this);
    }

    /**
     * Fans one event out to every listener of the current call. The call runs while the lock on
     * the listener list is held.
     */
    final void notifyCallListener(int eventId) {
        // No listener list means the event is logged and dropped.
        if (mInternalCall.mCallListeners == null) {
            LogUI.e(TAG, "notifyCallListener return for CallListener null, event:" + eventId);
            return;
        }

        synchronized (mInternalCall.mCallListeners) {
            LogUI.v(TAG, "notifyCallListener event:" + eventId);
            Iterator<CallListener> iter = mInternalCall.mCallListeners.iterator();
            while (iter.hasNext()) {
                CallListener l = iter.next();
                switch (eventId) {
                case CALL_EVENT_ACCEPT:
                    l.onCallAccept(mInternalCall);
                    break;
                case CALL_EVENT_ALERTING:
                    l.onCallAlerting(mInternalCall);
                    break;
                case CALL_EVENT_END:
                    LogUI.v(TAG, "notifyCallListener endinfo:" + mInternalCall.getDetails().toString());
                    l.onCallEnd(mInternalCall);
                    break;
                case CALL_EVENT_ESTABLISHED:
                    l.onCallEstablished(mInternalCall);
                    break;
                // Exchange info needs a key and value, so it is delivered only by the
                // three-argument overload below.
                case CALL_EVENT_EXCHANGEINFO:
                    break;
                case CALL_EVENT_REJECT:
                    LogUI.v(TAG, "notifyCallListener rejectinfo:" + mInternalCall.getDetails().toString());
                    l.onCallReject(mInternalCall);
                    break;
                case CALL_EVENT_REMOTE_END:
                    l.onCallRemoteEnd(mInternalCall);
                    break;
                case CALL_EVENT_REQUEST_CLOSEVIDEO:
                    l.onVideoRemoteReqClose(mInternalCall);
                    break;
                case CALL_EVENT_REQUEST_OPENVIDEO:
                    l.onVideoRemoteReqOpen(mInternalCall);
                    break;
                case CALL_EVENT_RECONNECTING:
                    l.onCallReconnecting(mInternalCall);
                    break;
                case CALL_EVENT_FIRST_VIDEO_FRAME:
                    l.onVideoFirstFrameArrived(mInternalCall);
                    break;
                case CALL_EVENT_MEDIASDK_BOUND:
                    l.onMSSDKBound();
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Handles only CALL_EVENT_EXCHANGEINFO, passing the key and value straight to each listener.
     */
    private void notifyCallListener(int eventId, String key, String value) {
        if (mInternalCall.mCallListeners == null) {
            LogUI.e(TAG, "notifyCallListener return for CallListener null, event:" + eventId);
            return;
        }

        synchronized (mInternalCall.mCallListeners) {
            LogUI.v(TAG, "notifyCallListener event:" + eventId);
            Iterator<CallListener> iter = mInternalCall.mCallListeners.iterator();
            while (iter.hasNext()) {
                CallListener l = iter.next();
                switch (eventId) {
                case CALL_EVENT_EXCHANGEINFO:
                    l.onCallExchangeInfo(key, value);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The peer is ringing. Media features are chosen by the peer's protocol version, then the call
     * moves to ALERTING and listeners are told.
     */
    final void handleAlerting(CallAlertingInfo info) {
        LogUI.v(TAG, "handleAlerting");
        if (mInternalCall.getCallId() != info.mSSrcId) {
            LogUI.e(TAG, "handleAlerting return in SSrcId = " + info.mSSrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }

        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "handleAlerting return for state is Terminated");
            return;
        }
        mPeerUVersion = info.mPeerUVersion;
        mPeerPlatform = info.mPeerPlatform;
        LogUI.v(TAG, "mPeerUVersion = " + mPeerUVersion + ", mPeerPlatform = " + mPeerPlatform);

        int protoVer = ClientVerUtil.getProtoVer(mPeerUVersion);
        LogUI.i("mark", "## CallController,handleAlerting, peer version="+protoVer);
        // Example: protoVer 3 turns audio P2P on, RS on and multi-frame off, and for audio-video
        // calls turns modified video P2P off.
        if (protoVer >= 2 ) {
            mMediaSdkManager.enableAudioP2p();
        }
        if (protoVer >= 3) {
            mMediaSdkManager.enableAudioRS(true);
        } else {
            mMediaSdkManager.enableAudioRS(false);
        }

        if (protoVer >= 5) {
            mMediaSdkManager.enableMultiFrame(true);
        } else {
            mMediaSdkManager.enableMultiFrame(false);
        }

        if (mInternalCall.getCallType() == CallType.AUDIO_VIDEO) {
            if (protoVer >= 4) {
                mMediaSdkManager.enableVideoP2pModified(true);
            } else {
                mMediaSdkManager.enableVideoP2pModified(false);
            }
        }

        mInternalCall.setRemoteUid(info.mFromUid);
        mInternalCall.setState(CallState.ALERTING);
        mMediaSdkManager.enablePeerAliveCheck();
        // Records the time from mCallStartTime to the alerting message.
        mStatSdkManager.callStat().callRecvAlertTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);

        notifyCallListener(CALL_EVENT_ALERTING);
    }

    /**
     * The peer declined. Records cause, fail code and description from the reason, then stops the
     * call with 5632 and reports a reject.
     */
    final void handleReject(CallRejectInfo info) {
        LogUI.v(TAG, "handleReject reason:" + info.mReason);
        if (mInternalCall.getCallId() != info.mSSrcId) {
            LogUI.e(TAG, "handleReject return in SSrcId = " + info.mSSrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }

        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "handleReject return for state is Terminated");
            return;
        }

        // The cause is taken before the state is set to TERMINATED. For 256 and 5632 the cause
        // depends on the current state and direction.
        CallDetails.CallEndCause cause = getCallEndCause(info.mReason);
        mInternalCall.mCallDetails.mCallEndCause = cause;
        mInternalCall.mCallDetails.mCallFail.mFailCode = info.mReason;
        mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(info.mReason);
        mInternalCall.setState(CallState.TERMINATED);
        mStatSdkManager.callStat().stopCallReason = info.mReason;
        mStatSdkManager.callStat().callStartCallResTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);
        stopCall(info.mSSrcId, 5632);
        notifyCallListener(CALL_EVENT_REJECT);
    }

    /**
     * The peer answered. The accept type can change the call type. Media is configured and
     * started, then the call moves to CONNECTING.
     */
    final void handleAccept(CallAcceptInfo info) {
        LogUI.v(TAG, "handleAccept");
        if (mInternalCall.getCallId() != info.mSSrcId) {
            LogUI.e(TAG, "handleAccept return in SSrcId = " + info.mSSrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }

        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "handleAccept return for state is Terminated");
            return;
        }

        // Without the media object, or the video object for a video call, the accept is ignored
        // and the state stays unchanged.
        if (mMediaSdkManager.getYYMedia() == null) {
            LogUI.e(TAG, "handleAccept return for yymeida = null");
            return;
        }

        if (mMediaSdkManager.getYYVideo() == null && mInternalCall.getCallType() == CallType.AUDIO_VIDEO) {
            LogUI.e(TAG, "handleAccept return for yyvideo == null");
            return;
        }

        CallType ctype = CallType.AUDIO_ONLY;
        // Example: mCallAcceptType 2 gives AUDIO_VIDEO; any other value, such as 0, gives
        // AUDIO_ONLY, so a video call accepted as audio is downgraded.
        if (info.mCallAcceptType == 2) {
            ctype = CallType.AUDIO_VIDEO;
        }

        if (ctype != mInternalCall.getCallType()) {
            mInternalCall.setCallType(ctype);
        }

        mMediaSdkManager.setPeerInfo(info.mNetworkType, info.mRemoteW, info.mRemoteH);
        mMediaSdkManager.configAudioParams();
        // Applies the stored mute choice before media starts.
        if (mMediaSdkManager.isRecorderMuted()) {
            mMediaSdkManager.getYYMedia().muteRecorder(true);
        } else {
            mMediaSdkManager.getYYMedia().muteRecorder(false);
        }
        mMediaSdkManager.getYYMedia().startMedia();
        mMediaSdkManager.configVideoParams();
        mMediaSdkManager.setPeerNetworkType(info.mNetworkType);
        mMediaSdkManager.enablePeerAliveCheck();
        mStatSdkManager.callStat().callStartCallResTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);
        mStatSdkManager.callStat().peerNetType = (short)info.mNetworkType;
        mInternalCall.setState(CallState.CONNECTING);
        notifyCallListener(CALL_EVENT_ACCEPT);
        // If media already reached state 3 before the accept, onMSSDKStatusChange could not
        // promote it, because it only promotes from CONNECTING or RECONNECTING. This check covers
        // that case.
        if (mMediaSdkManager.getMSState() == 3) {
            mInternalCall.setState(CallState.ESTABLISHED);
            notifyCallListener(CALL_EVENT_ESTABLISHED);
        }
    }

    /**
     * The call ended on the signaling side. Records the cause, stops with 5632, then picks the
     * event from the reason.
     */
    final void handleEnd(CallEndInfo info) {
        LogUI.v(TAG, "handleEnd");
        if (mInternalCall.getCallId() != info.mSSrcId) {
            LogUI.e(TAG, "handleEnd return in SSrcId = " + info.mSSrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }
        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "handleEnd return for CallState = TERMINATED");
            return;
        }

        CallDetails.CallEndCause cause = getCallEndCause(info.mReason);
        mInternalCall.mCallDetails.mCallEndCause = cause;
        mInternalCall.mCallDetails.mCallFail.mFailCode = info.mReason;
        mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(info.mReason);
        mInternalCall.setState(CallState.TERMINATED);
        mStatSdkManager.callStat().stopCallReason = info.mReason;
        stopCall(info.mSSrcId, 5632);
        // Reasons below 5376 report END, the rest REMOTE_END. For example, 4096 gives END and 5632
        // gives REMOTE_END.
        if (info.mReason < 5376) {
            notifyCallListener(CALL_EVENT_END);
        } else {
            notifyCallListener(CALL_EVENT_REMOTE_END);
        }
    }

    /**
     * Media server info for the call. If the media SDK is not yet bound, the info is stored on the
     * call for onMSSDKBound to replay; otherwise it is handled now.
     */
    final void handleStartAV(CallStartAVInfo info, PYYMediaServerInfo serverinfo) {
        LogUI.v(TAG, "handleStartAV");
        if (mInternalCall == null) {
            LogUI.e(TAG, "handleStartAV return for mInternalCall == null");
            return;
        }

        if (mInternalCall.getCallId() != info.mSSrcId) {
            LogUI.e(TAG, "handleStartAV return for SSrcId = " + info.mSSrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }

        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "handleStartAV return for state is Terminated");
            return;
        }

        if (mMediaSdkManager.hasMediaSDKBounded() == false) {
            mInternalCall.setMediaSdkInfo(info, serverinfo);
        } else {
            doHandleStartAV(info, serverinfo);
        }
    }

    /**
     * Starts media with the session id and server info, enables peer-dependent features and
     * records timing stats.
     */
    private void doHandleStartAV(CallStartAVInfo info, PYYMediaServerInfo serverinfo) {
        mInternalCall.setSid(info.mSid);
        // Outgoing calls log their start here, once the sid is known; incoming calls log it in
        // initIncoming.
        if (mInternalCall.getDirection() == CallDirection.OUTGOING) {
            try {
                if (mStatSdkManager.callStat() != null) {
                    mStatSdkManager.callStat().sid = mInternalCall.getSid();
                    mStatSdkManager.logCallStart();
                }
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
        }

        // If media cannot start, the call ends with code 1024, which gives cause FAILURE,
        // description "Media connection was broken" and stop code 11264.
        if (!mMediaSdkManager.startMSSDK(info.mSid, serverinfo, mInternalCall.getCallType())) {
            CallDetails.CallEndCause cause = getCallEndCause(1024);
            mInternalCall.mCallDetails.mCallEndCause = cause;
            mInternalCall.mCallDetails.mCallFail.mFailCode = 1024;
            mInternalCall.mCallDetails.mCallFail.mFailDesc =
                    getCallFailDesc(1024);
            mInternalCall.setState(CallState.TERMINATED);
            mStatSdkManager.callStat().stopCallReason = 1024;
            stopCall(mInternalCall.getCallId(), 11264);
            notifyCallListener(CALL_EVENT_END);
            return;
        }

        mPeerPlatform = info.mPeerPlatform;
        mPeerUVersion = info.mPeerUVersion;
        LogUI.v(TAG, "mPeerUVersion = " + mPeerUVersion + ", mPeerPlatform = " + mPeerPlatform);

        int protoVer = ClientVerUtil.getProtoVer(mPeerUVersion);
        // Same version thresholds as handleAlerting, applied only when getCallDirection() returns
        // false.
        if (!mMediaSdkManager.getCallDirection()) {
            LogUI.i("mark", "## CallController, handleStartAV, peer version="+protoVer);
            if (protoVer >= 2) {
                mMediaSdkManager.enableAudioP2p();
            }
            if (protoVer >= 3) {
                mMediaSdkManager.enableAudioRS(true);
            } else {
                mMediaSdkManager.enableAudioRS(false);
            }
            if (protoVer >= 5) {
                mMediaSdkManager.enableMultiFrame(true);
            } else {
                mMediaSdkManager.enableMultiFrame(false);
            }

            if (mInternalCall.getCallType() == CallType.AUDIO_VIDEO) {
                if (protoVer >= 4) {
                    mMediaSdkManager.enableVideoP2pModified(true);
                } else {
                    mMediaSdkManager.enableVideoP2pModified(false);
                }
            }
        }
        // Rebases mCallStartTime on the server's begin timestamp. The caller records request and
        // channel times from it; the callee records only the channel join time.
        mStatSdkManager.mCallStartTime = info.mBeginTs;
        mStatSdkManager.callStat().sid = info.mSid;
        if (mStatSdkManager.callStat().isCaller) {
            mStatSdkManager.callStat().callStartReqTime = (int)(info.mReqTs - mStatSdkManager.mCallStartTime);
            mStatSdkManager.callStat().callReqChannTime = (int)(info.mResTs - mStatSdkManager.mCallStartTime);
        } else {
            mStatSdkManager.callStat().callJoinChannTime = (int)(info.mResTs - mStatSdkManager.mCallStartTime);
        }
        //last set speakerlistener
        mMediaSdkManager.addSpeakerChangeListener(this);
        mMediaSdkManager.setLocalSpeakChangeListener(this);
    }

    /**
     * Works only for the current call and a call type other than AUDIO_ONLY. Local video is
     * prepared before the peer is asked; the peer sees REQUEST_VIDEO_START in its handleExchange.
     */
    public boolean requestVideoStart(int ssrcId) {
        if (mInternalCall == null || ssrcId != mInternalCall.getCallId()) {
            LogUI.v(TAG, "requestVideoStart but ssrcId(" + ssrcId + ") != mSsrcId(" + (mInternalCall==null ? -1 : mInternalCall.getCallId()) + ")");
            return false;
        }

        if (mInternalCall.getCallType() == CallType.AUDIO_ONLY) {
            LogUI.v(TAG, "requestVideoStart but calltype not support");
            return false;
        }

        mMediaSdkManager.getYYVideo().prepareVideo();
        CallLet.exChangeInfo(mInternalCall.getRemoteUid(),REQUEST_VIDEO_START, "", ssrcId);
        return true;
    }

    /**
     * Same checks as requestVideoStart, but nothing is prepared locally before the stop request is
     * sent.
     */
    public boolean requestVideoStop(int ssrcId) {
        if (mInternalCall == null || ssrcId != mInternalCall.getCallId()) {
            LogUI.v(TAG, "requestVideoStop but ssrcId(" + ssrcId + ") != mSsrcId(" + (mInternalCall==null ? -1 : mInternalCall.getCallId()) + ")");
            return false;
        }

        if (mInternalCall.getCallType() == CallType.AUDIO_ONLY) {
            LogUI.v(TAG, "requestVideoStop but calltype not support");
            return false;
        }
        CallLet.exChangeInfo(mInternalCall.getRemoteUid(), REQUEST_VIDEO_STOP, "", ssrcId);
        return true;
    }

    /**
     * Sends the local network type as a decimal string; the receiver parses it back with
     * Integer.valueOf.
     */
    private boolean exchangeNetworkType(int ssrcId, int netType) {
        if (mInternalCall == null || ssrcId != mInternalCall.getCallId()) {
            LogUI.v(TAG, "exchangeNetworkType but ssrcId(" + ssrcId + ") != mSsrcId(" + (mInternalCall==null ? -1 : mInternalCall.getCallId()) + ")");
            return false;
        }

        LogUI.i(TAG, "exchangeNetworkType: " + netType);
        CallLet.exChangeInfo(mInternalCall.getRemoteUid(),EXCHANGE_NEWORK_TYPE, netType+"", ssrcId);
        return true;
    }

    /**
     * Dispatches a peer message on the key at index 0, with the value at index 1.
     */
    @SuppressWarnings("unchecked")
    final void handleExchange(CallExChangeInfo info) {
        if (mInternalCall == null || info.mSSrcId != mInternalCall.getCallId()) {
            int ssrcId = mInternalCall==null ? -1 : mInternalCall.getCallId();
            LogUI.v(TAG, "handleExchange but ssrcId(" + info.mSSrcId + ") != mSsrcId(" + ssrcId + ")");
            return;
        }

        String key = (String)info.mInfo.get(0);
        String value = (String)info.mInfo.get(1);
        if (EXCHANGE_NEWORK_TYPE.equals(key)) {
            // Network-type updates are ignored unless media exists and is running.
            if (mMediaSdkManager.getYYMedia() == null || !mMediaSdkManager.getYYMedia().isRunning()) {
                return;
            }
            int localNet = Utils.getMyNetworkType(mContext);
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            int remoteNet = Integer.valueOf((String)info.mInfo.get(1));
            LogUI.i(TAG, "updatePeersNetworkType: " + localNet + ", " + remoteNet);
            mMediaSdkManager.getYYMedia().updatePeersNetworkType(localNet, remoteNet);
            mMediaSdkManager.configVideoParams();
            // Peer alive checking is re-enabled only for established calls.
            if (mInternalCall != null && mInternalCall.getState() == CallState.ESTABLISHED) {
                mMediaSdkManager.enablePeerAliveCheck();
            }
        } else if (REQUEST_VIDEO_START.equals(key)) {
            if(mMediaSdkManager.getYYVideo() != null){
                mMediaSdkManager.getYYVideo().prepareVideo();
            }
            notifyCallListener(CALL_EVENT_REQUEST_OPENVIDEO);
        } else if (REQUEST_VIDEO_STOP.equals(key)) {
            notifyCallListener(CALL_EVENT_REQUEST_CLOSEVIDEO);
        } else {
            // Keys other than the three reserved ones go to listeners together with their value.
            notifyCallListener(CALL_EVENT_EXCHANGEINFO, key, value);
        }

    }

    /**
     * Matched by session id rather than call id; this is the reply to the reget request sent from
     * onMSSDKStatusChange.
     */
    final void handleRegetMSRes(int sid, PYYMediaServerInfo newserver) {
        LogUI.v(TAG, "CallController.handleRegetMSRes");
        if (sid != mInternalCall.getSid()) {
            LogUI.e(TAG, "handleRegetMSRes return in sid = " + sid + ", internalCall sid = " + mInternalCall.getSid());
            return;
        }
        mMediaSdkManager.handleRegetMSRes(sid, newserver);
    }

    /**
     * Signaling reports no live call for this id. The call ends with cause FAILURE and stat 256;
     * busy selects stop code 9984, otherwise 5632.
     */
    final void handleCallIdle(int ssrcId, boolean busy) {
        if (mInternalCall == null) {
            LogUI.e(TAG, "handleCallIdle return for mInternalCall == null");
            return;
        }

        if (mInternalCall.getCallId() != ssrcId) {
            LogUI.e(TAG, "handleCallIdle return for SSrcId = " + ssrcId + ", internalCall ssrcId = " + mInternalCall.getCallId());
            return;
        }

        CallDetails.CallEndCause cause = CallDetails.CallEndCause.FAILURE;
        mInternalCall.mCallDetails.mCallEndCause = cause;
        mStatSdkManager.callStat().stopCallReason = 256;
        int errCode = 5632;
        if (busy) {
            errCode = 9984;
        }
        stopCall(mInternalCall.getCallId(), errCode);
        notifyCallListener(CALL_EVENT_END);
    }

    /**
     * Handles an incoming call. The remote name is cached first, so a missed call also has it.
     */
    final void handleIncomingCall(CallStartUIInfo info) {
        LogUI.i(TAG, "handleIncomingCall");
        int uid = info.mUid;
        int calltype = info.mCalltype;
        int initCalltype = info.mInitCalltype;
        int w = info.mWidth;
        int h = info.mHeight;
        int ssrcId = info.mSsrcid;
        int dssrcId = info.mDsrcid;
        int netType = info.mNetworkType;
        String remoteUserName = info.mRemoteUserName;
        int isMissIncomingCall = info.mIsMissed;
        int sid = info.mSid;
        SDKCache.getInstance().updateUidUserName(uid, remoteUserName);
        // A missed call only notifies the client; no call object is created.
        if (isMissIncomingCall == 1) {
            LogUI.e(TAG, "handleIncomingCall return for YYCall Sdk is busy notify missingcall");
            YYMobileSDK.getSDKClient(mContext).onMissIncomingCall(remoteUserName);
            return;
        }

        CallType type = calltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        CallType initType = initCalltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        mInternalCall = new InternalCall(ssrcId, uid, remoteUserName,
                type, initType, CallDirection.INCOMING,
                this, mMediaSdkManager, mMediaSdkManager);
        mInternalCall.setSid(sid);
        mInternalCall.setRemoteDSrcId(dssrcId);
        mInternalCall.setState(CallState.RINGING);

        // When the host app reports it is busy, the new call is created and then rejected with
        // 6656, recorded as HUNG_UP with fail code 256, and reported as missed.
        if (YYMobileSDK.getSDKClient(mContext).isOutSideBusy()) {
            LogUI.e(TAG, "handleIncomingCall return for YYMobileSDK detect outside is busy");
            CallLet.stopCall(6656, ssrcId);
            if (mInternalCall.getState() != CallState.TERMINATED) {
                mInternalCall.mCallDetails.mCallEndCause = CallEndCause.HUNG_UP;
                mInternalCall.mCallDetails.mCallFail.mFailCode = 256;
                mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(mInternalCall.mCallDetails.mCallFail.mFailCode);
                mInternalCall.setState(CallState.TERMINATED);
            }
            YYMobileSDK.getSDKClient(mContext).onMissIncomingCall(remoteUserName);
            return;
        }

        // Unprepares first to drop media left from an earlier call, then prepares as incoming and
        // binds to this call id. Binding completes in onMSSDKBound.
        mMediaSdkManager.unprepareMSSDK();
        mMediaSdkManager.setPeerInfo(netType, w, h);
        mMediaSdkManager.prepareMSSDK(true, mInternalCall.getCallType());
        mMediaSdkManager.bindMSSDK(ssrcId, mInternalCall.getCallType());
        mMediaSdkManager.setPeerNetworkType(netType);
        YYMobileSDK.getSDKClient(mContext).onIncomingCall(mInternalCall);
    }

    /**
     * Id -1 means there is no real call, so nothing is reset.
     */
    final void resetCallPingCount(int ssrcId) {
        int mySsrcId = mInternalCall == null ? -1 : mInternalCall.getCallId();
        if (mySsrcId == -1 || ssrcId != mySsrcId) {
            LogUI.v(TAG, "resetCallPingCount but ssrcId(" + ssrcId + ") != mSsrcId(" + mySsrcId + ")");
            return;
        }
        mCallPingCount.set(0);
    }

    /**
     * The first tick runs after 1000 ms; after that, CallAliveRunnable reposts itself.
     */
    private void startCallAlive() {
        mUIHandler.postDelayed(mCallAliveTask, CALL_ALIVE_INTERVAL);
    }

    /**
     * Removing the pending run ends the loop, because each run schedules the next one.
     */
    private void stopCallAlive() {
        mUIHandler.removeCallbacks(mCallAliveTask);
    }

    /**
     * Returns null when the SDK is busy or CallLet.startCall yields an id of 0 or less. AUDIO_ONLY
     * maps to 0 and anything else to 2; for example, AUDIO_VIDEO with an initial AUDIO_ONLY sends
     * 2 and 0.
     */
    public Call call(String destUid, CallType callType, CallType initCallType) {
        if (SDKCache.getInstance().isSdkBusy()) {
            LogUI.error(TAG , this, "call failed, state = " + SDKCache.getInstance().getSdkCallState());
            return null;
        }
        int mediaType = callType == CallType.AUDIO_ONLY ? 0 : 2;
        int currentMediaType = initCallType == CallType.AUDIO_ONLY ? 0 : 2;
        int ssrcId = CallLet.startCall(false, destUid, mediaType, currentMediaType);
        if (ssrcId <= 0) {
            return null;
        }
        // The SDK is marked busy only after a valid id exists, so a failed start leaves its state
        // unchanged.
        SDKCache.getInstance().setSdkCallState(SDK_CALL_STATE.SDK_1V1_CALLOUT);
        mInternalCall = new InternalCall(ssrcId, -1, destUid,
                callType, initCallType, CallDirection.OUTGOING,
                this, mMediaSdkManager, mMediaSdkManager);
        mInternalCall.setState(CallState.INITIATING);
        mMediaSdkManager.unprepareMSSDK();
        mMediaSdkManager.prepareMSSDK(false, mInternalCall.getCallType());
        mMediaSdkManager.bindMSSDK(ssrcId, mInternalCall.getCallType());
        // Peer network type 5 stays until handleAccept sets the value the peer reports.
        mMediaSdkManager.setPeerNetworkType(5);
        return mInternalCall;
    }

    /**
     * Pulls pending incoming-call info from CallLet by id and builds the call and media the same
     * way as handleIncomingCall, but with no busy checks and no client notification.
     */
    public Call getIncomingCall(int ssrcId) {
        CallStartUIInfo callUiInfo = new CallStartUIInfo();
        boolean ret = CallLet.getIncomingCall(callUiInfo, ssrcId);
        if (!ret) {
            return null;
        }

        CallType type = callUiInfo.mCalltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        CallType initType = callUiInfo.mInitCalltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        mInternalCall = new InternalCall(callUiInfo.mSsrcid, callUiInfo.mUid, callUiInfo.mRemoteUserName,
                type, initType, CallDirection.INCOMING,
                this, mMediaSdkManager, mMediaSdkManager);
        mInternalCall.setState(CallState.RINGING);
        mInternalCall.setSid(callUiInfo.mSid);
        mInternalCall.setRemoteDSrcId(callUiInfo.mDsrcid);

        mMediaSdkManager.unprepareMSSDK();
        mMediaSdkManager.setPeerInfo(callUiInfo.mNetworkType, callUiInfo.mWidth, callUiInfo.mHeight);
        mMediaSdkManager.prepareMSSDK(true, mInternalCall.getCallType());
        mMediaSdkManager.bindMSSDK(callUiInfo.mSsrcid, mInternalCall.getCallType());
        mMediaSdkManager.setPeerNetworkType(callUiInfo.mNetworkType);
        return mInternalCall;
    }

    @Override
    public void answer(Call call, CallType acceptType) {
        if (call.getCallId() != mInternalCall.getCallId()) {
            LogUI.e(TAG, "answer call but callId not correct, in callId = " + call.getCallId() + " internal callId = " + mInternalCall.getCallId());
            return;
        }

        if (mInternalCall.getState() != CallState.RINGING) {
            LogUI.e(TAG, "answer call but CallState is not ringing, CallState = " + mInternalCall.getState());
            return;
        }
        mInternalCall.setState(CallState.CONNECTING);
        int type = acceptType == CallType.AUDIO_ONLY ? 0 : 2;
        CallLet.answerCall(true, call.getCallId(), type);

        // Media is started only if its object exists; audio and video config are applied either
        // way.
        if (mMediaSdkManager.getYYMedia() != null) {
            mMediaSdkManager.getYYMedia().muteRecorder(false);
            mMediaSdkManager.getYYMedia().startMedia();
            mMediaSdkManager.getYYMedia().setCallAnswered(true);
            mMediaSdkManager.enablePeerAliveCheck();
        }

        mMediaSdkManager.configAudioParams();
        mMediaSdkManager.configVideoParams();
        if (mStatSdkManager.callStat() != null) {
            mStatSdkManager.callStat().callPressAcceptOrReject = 1;
        }
        // Same early promotion as in handleAccept, for media that connected while the call was
        // ringing.
        if (mMediaSdkManager.getMSState() == 3) {
            mInternalCall.setState(CallState.ESTABLISHED);
            notifyCallListener(CALL_EVENT_ESTABLISHED);
        }
    }

    @Override
    public void handup(Call call, HangupReason reason) {
        LogUI.i(TAG, "hangup call");
        if (call.getCallId() != mInternalCall.getCallId()) {
            LogUI.e(TAG, "handup call but callId not correct, in callId = " + call.getCallId() + " internal callId = " + mInternalCall.getCallId());
            return;
        }

        // Defaults are stop 5632 and stat 256. CALL_ALREADY_HANDLED gives 11008 and 5120;
        // REMOTE_USER_OFFLINE gives stat 10496 with description "Remote user was not online".
        int stopCode = 5632;
        int statCode = 256;
        if (reason == HangupReason.CALL_ALREADY_HANDLED) {
            stopCode = 11008;
            statCode = 5120;
        } else if (reason == HangupReason.REMOTE_USER_OFFLINE) {
            statCode = 10496;
            mInternalCall.mCallDetails.mCallFail.mFailCode = 10496;
            mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(mInternalCall.mCallDetails.mCallFail.mFailCode);
        }

        if (mInternalCall.getState() == CallState.RINGING) {
            int type = mInternalCall.getCallType() == CallType.AUDIO_ONLY ?
                    0 : 2;
            CallLet.answerCall(false, call.getCallId(), type);
            if (mStatSdkManager.callStat() != null) {
                mStatSdkManager.callStat().callPressAcceptOrReject = 2;
            }
        }

        if (mStatSdkManager.callStat() != null) {
            mStatSdkManager.callStat().stopCallReason = statCode;
        }

        stopCall(mInternalCall.getCallId(), stopCode);
        // Outgoing calls not yet ESTABLISHED are recorded as CANCELED, all others as HUNG_UP.
        if (mInternalCall.getState() != CallState.TERMINATED) {
            if (mInternalCall.getState() != CallState.ESTABLISHED && mInternalCall.getDirection() == CallDirection.OUTGOING) {
                mInternalCall.mCallDetails.mCallEndCause = CallEndCause.CANCELED;
            } else {
                mInternalCall.mCallDetails.mCallEndCause = CallEndCause.HUNG_UP;
            }
            mInternalCall.mCallDetails.mCallFail.mFailCode = statCode;
            mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(mInternalCall.mCallDetails.mCallFail.mFailCode);
            mInternalCall.setState(CallState.TERMINATED);
        }
    }

    @Override
    public void onMSSDKStatusChange(boolean isVideo, int state, int reason) {
        LogUI.v(TAG, "onMSSDKStatusChange isAudio:" + isVideo + ", status:" + state + ", event:" + reason +
                ", callstate:" + mInternalCall.getState());
        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "onMSSDKStatusChange return for state is Terminated");
            return;
        }

        // Asks for a new media server list; the reply comes back through onCallRegetRes into
        // handleRegetMSRes.
        if (reason == 1) {
            CallLet.regetMsList(mInternalCall.getSid(), mInternalCall.getCallId());
        } else if (reason == 2) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                int statCode = 4352;
                mStatSdkManager.callStat().stopCallReason = statCode;
                // Stat 4352 maps to FAILURE and "Local Recorder is unavailable"; the stop code is
                // 9472.
                stopCallandNotifyOut(statCode, 9472);
            }
        } else if (reason == 3) {
            mStatSdkManager.callStat().callLoginMSTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);
        } else if (reason == 10) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_FIRST_VIDEO_FRAME);
            }
        } else if (reason == 13) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_VIDEO_LOW_QUALITY);
            }
        } else if (reason == 14) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_VIDEO_NORMAL_QUALITY);
            }
        } else if (state == 3) {
            if (mStatSdkManager.callStat().callFirstVoiceTime == 0) {
                mStatSdkManager.callStat().callFirstVoiceTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);
            }
            if (mInternalCall.getState() == CallState.CONNECTING || mInternalCall.getState() == CallState.RECONNECTING) {
                mInternalCall.setState(CallState.ESTABLISHED);
                notifyCallListener(CALL_EVENT_ESTABLISHED);
            }
        } else if (state == 4) {
            if (mInternalCall.getState() == CallState.ESTABLISHED) {
                mInternalCall.setState(CallState.RECONNECTING);
                notifyCallListener(CALL_EVENT_RECONNECTING);
            }
        } else if (state == 1) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                int statCode = 4096;
                mStatSdkManager.callStat().stopCallReason = statCode;
                stopCallandNotifyOut(statCode, 9216);
            }
        } else if (state == 5) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                int statCode = 3840;
                mStatSdkManager.callStat().stopCallReason = statCode;
                stopCallandNotifyOut(statCode, 8960);
            }
        } else if (state == 12) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_VIDEO_RECONNECTING);
            }
        } else if (state == 11) {
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_VIDEO_RECONNECTED);
            }
        } else if (state == 13){
            if (mInternalCall.getState() != CallState.TERMINATED) {
                notifyCallListener(CALL_EVENT_VIDEO_DISCONNECTED);
            }
        }
    }


    @Override
    public void onMSSDKBound(boolean success, int sSrcId) {
        LogUI.v(TAG, "onMSSDKBound success = " + success + " SSrcId = " + sSrcId);
        if (mInternalCall == null || mInternalCall.getCallId() != sSrcId) {
            int ssrcId = mInternalCall==null ? -1 : mInternalCall.getCallId();
            LogUI.v(TAG, "onCallInited but ssrcId(" + sSrcId + ") != mSsrcId(" + ssrcId + ")");
            return;
        }

        if (mInternalCall.getState() == CallState.TERMINATED) {
            LogUI.e(TAG, "onMSSDKBound return for state is Terminated");
            return;
        }
        if (!success) {
            LogUI.v(TAG, "onMSSDKBound success = false");
            return;
        }
        // On false nothing below runs, so the call gets no ping loop, no lock and no stats.
        boolean ret = CallLet.onUIStarted(sSrcId);
        if (!ret) {
            LogUI.v(TAG, "CallLet.onUIStarted return false");
            return;
        }
        LogUI.v(TAG, "CallLet.onUIStarted");
        if (mInternalCall.getDirection() == CallDirection.INCOMING) {
            initIncoming();
        } else {
            initCallOut();
        }
        startCallAlive();
        lockWiFiAndCpu();
        mMediaSdkManager.setMediaSDKBounded();
        // Replays the start-AV info stored by handleStartAV, then clears it so it is not used
        // twice.
        PYYMediaServerInfo mediaserver = mInternalCall.getPYYMediaServerInfo();
        CallStartAVInfo avinfo = mInternalCall.getCallStartAVInfo();
        if (mediaserver != null && avinfo != null) {
            doHandleStartAV(avinfo, mediaserver);
            mInternalCall.setMediaSdkInfo(null, null);
        }
        notifyCallListener(CALL_EVENT_MEDIASDK_BOUND);
    }

    /**
     * Starts callee stats and logs the start at once, since the sid is already known from the
     * incoming info.
     */
    private void initIncoming() {
        try {
            mStatSdkManager.initStat(true);
            mStatSdkManager.callStat().sid = mInternalCall.getSid();
            mStatSdkManager.callStat().peerNetType = (short)mMediaSdkManager.getPeerNetworkType();
            mStatSdkManager.logCallStart();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts caller stats only; the start is logged later in doHandleStartAV, once the sid is
     * known.
     */
    private void initCallOut() {
        try {
            mStatSdkManager.initStat(false);
            mStatSdkManager.callStat().peerNetType = (short)mMediaSdkManager.getPeerNetworkType();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cause is computed before the state becomes TERMINATED, so codes 256 and 5632 still see
     * the real state. The call is then stopped and END is reported.
     */
    final void stopCallandNotifyOut(int errCode, int stopCode) {
        CallDetails.CallEndCause cause = getCallEndCause(errCode);
        mInternalCall.setState(CallState.TERMINATED);
        mInternalCall.mCallDetails.mCallEndCause = cause;
        mInternalCall.mCallDetails.mCallFail.mFailCode = errCode;
        mInternalCall.mCallDetails.mCallFail.mFailDesc = getCallFailDesc(errCode);
        stopCall(mInternalCall.getCallId(), stopCode);
        notifyCallListener(CALL_EVENT_END);
    }

    /**
     * Returns false when linkd is missing or its state query throws.
     */
    private boolean isLinkdConnected() {
        boolean isLinkdConnected = false;

        int connState = 0;
        ILinkd linkd = YYGlobals.linkd();
        if (linkd != null) {
            try{
                connState = linkd.connectState();
            }catch(RemoteException e){
                e.printStackTrace();
            }
        }
        if(connState == 2){//2为链接成功的状态值
            isLinkdConnected = true;
        }
        return isLinkdConnected;
    }

    /**
     * Common teardown for the current call. It marks the SDK idle, stops pings, releases the WiFi
     * lock, sends stats, then tells CallLet and resets media and the call.
     */
    final void stopCall(int ssrcId, int errCode) {
        // A negative id means there is nothing to stop.
        if (ssrcId < 0) {
            LogUI.v(TAG, "stopCall but ssrcId < 0 maybe has been reset");
            return;
        }

        if (ssrcId != mInternalCall.getCallId()) {
            LogUI.v(TAG, "stopCall but ssrcId(" + ssrcId + ") != mSsrcId(" + mInternalCall.getCallId() + ")");
            return;
        }
        SDKCache.getInstance().setSdkCallState(SDK_CALL_STATE.SDK_IDLE);
        stopCallAlive();
        unlockWifiAndCpu();
        // Broken count and time are read only while media is running.
        if (mMediaSdkManager.getYYMedia() != null && mMediaSdkManager.getYYMedia().isRunning()) {
            if(mStatSdkManager.callStat() != null){
                mMediaSdkManager.getYYMedia().updateStatistics();
                mStatSdkManager.callStat().callBrokenCount = mMediaSdkManager.getYYMedia().getBrokenCount();
                mStatSdkManager.callStat().callBrokenTime = mMediaSdkManager.getYYMedia().getBrokenTime();
            }
        }
        //Video Duration
        if (mMediaSdkManager.getYYVideo() != null && mStatSdkManager.callStat()!=null) {
            mStatSdkManager.callStat().videoDuration = mMediaSdkManager.getYYVideo().getVideoDuration();
        }
        if (mStatSdkManager.callStat() != null) {
            mStatSdkManager.callStat().sid = mInternalCall.getSid();
            mStatSdkManager.callStat().isLinkdConnected = isLinkdConnected();
            mStatSdkManager.callStat().isNetworkAvailable = NetworkStatUtils.isNetworkAvailable(mContext);
            if(mInternalCall.getCallType() == CallType.AUDIO_ONLY){
                mStatSdkManager.callStat().mediaType = 2;
            }else{
                mStatSdkManager.callStat().mediaType = 3;
            }

            // Total time is recorded only once a start time has been set above zero.
            if (mStatSdkManager.mCallStartTime > 0) {
                mStatSdkManager.callStat().callAllTime = (int)(SystemClock.elapsedRealtime() - mStatSdkManager.mCallStartTime);
            }

            //peerOnlineStatus 通话结束时 对方的在线状态
            int stopReason = mStatSdkManager.callStat().stopCallReason;
            // Example: stop reason 10496 gives peerOnlineStatus 4, and 5632 gives 1.
            if(stopReason == 10240){
                mStatSdkManager.callStat().peerOnlineStatus = 8;
            }else if(stopReason == 10496 || stopReason == 10752){
                mStatSdkManager.callStat().peerOnlineStatus = 4;
            }else{
                mStatSdkManager.callStat().peerOnlineStatus = 1;
            }
            LogUI.i(TAG,"[call-stat]sending~~");
            // Adds the device model under info key 200 before sending.
            mStatSdkManager.callStat().infoMap.put((short)200,Build.MODEL.getBytes());
            mStatSdkManager.sendStat();
        }
        // Runs after the stats are sent.
        CallLet.stopCall(errCode, ssrcId);
        mMediaSdkManager.unprepareMSSDK();
        mInternalCall.reset();
    }

    /**
     * Maps a code to an end cause; codes not listed give UNKNOWN. Examples: 9728 gives FAILURE,
     * 768 BUSY, 8192 NO_ANSWER and 8704 DENIED.
     */
    private CallDetails.CallEndCause getCallEndCause(int errCode) {
        CallDetails.CallEndCause cause = CallDetails.CallEndCause.UNKNOWN;
        if (errCode == 512
                || errCode == 2048
                || errCode == 2304
                || errCode == 3840
                || errCode == 1024
                || errCode == 4096
                || errCode == 4352
                || errCode == 7424
                || errCode == 8960
                || errCode == 11264
                || errCode == 9216
                || errCode == 9472
                || errCode == 10240
                || errCode == 10496
                || errCode == 10752) {
            cause = CallDetails.CallEndCause.FAILURE;
        } else if (errCode == 768
                || errCode == 6144
                || errCode == 6400
                || errCode == 6656
                || errCode == 6912
                || errCode == 7168) {
            cause = CallDetails.CallEndCause.BUSY;
        } else if (errCode == 2560
                || errCode == 2816
                || errCode == 7680
                || errCode == 7936
                || errCode == 4864
                || errCode == 9728) {
            cause = CallDetails.CallEndCause.FAILURE;
        } else if (errCode == 8192
                || errCode == 3072) {
            cause = CallDetails.CallEndCause.NO_ANSWER;
        } else if (errCode == 8704) {
            cause = CallDetails.CallEndCause.DENIED;
        } else if (errCode == 256 || errCode == 5632) {
        	// Depends on the live call, so callers must call this before setting TERMINATED. An
        	// outgoing call in CONNECTING gives CANCELED; an ESTABLISHED call gives HUNG_UP.
        	cause = ((mInternalCall.getState() != CallState.ESTABLISHED)
                    && mInternalCall.getDirection() == CallDirection.OUTGOING)?
                    CallEndCause.CANCELED : CallEndCause.HUNG_UP;
        }
        return cause;
    }

    /**
     * Codes not listed give "No Desc"; for example, 256 and 5632.
     */
    private String getCallFailDesc(int errCode) {
    	String desc = "No Desc";

    	if(errCode == 512)
    		desc = "Network is unavailable";
    	else if(errCode == 2048
    			|| errCode == 2304) {
            desc = "Local Request Media Server fail";
        }
        else if(errCode == 7424){
            desc = "Remote Request Media Server fail";
        }
        else if(errCode == 3840
                || errCode == 1024
                || errCode == 4096
                || errCode == 8960
                || errCode == 11264
                || errCode == 9216){
            desc = "Media connection was broken";
        }
        else if(errCode == 4352)
            desc = "Local Recorder is unavailable";
        else if(errCode == 9472)
            desc = "Remote Recorder is unavailable";
        else if(errCode == 2560
                || errCode == 2816
                || errCode == 7680
                || errCode == 7936
                || errCode == 4864
                || errCode == 9728)
        	desc = "No response from remote";
		else if(errCode == 10240)
			desc = "Remote user was not registerd";
		else if(errCode == 10496)
			desc = "Remote user was not online";
		else if(errCode == 10752)
			desc = "Remote user query timeout";
        else if(errCode == 6144) {
            desc = "End for remote has a system call";
        }
        else if(errCode == 768){
            desc = "End for local has a system call";
        }
		return desc;
	}

    /**
     * Releases any earlier lock first, so repeated binds hold at most one. Failures are only
     * logged and the call goes on.
     */
    private void lockWiFiAndCpu() {
        unlockWifiAndCpu();
        LogUI.v(TAG, "lockWiFiAndCpu");
        try{
            WifiManager manager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            mWifiLock = manager.createWifiLock("lorlator_wifilock");
            mWifiLock.acquire();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls do nothing once the lock is cleared.
     */
    private void unlockWifiAndCpu() {
        LogUI.v(TAG, "unlockWifiAndCpu");
        if (mWifiLock != null) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }

    /**
     * Sends the local type to the peer and updates media with the local type and the last known
     * peer type.
     */
    private void refreshNetworkType() {
        int myNetType = Utils.getMyNetworkType(mContext);
        int peerNetType = mMediaSdkManager.getPeerNetworkType();
        LogUI.v(TAG, "refreshNetworkType myType:" + myNetType + ", hisType:" + peerNetType);
        exchangeNetworkType(mInternalCall.getCallId(), myNetType);
        mMediaSdkManager.getYYMedia().updatePeersNetworkType(myNetType, peerNetType);
        if (mInternalCall != null && mInternalCall.getState() == CallState.ESTABLISHED) {
            mMediaSdkManager.enablePeerAliveCheck();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean networkAvaiable) {
        LogUI.v(TAG, "onNetworkStateChanged available:" + networkAvaiable);
        if (mInternalCall == null || mInternalCall.getState() == CallState.TERMINATED) {
            return;
        }
        if (mInternalCall.getState() == CallState.ESTABLISHED ||
            mInternalCall.getState() == CallState.RECONNECTING || networkAvaiable) {
            refreshNetworkType();
        } else {
            mStatSdkManager.callStat().stopCallReason = 512;
            stopCallandNotifyOut(512, 5376);
        }
    }

    @Override
    public void reqRemoteOpenVideo(Call call) {
        requestVideoStart(call.getCallId());
    }

    @Override
    public void reqRemoteCloseVideo(Call call) {
        requestVideoStop(call.getCallId());
    }

    @Override
    public void exchangeInfo(Call call, String key, String value) {
        int internalCallId = call.getCallId();
        if (mInternalCall == null || internalCallId != mInternalCall.getCallId()) {
            int ssrcId = -1;
            if (mInternalCall != null) {
                ssrcId = mInternalCall.getCallId();
            }
            LogUI.v(TAG, "exchangeInfo but ssrcId(" + internalCallId + ") != mSsrcId(" + ssrcId + ")");
            return;
        }
        CallLet.exChangeInfo(mInternalCall.getRemoteUid(), key, value, internalCallId);
    }

    @Override
    public void onLocalSpeakChange(int status) {
        if (mInternalCall.mCallListeners != null) {
            synchronized (mInternalCall.mCallListeners) {
                Iterator<CallListener> iter = mInternalCall.mCallListeners.iterator();
                while (iter.hasNext()) {
                    CallListener l = iter.next();
                    l.onMySelfSayingStatusChange(status != 0);
                }
            }
        }
    }

    @Override
    public void onSpeakerChange(int[] statusUIDs, int state) {
        if (mInternalCall.mCallListeners != null) {
            boolean remoteSpeaking = state == 1;
            synchronized (mInternalCall.mCallListeners) {
                Iterator<CallListener> iter = mInternalCall.mCallListeners.iterator();
                while (iter.hasNext()) {
                    CallListener l = iter.next();
                    l.onRemoteSayingStatusChange(remoteSpeaking);
                }
            }
        }
    }

}
