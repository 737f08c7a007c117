package com.gardenor.ac;

import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.CallListener;

/** The ringing screen's share of its call's events: when the caller gives up, the ringing stops. */
class CallEventListener2 implements CallListener {

    private final IncomingCallActivity mScreen;

    CallEventListener2(IncomingCallActivity screen) {
        mScreen = screen;
    }

    public void onCallAlerting(Call call) {
    }

    public void onCallAccept(Call call) {
    }

    public void onCallReject(Call call) {
    }

    public void onCallEstablished(Call call) {
    }

    public void onCallReconnecting(Call call) {
    }

    public void onCallEnd(Call call) {
        mScreen.mAudioPlayer.stop();
        mScreen.finish();
    }

    public void onCallRemoteEnd(Call call) {
        onCallEnd(call);
    }

    public void onVideoRemoteReqOpen(Call call) {
    }

    public void onVideoRemoteReqClose(Call call) {
    }

    public void onVideoFirstFrameArrived(Call call) {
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
