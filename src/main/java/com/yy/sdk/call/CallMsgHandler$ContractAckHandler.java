/*
 * Handles a contract acknowledgement while the call manager is in state 5, matching it to the
 * current session before passing the whole decoded ack to onPContractAck. It matches by sid when
 * the packet's destination id is zero, and otherwise by destination id against the session's
 * source id. In any other state it logs the state and discards the message.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PContractAck;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;

class CallMsgHandler$ContractAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$ContractAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "ContractAckHandler");
        PContractAck ack = new PContractAck();
        try {
            ack.unmarshall(in);
            Log.v("lorlator-call", "ContractAckHandler ack.mSid:" + (((long) ack.mSid) & 4294967295L) + " ack.mDSrcId" + (((long) ack.mDSrcId) & 4294967295L));
            if (this.handler.mVCMgr.getCallState() == 5) {
                CallSession session = this.handler.mVCMgr.getCurCallSession();
                // A zero destination id makes the sid the match key: an ack with sid 42 and
                // destination id 0 reaches the session only if the session's sid is also 42.
                if (ack.mDSrcId == 0) {
                    if (session.getSid() != ack.mSid) {
                        Log.e("lorlator-call", "ContractAckHandler ack.mSid=" + (((long) ack.mSid) & 4294967295L) + " session.getSid()=" + (session.getSid() & 4294967295L));
                        return;
                    }
                } else if (ack.mDSrcId != session.mUserInfo.mSSrcId) {
                    Log.e("lorlator-call", "ContractAckHandler ack.mDSrcId=" + ack.mDSrcId + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
                    return;
                }
                session.onPContractAck(ack);
                return;
            }
            Log.e("lorlator-call", "ContractAckHandler session state error state = " + this.handler.mVCMgr.getCallState());
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
