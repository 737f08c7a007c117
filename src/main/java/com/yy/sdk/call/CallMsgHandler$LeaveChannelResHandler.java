/*
 * Decodes a leave-channel response only to log its uid, sid and request id. The call manager and
 * sessions are never touched, so this message changes no call state.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PLeaveChannelRes;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;

class CallMsgHandler$LeaveChannelResHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$LeaveChannelResHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "LeaveChannelResHandler");
        PLeaveChannelRes leaveRes = new PLeaveChannelRes();
        try {
            leaveRes.unmarshall(in);
            // Each field is masked so it prints as an unsigned 32-bit value.
            Log.i("lorlator-call", "onLeaveChannelRes leaveRes uid:" + (((long) leaveRes.mUid) & 4294967295L) + " mSid:" + (((long) leaveRes.mSid) & 4294967295L) + " mReqid:" + (((long) leaveRes.mReqid) & 4294967295L));
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
