/*
 * Passes a media-server list response to the current session's onRegetMSListRes. It does so when
 * the call manager is in any state other than 1 and the response's request id equals the session's
 * request id; otherwise it logs and drops the response.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PReGetMediaServerRes;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$ReGetMediaServerResHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$ReGetMediaServerResHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "PReGetMediaServerRes");
        PReGetMediaServerRes regetMsRes = new PReGetMediaServerRes();
        try {
            regetMsRes.unmarshall(in);
            Log.v("lorlator-call", "regetMsRes ==> " + regetMsRes.toString());
            YYDebug.logfile("yymobilesdk-callinfo", "###### ReGetMediaServerResHandler state = " + this.handler.mVCMgr.getCallState());
            // State 1 is the only rejected state here, whereas the join and request-channel
            // handlers accept only the states they list.
            if (this.handler.mVCMgr.getCallState() == 1) {
                Log.v("lorlator-call", "ReGetMediaServerResHandler return for target == null");
                return;
            }
            CallSession target = this.handler.mVCMgr.getCurCallSession();
            // The request id ties the response to the session's own request; a response of 8
            // against a session id of 9 is logged as an error.
            if (regetMsRes.mReqId == target.getReqId()) {
                YYDebug.logfile("yymobilesdk-callinfo", "###### ReGetMediaServerResHandler confirm reqId ");
                target.onRegetMSListRes(regetMsRes);
                return;
            }
            Log.e("lorlator-call", "ReGetMediaServerResHandler error regetMsRes.mReqId=" + regetMsRes.mReqId + ", target.getReqId()=" + target.getReqId());
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
