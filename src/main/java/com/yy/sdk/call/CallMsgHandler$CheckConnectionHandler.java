/*
 * Decodes an incoming connection check and hands it to the current session's onCheckConnection.
 * This happens when a session exists, is in none of the states 9, 1 or 5, and the packet's
 * destination id matches the session's source id. Mismatches and absent sessions are logged and
 * dropped, and a malformed packet is only printed.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PCheckConnection;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$CheckConnectionHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$CheckConnectionHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "CheckConnectionHandler");
        PCheckConnection info = new PCheckConnection();
        try {
            info.unmarshall(in);
            YYDebug.logfile("yymobilesdk-callinfo", "###### CheckConnectionHandler state = " + this.handler.mVCMgr.getCallState() + ", dsrcid = " + info.mDSrcId + ", sid = " + (((long) info.mSid) & 4294967295L));
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null || session.getCallSessionState() == 9 || session.getCallSessionState() == 1 || session.getCallSessionState() == 5) {
                Log.e("lorlator-call", "CheckConnectionHandler not find session");
            } else if (info.mDSrcId == session.mUserInfo.mSSrcId) {
                YYDebug.logfile("yymobilesdk-callinfo", "###### CheckConnectionHandler confirm find session");
                session.onCheckConnection();
            } else {
                Log.e("lorlator-call", "CheckConnectionHandler ssrcId not correct info.mDSrcId=" + info.mDSrcId + " local mSSrcId=" + session.mUserInfo.mSSrcId);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
