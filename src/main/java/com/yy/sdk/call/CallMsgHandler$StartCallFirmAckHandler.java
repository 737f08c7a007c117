/*
 * Handles a start-call confirm acknowledgement decoded in little-endian order, rejecting sid 0 and
 * then matching the current session before calling onStartCallConfirmAck with the sender uid. A
 * nonzero destination id must equal the session's source id, and a zero destination id falls back
 * to comparing sids. No call-state check is made, so any existing session can receive it.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCallConfirmAck;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CallMsgHandler$StartCallFirmAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StartCallFirmAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StartCallFirmAckHandler");
        PStartCallConfirmAck confirmAck = new PStartCallConfirmAck();
        in.order(ByteOrder.LITTLE_ENDIAN);
        try {
            confirmAck.unmarshall(in);
            if (confirmAck.mSid == 0) {
                Log.e("lorlator-call", "PStartCallConfirmAck.mSid == 0");
                return;
            }
            Log.v("lorlator-call", "startCallConfirmAck mSid:" + (((long) confirmAck.mSid) & 4294967295L) + " mDSrcId" + (((long) confirmAck.mDSrcId) & 4294967295L));
            YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallFirmAckHandler ");
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null) {
                return;
            }
            // With destination id 0 and a matching sid, the block is entered directly. With
            // destination id 0 and a different sid, the block is skipped and the sid mismatch is
            // logged. A nonzero destination id enters the block and must then equal the session's
            // source id.
            if (confirmAck.mDSrcId != 0 || session.getSid() == confirmAck.mSid) {
                if (confirmAck.mDSrcId != 0) {
                    if (session.mUserInfo.mSSrcId != confirmAck.mDSrcId) {
                        Log.e("lorlator-call", "StartCallFirmAckHandler confirm.mDSrcId=" + confirmAck.mDSrcId + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
                        return;
                    }
                }
                YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallFirmAckHandler find session dsrcId = " + confirmAck.mDSrcId + ", sid = " + (session.getSid() & 4294967295L));
                session.onStartCallConfirmAck(confirmAck.mSrcUid);
                return;
            }
            Log.e("lorlator-call", "StartCallFirmAckHandler confirmAck.mSid=" + (((long) confirmAck.mSid) & 4294967295L) + " session.getSid()=" + (session.getSid() & 4294967295L));
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
