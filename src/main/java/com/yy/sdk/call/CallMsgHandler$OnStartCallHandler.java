/*
 * Handles an incoming call invitation decoded in little-endian order, dropping packets with sid 0.
 * A busy system phone rejects the call with reason 6144, and a busy SDK rejects it with a reason
 * chosen from the SDK call state and the current session. Otherwise the SDK is marked as 1v1
 * incoming and handleVaildPStartCall builds and installs a new session.
 */
package com.yy.sdk.call;

import com.yy.sdk.SDKCache;

import com.yy.sdk.SDKCache.SDK_CALL_STATE;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCall;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CallMsgHandler$OnStartCallHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$OnStartCallHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "OnStartCallHandler");
        PStartCall startcall = new PStartCall();
        // The order is set before unmarshalling because ByteBuffer reads multi-byte fields in the
        // buffer's current order.
        in.order(ByteOrder.LITTLE_ENDIAN);
        try {
            startcall.unmarshall(in);
            if (startcall.mSid == 0) {
                Log.e("lorlator-call", "startcall.mSid == 0");
                return;
            }
            YYDebug.logfile("yymobilesdk-callinfo", "###### OnStartCallHandler ");
            if (!Utils.isSysPhoneIdle(this.handler.mContext)) {
                Log.e("lorlator-call", "OnStartCallHandler SysPhoneCall busy");
                this.handler.handleInvaildStartCall(startcall, 6144, initStatus);
            } else if (this.handler.mSdkState.isSdkBusy()) {
                int tempReason = 6912;
                SDKCache.SDK_CALL_STATE currentCallSessionState = SDKCache.SDK_CALL_STATE.fromInt(this.handler.mSdkState.getSdkCallState());
                Log.error("lorlator-call", this, "1v1 incoming, state = " + currentCallSessionState);
                // In a 1v1 call-out or incoming state, a session in state 5 gives 7168, a session
                // whose direction is 1 gives 6656, and any other session gives 6912. A null
                // session keeps the default 6912, and every other SDK state gives 6400.
                if (currentCallSessionState == SDKCache.SDK_CALL_STATE.SDK_1V1_CALLOUT || currentCallSessionState == SDKCache.SDK_CALL_STATE.SDK_1V1_INCOMING) {
                    CallSession curCallSession = this.handler.mVCMgr.getCurCallSession();
                    if (curCallSession == null) {
                        Log.info("lorlator-call", this, "session invalid.");
                    } else if (curCallSession.getCallSessionState() == 5) {
                        tempReason = 7168;
                    } else if (curCallSession.getDirection() == 1) {
                        tempReason = 6656;
                    } else {
                        tempReason = 6912;
                    }
                } else {
                    tempReason = 6400;
                }
                this.handler.handleInvaildStartCall(startcall, tempReason, initStatus);
            } else {
                // The SDK call state is recorded before the session is built, so it is already set
                // when handleVaildPStartCall runs.
                this.handler.mSdkState.setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_1V1_INCOMING);
                this.handler.handleVaildPStartCall(startcall, initStatus);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
