package com.yy.sdk.outlet;

/** The app's receiver of one call's events. */
public interface CallListener {
    void onCallAlerting(Call call);

    void onCallAccept(Call call);

    void onCallReject(Call call);

    void onCallEstablished(Call call);

    void onCallReconnecting(Call call);

    void onCallEnd(Call call);

    void onCallRemoteEnd(Call call);

    void onVideoRemoteReqOpen(Call call);

    void onVideoRemoteReqClose(Call call);

    void onVideoFirstFrameArrived(Call call);

    void onMSSDKBound();

    void onCallExchangeInfo(String key, String value);

    void onMySelfSayingStatusChange(boolean saying);

    void onRemoteSayingStatusChange(boolean saying);
}
