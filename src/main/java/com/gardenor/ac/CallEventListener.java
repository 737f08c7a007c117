package com.gardenor.ac;

import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.CallListener;

/** The call screen's share of its call's events: the state line, the timer, the video and the end. */
class CallEventListener implements CallListener {

    private final CallScreenActivity mScreen;

    CallEventListener(CallScreenActivity screen) {
        mScreen = screen;
    }

    public void onCallAlerting(Call call) {
        mScreen.mCallState.setText(call.getState().toString());
    }

    public void onCallAccept(Call call) {
        mScreen.mCallAccepted = true;
        mScreen.mCallState.setText(call.getState().toString());
    }

    public void onCallReject(Call call) {
        mScreen.endCall();
    }

    public void onCallEstablished(Call call) {
        mScreen.mCallEstablished = true;
        mScreen.mCallState.setText(call.getState().toString());
        if (mScreen.mCallStart == 0) {
            mScreen.mCallStart = System.currentTimeMillis();
        }
        mScreen.startRefreshDuration();
    }

    public void onCallReconnecting(Call call) {
        mScreen.mCallState.setText(call.getState().toString());
    }

    public void onCallEnd(Call call) {
        mScreen.mCallState.setText(call.getState().toString());
    }

    public void onCallRemoteEnd(Call call) {
        mScreen.endCall();
    }

    public void onVideoRemoteReqOpen(Call call) {
    }

    public void onVideoRemoteReqClose(Call call) {
    }

    public void onVideoFirstFrameArrived(Call call) {
        mScreen.openVideo(call);
    }

    public void onMSSDKBound() {
    }

    public void onCallExchangeInfo(String key, String value) {
    }

    public void onMySelfSayingStatusChange(boolean saying) {
    }

    public void onRemoteSayingStatusChange(boolean saying) {
    }
}
