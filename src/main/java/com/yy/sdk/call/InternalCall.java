package com.yy.sdk.call;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.AudioController;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.CallListener;
import com.yy.sdk.outlet.HangupReason;
import com.yy.sdk.outlet.VideoController;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sdk's side of a 1v1 call: its ids, state and details, the app's listeners, and the
 * media server data kept until the media sdk is bound. The app's requests go to the
 * InternalCallListener (CallController).
 */
public class InternalCall implements Call {

    /** Carries out what the app asks of a call. */
    public interface InternalCallListener {
        void answer(Call call, CallType acceptType);

        void handup(Call call, HangupReason reason);

        void reqRemoteOpenVideo(Call call);

        void reqRemoteCloseVideo(Call call);

        void exchangeInfo(Call call, String key, String value);
    }

    public final CallDetails mCallDetails = new CallDetails();
    public final List<CallListener> mCallListeners = new ArrayList<CallListener>();

    private final int mCallId;
    private int mRemoteUid;
    private final String mRemoteUserName;
    private CallType mCallType;
    private final CallType mInitCallType;
    private final CallDirection mDirection;
    private final InternalCallListener mListener;
    private final AudioController mAudioController;
    private final VideoController mVideoController;
    private volatile CallState mState = CallState.UNKNOWN;
    private int mSid;
    private int mRemoteDSrcId;
    private CallStartAVInfo mCallStartAVInfo;
    private PYYMediaServerInfo mMediaServerInfo;

    public InternalCall(int callId, int remoteUid, String remoteUserName, CallType callType,
            CallType initCallType, CallDirection direction, InternalCallListener listener,
            AudioController audioController, VideoController videoController) {
        mCallId = callId;
        mRemoteUid = remoteUid;
        mRemoteUserName = remoteUserName;
        mCallType = callType;
        mInitCallType = initCallType;
        mDirection = direction;
        mListener = listener;
        mAudioController = audioController;
        mVideoController = videoController;
    }

    @Override
    public int getCallId() {
        return mCallId;
    }

    @Override
    public CallState getState() {
        return mState;
    }

    public void setState(CallState state) {
        mState = state;
    }

    @Override
    public CallType getCallType() {
        return mCallType;
    }

    public void setCallType(CallType type) {
        mCallType = type;
    }

    public CallType getInitCallType() {
        return mInitCallType;
    }

    @Override
    public CallDirection getDirection() {
        return mDirection;
    }

    @Override
    public String getRemoteUserId() {
        return mRemoteUserName;
    }

    public int getRemoteUid() {
        return mRemoteUid;
    }

    public void setRemoteUid(int uid) {
        mRemoteUid = uid;
    }

    public int getSid() {
        return mSid;
    }

    public void setSid(int sid) {
        mSid = sid;
    }

    public int getRemoteDSrcId() {
        return mRemoteDSrcId;
    }

    public void setRemoteDSrcId(int dsrcId) {
        mRemoteDSrcId = dsrcId;
    }

    /** Keeps the start data of the media until the media sdk is bound. */
    public void setMediaSdkInfo(CallStartAVInfo info, PYYMediaServerInfo server) {
        mCallStartAVInfo = info;
        mMediaServerInfo = server;
    }

    public CallStartAVInfo getCallStartAVInfo() {
        return mCallStartAVInfo;
    }

    public PYYMediaServerInfo getPYYMediaServerInfo() {
        return mMediaServerInfo;
    }

    @Override
    public CallDetails getDetails() {
        return mCallDetails;
    }

    @Override
    public AudioController getAudioController() {
        return mAudioController;
    }

    @Override
    public VideoController getVideoController() {
        return mVideoController;
    }

    @Override
    public void addCallListener(CallListener listener) {
        synchronized (mCallListeners) {
            if (!mCallListeners.contains(listener)) {
                mCallListeners.add(listener);
            }
        }
    }

    @Override
    public void removeCallListener(CallListener listener) {
        synchronized (mCallListeners) {
            mCallListeners.remove(listener);
        }
    }

    /** Drops the listeners and the kept media data when the call is over. */
    public void reset() {
        synchronized (mCallListeners) {
            mCallListeners.clear();
        }
        mCallStartAVInfo = null;
        mMediaServerInfo = null;
    }

    @Override
    public void answer(CallType acceptType) {
        mListener.answer(this, acceptType);
    }

    @Override
    public void hangup(HangupReason reason) {
        mListener.handup(this, reason);
    }

    @Override
    public void reqRemoteOpenVideo() {
        mListener.reqRemoteOpenVideo(this);
    }

    @Override
    public void reqRemoteCloseVideo() {
        mListener.reqRemoteCloseVideo(this);
    }

    @Override
    public void exchangeInfo(String key, String value) {
        mListener.exchangeInfo(this, key, value);
    }
}
