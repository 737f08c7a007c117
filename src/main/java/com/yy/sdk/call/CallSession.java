/*
 * Drives a single call through a state machine held in mState, from IDLE through the calling or
 * called states to TALK and END. Local actions and incoming protocol callbacks both take the
 * mShakeHands lock around CallShakeHands calls, so message sending and state changes made on
 * different threads are serialized on that object. Results go up to CallManager as notify calls,
 * and CallStats records begin, end and channel timestamps plus an end reason. When the remote
 * platform is 1 or 2, a runnable on the Daemon handler re-posts itself every 3 seconds until the
 * state becomes END, IDLE or TALK. On each run it stops the call once no check-connection traffic
 * has been seen for more than 20 seconds.
 */
package com.yy.sdk.call;

import android.os.SystemClock;

import com.yy.sdk.SDKCache.SDK_CALL_STATE;
import com.yy.sdk.proto.call.PContractAck;
import com.yy.sdk.proto.call.PJoinChannelRes;
import com.yy.sdk.proto.call.PReGetMediaServerRes;
import com.yy.sdk.proto.call.PRequestChannel2Res;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallSession {
    private static final String TAG = "lorlator-call";
    public static final String TAG_STATE = "call-state";
    public static final int STATE_IDLE = 1;

    // send ChannelRequest
    public static final int STATE_CALLING_PREPARE_CALL = 2;

    // receive ChannelResponse
    public static final int STATE_CALLING_DAIL = 3;

    public static final int STATE_CALLING_ALERTING = 4;

    public static final int STATE_TALK = 5;

    public static final int STATE_CALLED_WAIT_REMOTE_CONFIRM = 6;

    public static final int STATE_CALLED_WAIT_UI_CONFIRM = 7;

    // views are created
    public static final int STATE_CALLED_RING = 8;

    public static final int STATE_END = 9;
    
    public static final int STATE_GROUP_TALK = 10;

    /**
     * Delay in milliseconds between runs of mCheckConnectAlive.
     */
    private static final int CHECKCONNECTION_INTERVAL = 3000;

    /**
     * Allowed silence in milliseconds since mLastCheckConnectionTs; for example, a timestamp 21000
     * ms old exceeds it and makes doCheckConnectAlive stop the call.
     */
    private static final int MAX_CHECKCONNECTION_VALUE = 20000;

    /**
     * Values for mDirection: onStartCall sets INCOMING and startCall sets OUTGOING.
     */
    public static final int INCOMING = 1;

    public static final int OUTGOING = 2;

    CallStats mCallStats = null;
    CallUserInfo mUserInfo = null;
    /**
     * Its monitor is the lock that every send to the peer and most state changes are done under.
     */
    CallShakeHands mShakeHands = null;

    CallQualityAssurance mQualityAssurance = null;
    CallManager mVCMgr = null;
    boolean mIsGroupCall = false;
    /**
     * Holds one of the STATE_ constants; the timer runnable reads it on the Daemon handler thread
     * without taking any lock.
     */
    int             mState          = STATE_IDLE;
    int             mDirection      = OUTGOING;
    /**
     * Set to -1 once onJoinChannelRes reports success.
     */
    int             mReqId          = 0;

    int             mForwardToUserSeqId = 0;
    int             mSid            = 0;

    /**
     * Elapsed-realtime milliseconds, cast to int, of the last check-connection message, start-call
     * confirm or alerting; atomic because the timer thread reads it while callbacks write it.
     */
    private AtomicInteger mLastCheckConnectionTs = new AtomicInteger();

    /**
     * session must not be null, since its uids seed CallStats; state is kept so timeout and stop
     * paths can set the SDK call state to idle.
     */
    public CallSession(CallManager vcMgr, CallUserInfo session, int reqId,  SDKState state) {
        mReqId = reqId;
        mVCMgr = vcMgr;
        mUserInfo = session;
        mSid = mUserInfo != null ? mUserInfo.mSid : 0;
        mShakeHands = new CallShakeHands(this);
        mQualityAssurance = new CallQualityAssurance(this);
        mCallStats = new CallStats(session.mUid, session.mTargetUid);
        mSdkState = state;
    }

    /**
     * Marking the session as a group call resets it to IDLE; clearing the flag leaves the state
     * unchanged.
     */
    public void setIsGroupCall(boolean isGroup) {
        mIsGroupCall = isGroup;
        if (mIsGroupCall) {
            mState = STATE_IDLE;
        }
    }

    public boolean isGroupCall() {
        return mIsGroupCall;
    }

    public int getDirection() {
        return mDirection;
    }

    /**
     * Reports the end at most once: IDLE or END sends nothing, and the session is in END
     * afterwards, so repeated calls do nothing.
     */
    public void notifyUIEnd(int reason) {
        if (mState != STATE_END && mState != STATE_IDLE) {
            mVCMgr.notifyCallEnd(reason, mUserInfo.mTargetUid, mUserInfo.mSSrcId);
            mState = STATE_END;
        }
    }

    // for outgoing
    public void startCall() {
        Log.v(TAG, "startCall");
        // The state is set before the request goes out, under the same lock, so a channel response
        // handled on another thread sees PREPARE_CALL.
        synchronized (mShakeHands) {
            mState = STATE_CALLING_PREPARE_CALL;
            mShakeHands.sendRequestChannel(mUserInfo);
        }

        mCallStats.mBeginTime = SystemClock.elapsedRealtime();
        mCallStats.mChannelReqTs = mCallStats.mBeginTime;
        // Starts with reason 5632, the same value onUIStarted stores for incoming calls; stopCall
        // or a reject later overwrites it.
        mCallStats.mErrReason = 5632;
        mDirection = OUTGOING;

        dumpCallState("startCall ");
    }

    /**
     * The timer and quality assurance are released before the IDLE check, so even an idle session
     * has its pending timer removed.
     */
    public synchronized void stopCall(int reason, int cancelReason) {
        Log.v(TAG, "stopCall");
        stopConnectAliveTimer();
        release();
        if (mState == STATE_IDLE) {
            Log.i(TAG, "stopCall mState == STATE_IDLE return");
            return;
        }
        synchronized (mShakeHands) {
            // No stop message is sent in END or PREPARE_CALL, but the leave-channel message is
            // sent in every non-idle state.
            if (mState != STATE_END && mState != STATE_CALLING_PREPARE_CALL) {
                mShakeHands.sendStopCall(reason, cancelReason);
            }
            mShakeHands.sendPLeaveChannel();

            if (mState == STATE_CALLING_DAIL)
            	sendMissCallMessage();

            // Ends in IDLE rather than END, so a later notifyUIEnd sends nothing to the UI.
            mState = STATE_IDLE;
        }

        mCallStats.mEndTime = SystemClock.elapsedRealtime();
        mCallStats.mErrReason = reason;

        dumpCallState("stopCall ");
    }

    // for incoming call
    public void answerCall(boolean accept, int reason) {
        Log.v(TAG, "answerCall");
        stopConnectAliveTimer();
        synchronized (mShakeHands) {
            // Accepting moves to TALK, which also keeps the alive timer from being re-posted;
            // rejecting moves to END.
            mShakeHands.answerCall(accept, reason);
            if (accept)
                mState = STATE_TALK;
            else
                mState = STATE_END;
        }

        dumpCallState("answerCall ");
    }

    public void exChangeInfo(int cmd, Map data) {
        Log.v(TAG, "exChangeInfo");
        synchronized (mShakeHands) {
            mShakeHands.exChangeInfo(cmd, data);
        }

        dumpCallState("exChangeInfo ");
    }

    public void sendJoinChannel( ) {
        Log.v(TAG, "sendJoinChannel");
        synchronized (mShakeHands) {
            mShakeHands.sendJoinChannel(mUserInfo);
        }

        dumpCallState("sendJoinChannel ");
    }

    public void sendLeaveChannel() {
        Log.v(TAG, "sendLeaveChannel");
        synchronized (mShakeHands) {
            mShakeHands.sendPLeaveChannel();
            mCallStats.mEndTime = SystemClock.elapsedRealtime();
        }

        dumpCallState("sendLeaveChannel ");
    }

    public void sendRegetMSList() {
        Log.v(TAG, "sendRegetMS");
        synchronized (mShakeHands) {
            mShakeHands.sendRegetMSList();
        }

        dumpCallState("sendRegetMSList ");
    }

    public void onRegetMSListRes(PReGetMediaServerRes res) {
        Log.v(TAG, "onRegetMSListRes");
        synchronized (mShakeHands) {
            mShakeHands.onRegetMSListRes(res);
        }

        dumpCallState("onRegetMSListRes ");
    }

    /********************************* For Receive ***************************************************************/

    public void onExChangeInfo(int cmd, Map data) {
        Log.v(TAG, "onExChangeInfo");

        // The UI is told about the exchange before the ack goes back to the peer.
        mVCMgr.notifyCallExchange(cmd, data, mUserInfo.mSSrcId);

        synchronized (mShakeHands) {
            mShakeHands.exChangeInfoAck(cmd);
        }

        dumpCallState("onExChangeInfo ");
    }

    public void onExChangeInfoAck(int seqId) {
        Log.v(TAG, "onExChangeInfoAck");
        synchronized (mShakeHands) {
            mShakeHands.onExChangeInfoAck(seqId);
        }

        dumpCallState("onExChangeInfoAck ");
    }

    public void onCheckConnection(){
        // Refreshes the liveness timestamp and answers the probe; outgoing sessions send these
        // probes from the timer runnable.
        mLastCheckConnectionTs.set((int)SystemClock.elapsedRealtime());

        sendCheckConnectionAck();

        dumpCallState("onCheckConnection ");
    }

    public void onCheckConnectionAck(){
        mLastCheckConnectionTs.set((int)SystemClock.elapsedRealtime());

        dumpCallState("onCheckConnectionAck ");
    }

    public void onPCSForwardToUseAck(short code) {
        Log.v(TAG, "onPCSForwardToUseAck rescode=" + code);

        release();

        // Maps the ack code to an end reason: code 1 gives 10496, code 3 gives 10752, any other
        // code 10240.
        int endReason = 10240;
        if (code == 1) {
            endReason = 10496;
        } else if (code == 3) {
            endReason = 10752;
        }

        notifyUIEnd(endReason);

        dumpCallState("onPCSForwardToUseAck ");
    }

    public void startAVServer() {
        Log.v(TAG, "startAVServer");
        mVCMgr.startAVServer(mUserInfo, this);
        dumpCallState("startAVServer ");
    }

    public void onStopCall(int ssrc, int reason) {
        Log.v(TAG, "onStopCall remoteUid:" + ssrc);
        stopConnectAliveTimer();
        release();

        mShakeHands.sendStopCallAck(mSid, mUserInfo.mUid, ssrc);
        mCallStats.mEndTime = SystemClock.elapsedRealtime();
        mCallStats.mErrReason = reason;

        // In WAIT_REMOTE_CONFIRM notifyCallArrive has not yet been issued, because
        // onStartCallConfirm does that, so the call goes through showIncomingCall and the session
        // and SDK state become idle; other states end through notifyUIEnd.
        if (mState == STATE_CALLED_WAIT_REMOTE_CONFIRM) {
            mVCMgr.showIncomingCall(0, mUserInfo.mTargetUid, 0, 2, mUserInfo.mInitCallType, 0, 0, 0, 0, mUserInfo.mDSrcId, 0, "", 1);
            mState = STATE_IDLE;
            mSdkState.setSdkCallState(SDK_CALL_STATE.SDK_IDLE);
        } else {
            notifyUIEnd(reason);
        }
        dumpCallState("onStopCall ");
    }

    public void onUIStarted() {
        Log.v(TAG, "onUIStarted");
        // Acts only after onStartCallConfirm; the ring begin time replaces the one set in
        // onStartCall.
        if (mState == STATE_CALLED_WAIT_UI_CONFIRM) {
            mState = STATE_CALLED_RING;
            mCallStats.mBeginTime = SystemClock.elapsedRealtime();
            mCallStats.mErrReason = 5632;
        }

        dumpCallState("onUIStarted ");
    }

    /**
     * Entry point for an incoming call: sends alerting, then waits in WAIT_REMOTE_CONFIRM for
     * onStartCallConfirm.
     */
    public void onStartCall() {
        Log.v(TAG, "onStartCall");
        stopConnectAliveTimer();

        mVCMgr.updateNetworkInfo();

        synchronized (mShakeHands) {
            mState = STATE_CALLED_WAIT_REMOTE_CONFIRM;
            mDirection = INCOMING;
            mShakeHands.sendPAlerting();
        }

        mCallStats.mBeginTime = SystemClock.elapsedRealtime();
        // Seeding the timestamp before the timer starts makes the first check, 3 s later, measure
        // silence from this point.
        mLastCheckConnectionTs.set((int) SystemClock.elapsedRealtime());

        // Only remote platforms 1 and 2 get the liveness timer.
        if (mUserInfo.mPlatform == 1
                || mUserInfo.mPlatform == 2) {
            startConnectAliveTimer();
        }

        dumpCallState("onStartCall ");
    }

    public void onStartCallConfirm(int seqId) {
        Log.v(TAG, "onStartCallConfirm");
        synchronized (mShakeHands) {
            mLastCheckConnectionTs.set((int)SystemClock.elapsedRealtime());
            mState = STATE_CALLED_WAIT_UI_CONFIRM;
            mShakeHands.onPStartCallConfirm(seqId);
            mVCMgr.notifyCallArrive(mUserInfo.mTargetUid, mUserInfo.mUid, mUserInfo);
        }

        dumpCallState("onStartCallConfirm ");
    }

    public void onStartCallConfirmAck(int seqId) {
        Log.v(TAG, "onStartCallConfirmAck");
        synchronized (mShakeHands) {
            mLastCheckConnectionTs.set((int) SystemClock.elapsedRealtime());
            mShakeHands.onPStartCallConfirmAck(seqId);
        }

        dumpCallState("onStartCallConfirmAck ");
    }

    public void onInvaildStartCall(int ssrc) {
        synchronized (mShakeHands) {
            mShakeHands.onInvaildStartCall(ssrc);
            mQualityAssurance.release();
        }
        // The state is set to IDLE outside the lock, after quality assurance has been released.
        mState = STATE_IDLE;

        dumpCallState("onInvaildStartCall ");
    }

    public void onStartCallRes(int sseq, boolean accept, int reason) {
        Log.v(TAG, "onStartCallRes");
        stopConnectAliveTimer();
        synchronized (mShakeHands) {
            mShakeHands.onPStartCallRes(sseq, accept, reason);
            mCallStats.mAccept = accept;
            // A rejection records reason 8704 in the stats, while CallManager receives the reason
            // from the peer.
            if (!accept) {
                mCallStats.mEndTime = SystemClock.elapsedRealtime();
                mCallStats.mErrReason = 8704;
                mCallStats.mAccept = false;
                mVCMgr.notifyCallReject(reason, sseq, mUserInfo.mSSrcId);
                mState = STATE_END;
            } else {
                mState = STATE_TALK;
                mVCMgr.notifyCallAccept(mUserInfo, sseq);
            }
        }

        dumpCallState("onStartCallRes ");
    }

    public void onStartCallRefused(int ssrc, int reason) {
        Log.v(TAG, "onStartCallRefused");
        stopConnectAliveTimer();
        synchronized (mShakeHands) {
            mShakeHands.onPStartCallRefused(ssrc, reason);
            mCallStats.mEndTime = SystemClock.elapsedRealtime();
            mCallStats.mErrReason = reason;
            mCallStats.mAccept = false;
            mVCMgr.notifyCallReject(reason, ssrc, mUserInfo.mSSrcId);
            mState = STATE_END;
        }

        dumpCallState("onStartCallRes ");
    }

    public void onStartCallAck() {
        synchronized (mShakeHands) {
            mShakeHands.onStartCallAck();
        }

        dumpCallState("onStartCallAck ");
    }
    // --------------------------------- // // Caller // ----------------------------------//

    public synchronized void onPAlertingNeedConfirm(int sseq) {
        Log.v(TAG, "onPAlertingNeedConfirm uid:" + sseq+", remote platform:"+mUserInfo.mPlatform);
        // Stopping before starting keeps at most one queued run of mCheckConnectAlive.
        stopConnectAliveTimer();
        synchronized (mShakeHands) {
            mLastCheckConnectionTs.set((int)SystemClock.elapsedRealtime());
            // 启动定时器用于对方检查本端的状态
            if(mUserInfo.mPlatform == 1
                    || mUserInfo.mPlatform == 2) {
                startConnectAliveTimer();
            }
            mState = STATE_CALLING_ALERTING;
            mShakeHands.onPAlertingNeedConfirm(sseq);
            mVCMgr.notifyCallAlerting(sseq, mUserInfo);
        }

        dumpCallState("onPAlertingNeedConfirm ");
    }

    public void onRequestChannelRes(PRequestChannel2Res res) {
        Log.v(TAG, "onRequestChannelRes");
        mCallStats.mChannelResTs = SystemClock.elapsedRealtime();
        synchronized (mShakeHands) {
            // A failed channel response ends the UI with reason 2048 without sending a stop to the
            // peer.
            if (mShakeHands.onRequestChannelRes(res))
                mState = STATE_CALLING_DAIL;
            else
                notifyUIEnd(2048);
        }

        dumpCallState("onRequestChannelRes ");
    }

    public void onJoinChannelRes(PJoinChannelRes res) {
        Log.v(TAG, "onJoinChannelRes");
        mCallStats.mChannelResTs = SystemClock.elapsedRealtime();
        synchronized (mShakeHands) {
            // A failed join sends the peer a stop with 7424 and 512 and ends the UI with 2304.
            if (!mShakeHands.onJoinChannelRes(res)) {
                mShakeHands.sendStopCall(7424, 512, mUserInfo.mTargetUid);
                notifyUIEnd(2304);
            } else {
                mReqId = -1;
            }
        }

        dumpCallState("onJoinChannelRes ");
    }

    public void onPContractAck(PContractAck ack) {
        Log.v(TAG, "onPContractAck");
        synchronized (mShakeHands) {
            mShakeHands.onPContractAck(ack);
        }

        dumpCallState("onPContractAck ");
    }

    public void onCallMsgAckTimeout(int reqUri) {
        Log.v(TAG, "onCallMsgAckTimeout");
        // Only reqUri 6088 forces a linkd reconnect; any other ack timeout is only logged.
        if (reqUri == 6088)
            mVCMgr.forceReconnectLinkd();
    }

    public void onCallMsgTimeOut(int reqUri) {
        Log.i(TAG, "OnCallMsgTimeOut reqUri:" + reqUri + ", mTargetUid:" + mUserInfo.mTargetUid + ", mTargetUserName:"
                + mUserInfo.mTargetUserName);
        // Two reasons from the same timer uri: the stop reason sent to the peer and the end reason
        // reported locally.
        int stopReason = mQualityAssurance.getCallEndReasonByTimer(reqUri, false);
        int endReason = mQualityAssurance.getCallEndReasonByTimer(reqUri, true);
        // Uri 6344 only releases quality assurance; other uris send a stop while a call is in
        // progress, then reset or end the session as onStopCall does. Every path sets the SDK
        // state to idle.
        if (reqUri == 6344) {
            release();
        } else {
            synchronized (mShakeHands) {
                if (mState != STATE_CALLING_PREPARE_CALL
						&& mState != STATE_IDLE && mState != STATE_END)
                    mShakeHands.sendStopCall(stopReason, 512, mUserInfo.mTargetUid);
            }

            if (mState == STATE_CALLING_DAIL)
            	sendMissCallMessage();

            if (mState == STATE_CALLED_WAIT_REMOTE_CONFIRM) {
                mVCMgr.showIncomingCall(0, mUserInfo.mTargetUid, 0, 2, mUserInfo.mInitCallType, 0, 0, 0, 0, mUserInfo.mDSrcId, 0, "",
                        1);
                mState = STATE_IDLE;
            } else {
                notifyUIEnd(endReason);
            }
        }
        mSdkState.setSdkCallState(SDK_CALL_STATE.SDK_IDLE);

        dumpCallState("onCallMsgTimeOut ");
    }

    private void sendMissCallMessage() {
        if (mUserInfo != null && mUserInfo.mRemoteIsBuddy) {
        }
    }

    private int getCheckConnectTimeoutReason(boolean wifi) {
        // 4864 becomes the local UI end reason and 9728 the stop reason sent to the peer.
        return wifi ? 4864 : 9728;
    }

    final void doCheckConnectAlive() {
        Log.v(TAG, "doCheckConnectAlive");

        // Example: with the timestamp at 100000 and now at 121000, the interval is 21000, above
        // 20000, so the stop path runs.
        long interval = SystemClock.elapsedRealtime() - mLastCheckConnectionTs.get();

        if ((int)(interval) > MAX_CHECKCONNECTION_VALUE) {
            Log.e(TAG, "doCheckConnectAlive timeout");
            int wifiReason = getCheckConnectTimeoutReason(true);
            int noRetReason = getCheckConnectTimeoutReason(false);

            synchronized (mShakeHands) { mShakeHands.sendStopCall(noRetReason, 512, mUserInfo.mTargetUid); }

            // Same split as onStopCall, except that CallManager is also told the session is idle.
            if (mState == STATE_CALLED_WAIT_REMOTE_CONFIRM) {
                mVCMgr.showIncomingCall(0, mUserInfo.mTargetUid, 0, 2, mUserInfo.mInitCallType, 0, 0, 0, 0, mUserInfo.mDSrcId, 0, "", 1);
                mVCMgr.notifyCallIdle(mUserInfo.mSSrcId, false);
                mState = STATE_IDLE;
            } else {
                notifyUIEnd(wifiReason);
            }
        }
    }

    /**
     * Runs on the Daemon handler and removes itself first. In END, IDLE or TALK it exits.
     * Otherwise it checks liveness, re-posts itself and, for outgoing calls, sends a probe. If the
     * check has just ended the session, the re-posted run returns on its next pass.
     */
    Runnable mCheckConnectAlive = new Runnable() {
        public void run() {
            stopConnectAliveTimer();
            if (mState == STATE_END || mState == STATE_IDLE || mState == STATE_TALK) {
                return;
            }
            // 启动重复定时器
            doCheckConnectAlive();
            startConnectAliveTimer();
            if (mDirection == OUTGOING) {
                sendCheckConnection();
            }
        }
    };

    /**
     * Each call queues one more run, so a pending run must be removed first or two will fire.
     */
    public synchronized void startConnectAliveTimer() {
        Log.v(TAG, "startConnectAliveTimer");
        Daemon.handler().postDelayed(mCheckConnectAlive, CHECKCONNECTION_INTERVAL);
    }

    public synchronized void stopConnectAliveTimer() {
        Log.v(TAG, "stopConnectAliveTimer");
        Daemon.handler().removeCallbacks(mCheckConnectAlive);
    }

    public void sendCheckConnection() {
        Log.v(TAG, "sendCheckUserConnection ToUid=" + mUserInfo.mTargetUid);
        synchronized (mShakeHands) {
            mShakeHands.sendCheckConnection(mUserInfo.mTargetUid);
        }

        dumpCallState("sendCheckConnection ");
    }

    public void sendCheckConnectionAck() {
        Log.v(TAG, "sendCheckConnectionAck ToUid=" + mUserInfo.mTargetUid);
        synchronized (mShakeHands) {
            mShakeHands.sendCheckConnectionAck(mUserInfo.mTargetUid);
        }
        dumpCallState("sendCheckConnectionAck ");
    }

    public void onLinkdConnected() {
        Log.v(TAG, "onLinkdConnected.");

        synchronized (mShakeHands) {
            // Ack retry counting is reset only while dialing; in other states a linkd reconnect
            // changes nothing here.
            if(mState == STATE_CALLING_DAIL){
                mShakeHands.resetAckCheckTimes();
            }
        }

        dumpCallState("sendCheckConnectionAck ");
    }

    public void release() {
        Log.d(TAG, "release");
        mQualityAssurance.release();
    }

    public int getReqId() {
        return mReqId;
    }

    public void setReqId(int reqId) {
        mReqId = reqId;
    }

    public int getForwardToUserSeqId() {
        return mForwardToUserSeqId;
    }

    public void setForwardToUserSeqId(int mForwardToUserSeqId) {
        this.mForwardToUserSeqId = mForwardToUserSeqId;
    }

    public int getSid() {
        return mSid;
    }

    public void setSid(int mSid) {
        this.mSid = mSid;
    }

    public CallStats getCallStats() {
        return mCallStats;
    }

    public int getCallSessionState() {
        return mState;
    }

    public int getCurCallSessionTargetUid() {
        int targetUid = 0;
        // Returns 0 when no call is active, meaning IDLE or END, or when user info is absent; the
        // ssrc and dsrc getters below follow the same rule.
        if (mState != STATE_END && mState != STATE_IDLE && mUserInfo != null) {
            targetUid = mUserInfo.mTargetUid;
        }

        return targetUid;
    }
    
    public int getCurCallSessionSsrcId() {
        int ssrcId = 0;
        if (mState != STATE_END && mState != STATE_IDLE && mUserInfo != null) {
            ssrcId = mUserInfo.mSSrcId;
        }

        return ssrcId;
    }
    
    public int getCurCallSessionDsrcId() {
        int dsrcId = 0;
        if (mState != STATE_END && mState != STATE_IDLE && mUserInfo != null) {
            dsrcId = mUserInfo.mDSrcId;
        }

        return dsrcId;
    }

    public void dumpCallState(String tag) {
        // Ids are printed as unsigned 32-bit values, so -1 prints as 4294967295; mUserInfo must
        // not be null here.
        Log.i(CallSession.TAG_STATE, tag
                + "mState=" + mState
                + " mSid=" + ((long)mSid & 0xFFFFFFFFL)
                + " mSSrcId=" + ((long)mUserInfo.mSSrcId & 0xFFFFFFFFL)
                + " isGroup=" + mIsGroupCall);
    }

    SDKState mSdkState;
}
