/*
 * Routes a join-channel response to the current session when the call manager is in state 7, 8, 5
 * or 10 and the response's request id equals the session's request id. The request id is the only
 * correlation key, so a response to an earlier join with an older id is logged and ignored.
 * Responses in any other state, or with no session, are logged and dropped.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PJoinChannelRes;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$JoinChannel2ResHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$JoinChannel2ResHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "JoinChannel2ResHandler");
        PJoinChannelRes join2Res = new PJoinChannelRes();
        try {
            join2Res.unmarshall(in);
            Log.v("lorlator-call", "join2Res ==> " + join2Res.toString());
            if (this.handler.mVCMgr.getCallState() == 7 || this.handler.mVCMgr.getCallState() == 8 || this.handler.mVCMgr.getCallState() == 5 || this.handler.mVCMgr.getCallState() == 10) {
                CallSession session = this.handler.mVCMgr.getCurCallSession();
                if (session == null) {
                    Log.v("lorlator-call", "JoinChannel2ResHandler return for target == null");
                } else if (join2Res.mReqId == session.getReqId()) {
                    YYDebug.logfile("yymobilesdk-callinfo", "###### JoinChannel2ResHandler confirm reqId ");
                    session.onJoinChannelRes(join2Res);
                } else {
                    Log.e("lorlator-call", "JoinChannel2ResHandler error join2Res.mReqId=" + join2Res.mReqId + ", target.getReqId()=" + session.getReqId());
                }
            } else {
                Log.v("lorlator-call", "CallSession return for state not correct ==> state = " + this.handler.mVCMgr.getCallState());
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
