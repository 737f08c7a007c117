/*
 * Handles a start-call confirm from the peer, accepted only while the call manager is in state 6.
 * The packet is decoded in little-endian order and a zero sid is discarded. The session is matched
 * as in the confirm-ack handler: by source id when the packet names a destination id, by sid when
 * it does not. A matching session receives onStartCallConfirm with the sender uid, and mismatches
 * log and return.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCallConfirm;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CallMsgHandler$StartCallFirmHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StartCallFirmHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StartCallFirmHandler");
        PStartCallConfirm confirm = new PStartCallConfirm();
        in.order(ByteOrder.LITTLE_ENDIAN);
        try {
            confirm.unmarshall(in);
            if (confirm.mSid == 0) {
                Log.e("lorlator-call", "startCallConfirm.mSid == 0");
                return;
            } else if (this.handler.mVCMgr.getCallState() != 6) {
                Log.i("lorlator-call", "StartCallFirmHandler session state error state = " + this.handler.mVCMgr.getCallState());
                return;
            } else {
                CallSession session = this.handler.mVCMgr.getCurCallSession();
                Log.v("lorlator-call", "startCallConfirm mSid:" + (((long) confirm.mSid) & 4294967295L) + "mDSrcId:" + (((long) confirm.mDSrcId) & 4294967295L));
                YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallFirmHandler ");
                if (session == null) {
                    return;
                }
                // A nonzero destination id takes precedence over the sid: a packet with
                // destination id 5 and a different sid is still accepted if the session's source
                // id is 5.
                if (confirm.mDSrcId != 0 || session.getSid() == confirm.mSid) {
                    if (confirm.mDSrcId != 0) {
                        if (session.mUserInfo.mSSrcId != confirm.mDSrcId) {
                            Log.e("lorlator-call", "StartCallFirmAckHandler confirm.mDSrcId=" + confirm.mDSrcId + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
                            return;
                        }
                    }
                    YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallFirmHandler find session dsrcId = " + confirm.mDSrcId + ", sid = " + (session.getSid() & 4294967295L));
                    session.onStartCallConfirm(confirm.mSrcUid);
                    return;
                }
                Log.e("lorlator-call", "StartCallFirmAckHandler confirm.mSid=" + (((long) confirm.mSid) & 4294967295L) + " session.getSid()=" + (session.getSid() & 4294967295L));
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
