/*
 * Decodes a stop-call acknowledgement and only logs its sid and destination id as unsigned values.
 * No session or call state is read or changed, so the ack has no effect beyond the log.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStopCallAck;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;

class CallMsgHandler$StopCallAckHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StopCallAckHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StopCallAckHandler");
        PStopCallAck ack = new PStopCallAck();
        try {
            ack.unmarshall(in);
            Log.v("lorlator-call", "StopCallAckHandler mSid:" + (((long) ack.mSid) & 4294967295L) + " mDSrcId:" + (((long) ack.mDSrcId) & 4294967295L));
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
