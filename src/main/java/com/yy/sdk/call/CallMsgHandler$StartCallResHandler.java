/*
 * Handles the peer's answer to an outgoing call while the current session is in state 3 or 4. The
 * answer must carry the session's own source id in its peer-info call sequence id and must carry
 * the session's sid. When both match, the peer's video width and height, network type and accepted
 * call type are copied into the session's user info. onStartCallRes then receives the sender uid,
 * the accept flag and the peer's call reason.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PStartCallRes;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$StartCallResHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$StartCallResHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "StartCallResHandler");
        PStartCallRes startcallRes = new PStartCallRes();
        try {
            startcallRes.unmarshall(in);
            Log.v("lorlator-call", "StartCallResHandler mPeerInfo = " + startcallRes.mPeerInfo.toString());
            Log.v("lorlator-call", "StartCallResHandler mSid:" + (((long) startcallRes.mSid) & 4294967295L) + ", mDSrcId:" + (((long) startcallRes.mPeerInfo.mCallSeqid) & 4294967295L) + ", mNetworkType:" + startcallRes.mPeerInfo.mNet);
            YYDebug.logfile("yymobilesdk-callinfo", "###### StartCallResHandler state = " + this.handler.mVCMgr.getCallState() + ", mAccept = " + startcallRes.mAccept + ", dsrcId = " + startcallRes.mPeerInfo.mCallSeqid + ", sid = " + (((long) startcallRes.mSid) & 4294967295L) + ", mNetworkType = " + startcallRes.mPeerInfo.mNet);
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            if (session == null) {
                Log.e("lorlator-call", "StartCallResHandler session == null");
            } else if (session.getCallSessionState() == 4 || session.getCallSessionState() == 3) {
                // mPeerInfo.mCallSeqid serves as the destination id here: it is logged under that
                // name and must equal the session's own source id.
                if (startcallRes.mPeerInfo.mCallSeqid != session.mUserInfo.mSSrcId) {
                    Log.e("lorlator-call", "StartCallResHandler startcallRes.mDSrcId=" + startcallRes.mPeerInfo.mCallSeqid + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
                } else if (session.mUserInfo.mSid != startcallRes.mSid) {
                    Log.e("lorlator-call", "StartCallResHandler sid not correct sid = " + (session.mUserInfo.mSid & 4294967295L) + ", remote = " + (((long) startcallRes.mSid) & 4294967295L));
                } else {
                    // The user info is updated before onStartCallRes, so the session already holds
                    // the peer's dimensions, network and call type when it handles the answer.
                    session.mUserInfo.mRemoteW = startcallRes.mPeerInfo.mWidth;
                    session.mUserInfo.mRemoteH = startcallRes.mPeerInfo.mHeight;
                    session.mUserInfo.mNet = startcallRes.mPeerInfo.mNet;
                    session.mUserInfo.mCallAcceptType = startcallRes.mPeerInfo.mCallType;
                    session.onStartCallRes(startcallRes.mSrcUid, startcallRes.mAccept, startcallRes.mPeerInfo.mCallReason);
                }
            } else {
                Log.e("lorlator-call", "StartCallResHandler session state = " + session.getCallSessionState());
            }
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
