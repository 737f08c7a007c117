/*
 * Decodes a connection-check acknowledgement and forwards it to the current session through
 * onCheckConnectionAck. It does so only when a session exists, its state is not 9, 1 or 5, and the
 * packet's destination id equals the session's own source id. Every other case only logs, and the
 * sid is never consulted.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PCheckConnectionAck;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$CheckConnectionAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$CheckConnectionAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "CheckConnectionAckHandler");
        PCheckConnectionAck info = new PCheckConnectionAck();
        try {
            info.unmarshall(in);
            YYDebug.logfile("yymobilesdk-callinfo", "###### CheckConnectionAckHandler state = " + this.handler.mVCMgr.getCallState() + ", dsrcid = " + info.mDSrcId + ", sid = " + (((long) info.mSid) & 4294967295L));
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            // The null test must come first because each later test calls getCallSessionState on
            // the session.
            if (session == null || session.getCallSessionState() == 9 || session.getCallSessionState() == 1 || session.getCallSessionState() == 5) {
                Log.e("lorlator-call", "ExChangeInfoHandler not find session");
            } else if (info.mDSrcId == session.mUserInfo.mSSrcId) {
                YYDebug.logfile("yymobilesdk-callinfo", "###### CheckConnectionAckHandler confirm find session");
                session.onCheckConnectionAck();
            } else {
                Log.e("lorlator-call", "CheckConnectionAckHandler ssrcId not correct info.mDSrcId=" + info.mDSrcId + " local mSSrcId=" + session.mUserInfo.mSSrcId);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
