/*
 * Decodes an exchange-info message and hands both the sender uid and the exchanged payload to the
 * current session's onExChangeInfo, provided a session exists and its state is neither 9 nor 1.
 * The packet is not matched by sid or source id, so any such message arriving during a live
 * session reaches it.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PExChangeInfo;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$ExChangeInfoHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$ExChangeInfoHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "ExChangeInfoHandler");
        PExChangeInfo info = new PExChangeInfo();
        try {
            info.unmarshall(in);
            YYDebug.logfile("yymobilesdk-callinfo", "###### ExChangeInfoHandler state = " + this.handler.mVCMgr.getCallState());
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null || session.getCallSessionState() == 9 || session.getCallSessionState() == 1) {
                Log.e("lorlator-call", "ExChangeInfoHandler not find session");
            } else {
                session.onExChangeInfo(info.mSrcUid, info.mExChangeInfo);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
