/*
 * Accepts a request-channel response only while the call manager is in state 2, then correlates it
 * with the current session by request id before calling onRequestChannelRes. A response in another
 * state, or with a request id different from the session's, is logged and discarded. This keeps a
 * reply to an earlier request from reaching the session.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PRequestChannel2Res;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$RequestChannel2ResHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$RequestChannel2ResHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "RequestChannel2ResHandler");
        PRequestChannel2Res req2Res = new PRequestChannel2Res();
        try {
            req2Res.unmarshall(in);
            Log.v("lorlator-call", "req2Res ==> " + req2Res.toString());
            YYDebug.logfile("yymobilesdk-callinfo", "###### RequestChannel2ResHandler state = " + this.handler.mVCMgr.getCallState());
            if (this.handler.mVCMgr.getCallState() == 2) {
                CallSession target = this.handler.mVCMgr.getCurCallSession();
                // With the session's request id at 7, a response of 7 is delivered and a response
                // of 6 is logged as an error.
                if (req2Res.mReqId == target.getReqId()) {
                    YYDebug.logfile("yymobilesdk-callinfo", "###### RequestChannel2ResHandler confirm reqId ");
                    target.onRequestChannelRes(req2Res);
                } else {
                    Log.e("lorlator-call", "RequestChannel2ResHandler error req2Res.mReqId=" + req2Res.mReqId + ", target.getReqId()=" + target.getReqId());
                }
            } else {
                Log.e("lorlator-call", "RequestChannel2ResHandler error callstate=" + this.handler.mVCMgr.getCallState());
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
