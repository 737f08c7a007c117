/*
 * Decodes an exchange-info acknowledgement and passes its sender uid to the current session's
 * onExChangeInfoAck whenever a session exists and is not in state 9 or 1. No sid or source-id
 * check is made here, so any such ack during a live session is delivered.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PExChangeInfoAck;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$ExChangeInfoAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$ExChangeInfoAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "ExChangeInfoAckHandler");
        PExChangeInfoAck info = new PExChangeInfoAck();
        try {
            info.unmarshall(in);
            YYDebug.logfile("yymobilesdk-callinfo", "###### ExChangeInfoAckHandler state = " + this.handler.mVCMgr.getCallState());
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            // State 5 is not excluded here, unlike in the connection-check handlers.
            if (session == null || session.getCallSessionState() == 9 || session.getCallSessionState() == 1) {
                Log.e("lorlator-call", "ExChangeInfoHandler not find session");
            } else {
                session.onExChangeInfoAck(info.mSrcUid);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
