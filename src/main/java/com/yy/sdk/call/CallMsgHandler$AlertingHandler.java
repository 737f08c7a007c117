/*
 * Handles an alerting message for an outgoing call. It accepts the message only while the call
 * manager reports state 3, then matches it to the current session by sid or by source id. On a
 * match it copies the peer's identity, version, platform, uid and network into the session's user
 * info and calls onPAlertingNeedConfirm.
 */
package com.yy.sdk.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PAlerting;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;

class CallMsgHandler$AlertingHandler implements CallMsgHandler$OnCallMsgHandle {
    final CallMsgHandler handler;

    CallMsgHandler$AlertingHandler(CallMsgHandler callMsgHandler) {
        this.handler = callMsgHandler;
    }

    public void onMessageHandle(ByteBuffer in, String initStatus, int seq) {
        Log.v("lorlator-call", "AlertingHandler");
        PAlerting alerting = new PAlerting();
        try {
            alerting.unmarshall(in);
            // The & 4294967295L mask widens each int to long without sign extension, so ids print
            // as unsigned 32-bit values; an id of -1 logs as 4294967295.
            Log.v("lorlator-call", "AlertingHandler SSrc:" + (((long) alerting.mSSrcId) & 4294967295L) + " DSrc:" + (((long) alerting.mDSrcId) & 4294967295L) + " Version:" + alerting.mVersion + " Platform:" + (((long) alerting.mPlatform) & 4294967295L));
            YYDebug.logfile("yymobilesdk-callinfo", "###### AlertingHandler state = " + this.handler.mVCMgr.getCallState() + ", ssrcid = " + alerting.mSSrcId + ", dsrcId = " + alerting.mDSrcId + ", sid = " + (((long) alerting.mSid) & 4294967295L) + ", version = " + alerting.mVersion);
            if (this.handler.mVCMgr.getCallState() != 3) {
                Log.e("lorlator-call", "AlertingHandler session state error state = " + this.handler.mVCMgr.getCallState());
                return;
            }
            CallSession session = this.handler.mVCMgr.getCurCallSession();
            // A zero in either source id leaves the sid as the only match key; otherwise the
            // packet's destination id must equal the source id this side uses for itself.
            if (alerting.mSSrcId == 0 || alerting.mDSrcId == 0) {
                if (session.getSid() != alerting.mSid) {
                    Log.e("lorlator-call", "AlertingHandler alerting.mSid=" + (((long) alerting.mSid) & 4294967295L) + " alerting.mSSrcId=" + alerting.mSSrcId + " alerting.mDSrcId=" + alerting.mDSrcId);
                    return;
                }
            } else if (alerting.mDSrcId != session.mUserInfo.mSSrcId) {
                Log.e("lorlator-call", "AlertingHandler alerting.mDSrcId=" + alerting.mDSrcId + " session.mUserInfo.mSSrcId=" + session.mUserInfo.mSSrcId);
                return;
            }
            YYDebug.logfile("yymobilesdk-callinfo", "###### AlertingHandler confirm find session");
            // The peer's source id is stored as this session's destination id, so later peer
            // messages carrying it can be matched.
            session.mUserInfo.mDSrcId = alerting.mSSrcId;
            session.mUserInfo.mVersion = alerting.mVersion;
            session.mUserInfo.mPlatform = alerting.mPlatform;
            session.mUserInfo.mTargetUid = alerting.mSrcUid;
            session.mUserInfo.mUVersion = alerting.mUVersion;
            session.mUserInfo.mNet = alerting.mNet;
            session.onPAlertingNeedConfirm(alerting.mSrcUid);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
