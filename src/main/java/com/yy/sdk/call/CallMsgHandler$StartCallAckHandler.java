/*
 * Handles the acknowledgement of an outgoing start-call. When the current session is in state 3
 * and its sid matches the ack's, the handler calls onStartCallAck and then resets the duplicate
 * sequence record for the 2596 forward-response type. Acks in other states are ignored without a
 * log, and a null session only logs.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCallAck;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$StartCallAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StartCallAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StartCallAckHandler");
        PStartCallAck ack = new PStartCallAck();
        try {
            ack.unmarshall(in);
            Log.v("lorlator-call", "StartCallAckHandler ack = " + ack.toString());
            YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallAckHandler state = " + this.handler.mVCMgr.getCallState() + ", sid = " + (((long) ack.mSid) & 4294967295L));
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null) {
                Log.e("lorlator-call", "StartCallAckHandler session == null");
            } else if (session.getCallSessionState() == 3) {
                if (session.mUserInfo.mSid != ack.mSid) {
                    Log.e("lorlator-call", "StartCallAckHandler sid not correct sid = " + (session.mUserInfo.mSid & 4294967295L) + ", remote = " + (((long) ack.mSid) & 4294967295L));
                    return;
                }
                session.onStartCallAck();
                // The reset uses the seq that onRecvLinkdMsg passed in and runs only after the
                // session has accepted the ack.
                this.handler.mDupMsgCleaner.resetDuplicateMsgSeq(2596, seq);
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
