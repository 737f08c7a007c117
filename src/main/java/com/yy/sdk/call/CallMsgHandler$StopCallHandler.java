/*
 * Handles the peer ending a call, dropping the message when there is no session or the session is
 * in state 1 or 9. It matches the session like the other peer messages: by sid when the
 * destination id is zero, and by the session's source id otherwise. It finally calls onStopCall
 * with the sender uid and the peer's error reason.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStopCall;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$StopCallHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StopCallHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StopCallHandler");
        PStopCall stopcall = new PStopCall();
        try {
            stopcall.unmarshall(in);
            YYDebug.logfile("yymobilesdk-callinfo", "###### StopCallHandler state = " + this.handler.mVCMgr.getCallState() + ", reason = " + stopcall.mErrorReason + ", dsrcId = " + stopcall.mDSrcId + ", sid = " + (((long) stopcall.mSid) & 4294967295L));
            Log.v("lorlator-call", "###### StopCallHandler state = " + this.handler.mVCMgr.getCallState() + ", reason = " + stopcall.mErrorReason + ", dsrcId = " + (((long) stopcall.mDSrcId) & 4294967295L) + ", sid = " + (((long) stopcall.mSid) & 4294967295L));
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            // A stop is accepted in every session state other than 1 and 9, including the states
            // 3, 5 and 6 that other handlers require.
            if (session == null || session.getCallSessionState() == 1 || session.getCallSessionState() == 9) {
                Log.e("lorlator-call", "StopCallHandler session not alive state = " + this.handler.mVCMgr.getCallState());
            } else if (stopcall.mDSrcId == 0 && session.getSid() != stopcall.mSid) {
                Log.e("lorlator-call", "StopCallHandler stopcall.mSid=" + (((long) stopcall.mSid) & 4294967295L) + " session.getSid()=" + (session.getSid() & 4294967295L));
            } else if (stopcall.mDSrcId != 0 && stopcall.mDSrcId != session.mUserInfo.mSSrcId) {
                Log.e("lorlator-call", "StopCallHandler stopcall.mDSrcId=" + stopcall.mDSrcId + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
            } else {
                YYDebug.logfile("yymobilesdk-callinfo", "###### StopCallHandler confirm find session");
                session.onStopCall(stopcall.mSrcUid, stopcall.mErrorReason);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
