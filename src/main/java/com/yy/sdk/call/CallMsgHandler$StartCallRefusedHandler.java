/*
 * Handles the peer's refusal of an outgoing call. When the current session is in state 3 and its
 * sid equals the packet's sid, it maps the refusal cause to a reason code and calls
 * onStartCallRefused with the target uid. A session in any other state, or no session, only
 * produces a log line.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCallRefused;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$StartCallRefusedHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StartCallRefusedHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StartCallRefusedHandler");
        PStartCallRefused refused = new PStartCallRefused();
        try {
            refused.unmarshall(in);
            Log.v("lorlator-call", "StartCallRefusedHandler refused = " + refused.toString());
            YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallRefusedHandler state = " + this.handler.mVCMgr.getCallState() + ", sid = " + (((long) refused.sid) & 4294967295L));
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null) {
                Log.e("lorlator-call", "StartCallRefusedHandler session == null");
            } else if (session.getCallSessionState() == 3) {
                // Only the sid is checked here; no source-id comparison is made, unlike in the
                // alerting and stop handlers.
                if (session.mUserInfo.mSid != refused.sid) {
                    Log.e("lorlator-call", "StartCallRefusedHandler sid not correct sid = " + (session.mUserInfo.mSid & 4294967295L) + ", remote = " + (((long) refused.sid) & 4294967295L));
                    return;
                }
                // Cause 1 selects reason 25856, and every other cause, including 0, falls back to
                // 26112.
                int reason = 26112;
                if (refused.cause == 1) {
                    reason = 25856;
                }
                session.onStartCallRefused(refused.tarUid, reason);
            } else {
                Log.e("lorlator-call", "StartCallResHandler session state = " + session.getCallSessionState());
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
