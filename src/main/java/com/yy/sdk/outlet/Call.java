package com.yy.sdk.outlet;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallDirection;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.call.data.CallType;

/** A 1v1 call as the app handles it. */
public interface Call {
    int getCallId();

    CallState getState();

    CallType getCallType();

    CallDirection getDirection();

    String getRemoteUserId();

    CallDetails getDetails();

    AudioController getAudioController();

    VideoController getVideoController();

    void addCallListener(CallListener listener);

    void removeCallListener(CallListener listener);

    void answer(CallType acceptType);

    void hangup(HangupReason reason);

    void reqRemoteOpenVideo();

    void reqRemoteCloseVideo();

    void exchangeInfo(String key, String value);
}
