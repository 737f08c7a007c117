/*
 * Builds the call-setup and teardown signaling packets for one CallSession and sends them through
 * the session's mVCMgr to the linkd connection. Channel requests, join, leave and media-server
 * refetch go straight to linkd via dispatchToLinkd. Peer-to-peer messages are marshalled and
 * wrapped in a forward packet, addressed either by uid (dispatchByPCSForwardToPeer) or by user
 * name (dispatchByPCSForwardToUser). Every send records its serialized buffer in mQualityAssurance
 * under the inner uri. The on* handlers pass uri numbers to removeDataFromQAList or
 * resetAckCheckTimesFromQAList, so the QA list holds what has been sent and not yet answered.
 * Session state such as sid, srcIds, request id and target uid/name is read from and written back
 * to mCallSession.mUserInfo and mCallSession between these steps.
 */
package com.yy.sdk.call;

import android.os.SystemClock;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.call.PAlerting;
import com.yy.sdk.proto.call.PCheckConnection;
import com.yy.sdk.proto.call.PCheckConnectionAck;
import com.yy.sdk.proto.call.PContractAck;
import com.yy.sdk.proto.call.PExChangeInfo;
import com.yy.sdk.proto.call.PExChangeInfoAck;
import com.yy.sdk.proto.call.PJoinChannel2;
import com.yy.sdk.proto.call.PJoinChannelRes;
import com.yy.sdk.proto.call.PLeaveChannel;
import com.yy.sdk.proto.call.PReGetMediaServer;
import com.yy.sdk.proto.call.PReGetMediaServerRes;
import com.yy.sdk.proto.call.PRequestChannel2;
import com.yy.sdk.proto.call.PRequestChannel2Res;
import com.yy.sdk.proto.call.PStartCall;
import com.yy.sdk.proto.call.PStartCallConfirm;
import com.yy.sdk.proto.call.PStartCallConfirmAck;
import com.yy.sdk.proto.call.PStartCallRes;
import com.yy.sdk.proto.call.PStopCall;
import com.yy.sdk.proto.call.PStopCallAck;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.call.PYYUserInfo;
import com.yy.sdk.proto.linkd.CForwardInfo;
import com.yy.sdk.proto.linkd.CImForwardInfo;
import com.yy.sdk.proto.linkd.PCS_ForwardToPeer;
import com.yy.sdk.proto.linkd.PCS_ForwardToUser;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Vector;

public class CallShakeHands {
    private static final String TAG = "lorlator-call";
    /**
     * Bit values for the mFlag field of channel packets. Only USER_FLAG_GROUP_CHAT is used by
     * name; the other methods write the same bits as literals, where 17 is NEED_AUDIO (1) plus
     * NO_PIPUID (16), 2 is NEED_VIDEO and 32 is NO_PIPSID.
     */
    public static final int USER_FLAG_GROUP_CHAT = 128;
    public static final int USER_FLAG_NEED_AUDIO = 1;
    public static final int USER_FLAG_NEED_VIDEO = 2;
    public static final int USER_FLAG_NO_COOKIE = 64;
    public static final int USER_FLAG_NO_PIPSID = 32;
    public static final int USER_FLAG_NO_PIPUID = 16;
    /**
     * The session whose user info, managers and QA list every method here reads and updates. It is
     * set once in the constructor and never replaced.
     */
    CallSession mCallSession;

    public CallShakeHands(CallSession callSession) {
        this.mCallSession = callSession;
    }

    /**
     * Asks linkd for a new channel for the caller. The fresh request id is stored in the session
     * before sending, and the answer arrives in onRequestChannelRes.
     */
    public void sendRequestChannel(CallUserInfo cui) {
        PRequestChannel2 req = new PRequestChannel2();
        req.mReqId = this.mCallSession.mVCMgr.getReqId();
        this.mCallSession.setReqId(req.mReqId);
        req.mSrcId = cui.mUid;
        req.mSid = cui.mSid;
        // Flag example: a call type of 2 with a nonzero sid gives 17 | 2 | 32 = 51; an audio call
        // with sid 0 stays at 17.
        req.mFlag = 17;
        if (2 == cui.mCallType) {
            req.mFlag |= 2;
        }
        if (req.mSid != 0) {
            req.mFlag |= 32;
        }
        req.mUinfos = new Vector();
        PYYUserInfo yyui = new PYYUserInfo();
        yyui.mSrcId = cui.mUid;
        yyui.mIP = this.mCallSession.mVCMgr.getWanIp();
        yyui.mClientType = 1;
        req.mUinfos.add(yyui);
        req.mAppId = this.mCallSession.mVCMgr.getAppId();
        Log.v("lorlator-call", "SendRequestChannel from:" + (cui.mUid & 0xffffffffL));
        // The network type reported to the QA object here always uses the constant 2 as its second
        // argument, unlike sendPAlerting, which passes mUserInfo.mNet.
        byte net = this.mCallSession.mVCMgr.getToPeerExtrasInfo().mNet;
        this.mCallSession.mQualityAssurance.refreshNetworkType(net, 2);
        dispatchToLinkd(4552, req);
    }

    /**
     * Returns true only when the reply has a nonzero sid and lists a media server entry whose
     * mSrcId equals this client's uid. In that case it sends the start-call to the peer and then
     * starts the AV server.
     */
    public boolean onRequestChannelRes(PRequestChannel2Res res) {
        Log.v("lorlator-call", "OnRequestChannelRes sid:" + (res.mSid & 0xffffffffL) + " mMsInfos.len=" + (res.mMsInfos == null ? 0 : res.mMsInfos.size()));
        // QA cleanup runs before the sid check, so even a rejected reply clears this entry.
        this.mCallSession.mQualityAssurance.removeDataFromQAList(4808, 0);
        if (res.mSid == 0) {
            Log.e("lorlator-call", "onRequestChannelRes sid == 0");
            return false;
        }
        // The sid and server list are stored before the search, so they stay in the session even
        // when the method then returns false.
        this.mCallSession.mUserInfo.mSid = res.mSid;
        this.mCallSession.mUserInfo.msInfos = res.mMsInfos;
        this.mCallSession.setSid(res.mSid);
        PYYMediaServerInfo msinfo = null;
        int i;
        if (res.mMsInfos != null) {
            // A linear scan that takes the first entry for our uid. A null list is treated like an
            // empty one and leads to the false return below.
            for (i = 0; i < res.mMsInfos.size(); i++) {
                if (((PYYMediaServerInfo) res.mMsInfos.get(i)).mSrcId == this.mCallSession.mVCMgr.getUid()) {
                    msinfo = (PYYMediaServerInfo) res.mMsInfos.get(i);
                    break;
                }
            }
        }
        if (msinfo != null) {
            // The start-call must follow the sid update above, because sendPStartCall reads
            // mUserInfo.mSid when it builds the packet.
            sendPStartCall();
            this.mCallSession.startAVServer();
            return true;
        }
        Log.e("lorlator-call", "onRequestChannelRes msinfo == null");
        return false;
    }

    /**
     * Joins an existing channel given by cui.mSid. The request time is recorded in mCallStats, and
     * the reply is handled by onJoinChannelRes.
     */
    public void sendJoinChannel(CallUserInfo cui) {
        Log.v("lorlator-call", "sendJoinChannel");
        PJoinChannel2 req = new PJoinChannel2();
        req.mReqId = this.mCallSession.mVCMgr.getReqId();
        this.mCallSession.mCallStats.mChannelReqTs = SystemClock.elapsedRealtime();
        this.mCallSession.setReqId(req.mReqId);
        req.mSid = cui.mSid;
        req.mFlag = 17;
        if (2 == cui.mCallType) {
            req.mFlag |= 2;
        }
        if (req.mSid != 0) {
            req.mFlag |= 32;
        }
        // A nonzero group id adds bit 128. For example, a video join with a sid in a group gives
        // 17 | 2 | 32 | 128 = 179.
        if (this.mCallSession.mUserInfo.mGid != 0) {
            req.mFlag |= USER_FLAG_GROUP_CHAT;
        }
        // The sender id comes from the manager's uid, not from cui.mUid; cui only supplies the sid
        // and call type.
        req.mSrcId = this.mCallSession.mVCMgr.getUid();
        req.mIp = this.mCallSession.mVCMgr.getWanIp();
        req.mClientType = 1;
        req.mAppId = this.mCallSession.mVCMgr.getAppId();
        Log.v("lorlator-call", "SendJoinChannel from:" + (cui.mUid & 0xffffffffL) + " sid:" + (cui.mSid & 0xffffffffL));
        dispatchToLinkd(5064, req);
    }

    /**
     * Rejects a zero sid, a null or empty cookie, and a null or empty proxy list. Each accepted response
     * appends one more entry to msInfos, so a repeated response adds a duplicate rather than
     * replacing the first.
     */
    public boolean onJoinChannelRes(PJoinChannelRes res) {
        Log.v("lorlator-call", "OnJoinChannelRes sid:" + (res.mSid & 0xffffffffL) + " ms.len=" + (res.mMediaProxyInfo == null ? 0 : res.mMediaProxyInfo.size()) + " vs.len=" + (res.mVideoProxyInfo == null ? 0 : res.mVideoProxyInfo.size()));
        // As in onRequestChannelRes, the QA entry is cleared before validation, so an invalid
        // reply still removes it.
        this.mCallSession.mQualityAssurance.removeDataFromQAList(1224, 0);
        if (res.mSid == 0 || res.mCookie == null || res.mCookie.length == 0 || res.mMediaProxyInfo == null || res.mMediaProxyInfo.size() == 0) {
            Log.i("lorlator-call", "onJoinChannelRes mSid == 0 or mMediaProxyInfo empty");
            return false;
        }
        this.mCallSession.mUserInfo.mSid = res.mSid;
        PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
        msInfo.mSrcId = res.mSrcId;
        msInfo.mTimestamp = res.mTimestamp;
        msInfo.mCookie = res.mCookie;
        msInfo.mMediaProxyInfo = res.mMediaProxyInfo;
        msInfo.mVideoProxyInfo = res.mVideoProxyInfo;
        if (this.mCallSession.mUserInfo.msInfos == null) {
            this.mCallSession.mUserInfo.msInfos = new Vector();
        }
        this.mCallSession.mUserInfo.msInfos.add(msInfo);
        Log.v("lorlator-call", "onJoinChannelRes msInfos:" + this.mCallSession.mUserInfo.msInfos.toString());
        this.mCallSession.startAVServer();
        return true;
    }

    /**
     * Sends the start-call while the manager's srcId is temporarily set to the session's mSSrcId,
     * which sendPAlerting generates. It restores srcId to 0 afterwards, so the value only applies
     * during this one send.
     */
    public void sendPStartCall() {
        Log.v("lorlator-call", "sendPStartCall srcid:" + this.mCallSession.mUserInfo.mSSrcId);
        this.mCallSession.mVCMgr.setSrcId(this.mCallSession.mUserInfo.mSSrcId);
        sendPStartCall(this.mCallSession.mUserInfo.mTargetUserName);
        this.mCallSession.mVCMgr.setSrcId(0);
    }

    /**
     * Sends the start-call invitation to a peer addressed by user name. Because the uri is 6088,
     * dispatchByPCSForwardToUser also saves the forward sequence id in the session and adds a
     * second QA entry under key 1.
     */
    public void sendPStartCall(String remote) {
        Log.v("lorlator-call", "SendPStartCall remote:" + remote + " sid:" + this.mCallSession.mUserInfo.mSid);
        PStartCall p = new PStartCall();
        p.mSrcUid = this.mCallSession.mUserInfo.mUid;
        p.mVersion = 0;
        p.mSid = this.mCallSession.mUserInfo.mSid;
        // Only the low 32 bits of the millisecond clock fit into the int, so the timestamp wraps
        // and can be negative.
        p.mTimestamp = (int) System.currentTimeMillis();
        p.mFlag = 17;
        if (2 == this.mCallSession.mUserInfo.mCallType) {
            p.mFlag |= 2;
        }
        // The extras object returned by the manager is given the call type, initial call type and
        // app id before it goes out with the packet.
        p.mPeerInfo = this.mCallSession.mVCMgr.getToPeerExtrasInfo();
        p.mPeerInfo.mCallType = (byte) this.mCallSession.mUserInfo.mCallType;
        p.mPeerInfo.mInitCallType = (byte) this.mCallSession.mUserInfo.mInitCallType;
        p.mPeerInfo.mAppId = this.mCallSession.mVCMgr.getAppId();
        dispatchByPCSForwardToUser(6088, p, remote);
    }

    /**
     * Sends the accept or reject answer to the target uid. On reject, end reason 8704 is set
     * before sending, and the manager's srcId is set to mDSrcId during the send when that id is
     * nonzero.
     */
    public void answerCall(boolean accept, int type) {
        Log.v("lorlator-call", "AnswerCall accept:" + accept + " sid:" + (this.mCallSession.getSid() & 0xffffffffL) + " from:" + (this.mCallSession.mUserInfo.mUid & 0xffffffffL) + " type:" + (((long) type) & 0xffffffffL));
        PStartCallRes p = new PStartCallRes();
        p.mAccept = accept;
        p.mSid = this.mCallSession.getSid();
        p.mSrcUid = this.mCallSession.mUserInfo.mUid;
        if (!accept) {
            this.mCallSession.mVCMgr.setCallEndReson(8704);
        }
        if (this.mCallSession.mUserInfo.mDSrcId != 0) {
            this.mCallSession.mVCMgr.setSrcId(this.mCallSession.mUserInfo.mDSrcId);
        }
        p.mPeerInfo = this.mCallSession.mVCMgr.getToPeerExtrasInfo();
        p.mPeerInfo.mCallType = (byte) type;
        dispatchByPCSForwardToPeer(6600, p, this.mCallSession.mUserInfo.mTargetUid);
        this.mCallSession.mVCMgr.setSrcId(0);
        // After the send, the end reason becomes 5632 in both the accept and the reject case, and
        // srcId is back to 0.
        this.mCallSession.mVCMgr.setCallEndReson(5632);
    }

    /**
     * Sends a key/value map to tarUid with the current uid and a truncated millisecond timestamp.
     * The QA entry is keyed 8136, which onExChangeInfoAck later passes as its second argument.
     */
    public void exChangeInfo(int tarUid, Map exChangeInfo) {
        Log.v("lorlator-call", "exChangeInfo to:" + (tarUid & 0xffffffffL));
        PExChangeInfo info = new PExChangeInfo();
        info.mSrcUid = this.mCallSession.mUserInfo.mUid;
        info.mTarUid = tarUid;
        info.mTimestamp = (int) System.currentTimeMillis();
        info.mExChangeInfo = exChangeInfo;
        dispatchByPCSForwardToPeer(8136, info, tarUid);
    }

    public void exChangeInfoAck(int tarUid) {
        Log.v("lorlator-call", "exChangeInfoAck");
        PExChangeInfoAck infoAck = new PExChangeInfoAck();
        infoAck.mSrcUid = this.mCallSession.mUserInfo.mUid;
        infoAck.mTimestamp = (int) System.currentTimeMillis();
        dispatchByPCSForwardToPeer(8392, infoAck, tarUid);
    }

    /**
     * The ts argument is not used; only the QA entries for the exchange-info pair are cleared.
     */
    public void onExChangeInfoAck(int ts) {
        Log.v("lorlator-call", "onExChangeInfoAck");
        this.mCallSession.mQualityAssurance.removeDataFromQAList(8392, 8136);
    }

    /**
     * Clears the alerting entry and the confirm pair. The last call passes (1, 2), where
     * onPStartCallRes passes (2, 1) instead.
     */
    public void onPStartCallRefused(int srcUid, int endReason) {
        Log.v("lorlator-call", "onPStartCallRefused srcUid:" + (((long) srcUid) & 0xffffffffL) + " endReason:" + endReason);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(7112, 0);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(8904, 8648);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(1, 2);
    }

    /**
     * Does the same as resetAckCheckTimes: both reset the ack-check count of the 6088 start-call
     * entry.
     */
    public void onStartCallAck() {
        this.mCallSession.mQualityAssurance.resetAckCheckTimesFromQAList(6088);
    }

    public void resetAckCheckTimes() {
        this.mCallSession.mQualityAssurance.resetAckCheckTimesFromQAList(6088);
    }

    /**
     * After clearing the pending alerting and confirm entries, acknowledges the peer's answer with
     * a contract ack whose mAckUri is 6600. That ack is keyed 7368, the same uri that
     * onPContractAck later clears.
     */
    public void onPStartCallRes(int srcUid, boolean accept, int endReason) {
        Log.v("lorlator-call", "OnPStartCallRes srcUid:" + (((long) srcUid) & 0xffffffffL) + " accept:" + accept + " endReason:" + endReason);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(7112, 0);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(8904, 8648);
        this.mCallSession.mQualityAssurance.removeDataFromQAList(2, 1);
        PContractAck contractAck = new PContractAck();
        contractAck.mAckUri = 6600;
        contractAck.mSid = this.mCallSession.getSid();
        contractAck.mSrcUid = this.mCallSession.mUserInfo.mUid;
        contractAck.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(7368, contractAck, srcUid);
    }

    /**
     * Alerts the target uid that the call is ringing. A new mSSrcId is generated and stored first,
     * and sendPStartCall() later reads this value.
     */
    public void sendPAlerting() {
        Log.v("lorlator-call", "SendPAlerting from:" + (this.mCallSession.mVCMgr.getUid() & 0xffffffffL) + " to:" + (this.mCallSession.mUserInfo.mTargetUid & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL) + " version:" + this.mCallSession.mVCMgr.getVersion());
        this.mCallSession.mUserInfo.mSSrcId = this.mCallSession.mVCMgr.genCallSSrcId();
        PAlerting alerting = new PAlerting();
        alerting.mSid = this.mCallSession.mUserInfo.mSid;
        alerting.mSrcUid = this.mCallSession.mVCMgr.getUid();
        // The srcId pair, version, platform and network fields are filled only when mDSrcId is
        // nonzero; otherwise the packet carries only sid and sender uid.
        if (this.mCallSession.mUserInfo.mDSrcId != 0) {
            alerting.mSSrcId = this.mCallSession.mUserInfo.mSSrcId;
            alerting.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
            alerting.mVersion = this.mCallSession.mVCMgr.getVersion();
            alerting.mPlatform = this.mCallSession.mVCMgr.getPlatform();
            alerting.mUVersion = this.mCallSession.mVCMgr.getUVersion();
            alerting.mNet = this.mCallSession.mVCMgr.getToPeerExtrasInfo().mNet;
        }
        Log.v("lorlator-call", "PAlerting  ssrc:" + this.mCallSession.mUserInfo.mSSrcId + " dsrc:" + this.mCallSession.mUserInfo.mDSrcId + " version:" + alerting.mVersion);
        byte net = this.mCallSession.mVCMgr.getToPeerExtrasInfo().mNet;
        int netType = this.mCallSession.mUserInfo.mNet;
        this.mCallSession.mQualityAssurance.refreshNetworkType(net, netType);
        dispatchByPCSForwardToPeer(7112, alerting, this.mCallSession.mUserInfo.mTargetUid);
    }

    /**
     * Clears the pending alerting entry and refreshes the QA network type from the same sources
     * that sendPAlerting uses.
     */
    public void onPAlerting(int srcUid) {
        Log.v("lorlator-call", "OnPAlerting from:" + (((long) srcUid) & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL));
        this.mCallSession.mQualityAssurance.removeDataFromQAList(7112, 0);
        byte net = this.mCallSession.mVCMgr.getToPeerExtrasInfo().mNet;
        int netType = this.mCallSession.mUserInfo.mNet;
        this.mCallSession.mQualityAssurance.refreshNetworkType(net, netType);
    }

    /**
     * Handles the incoming alert first, then sends the confirm (8648). The peer answers with
     * onPStartCallConfirm on its side.
     */
    public void onPAlertingNeedConfirm(int srcUid) {
        onPAlerting(srcUid);
        sendPStartCallConfirm();
    }

    public void sendPStartCallConfirm() {
        Log.v("lorlator-call", "SendPStartCallConfirm from:" + (this.mCallSession.mVCMgr.getUid() & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL));
        PStartCallConfirm startCallConfirm = new PStartCallConfirm();
        startCallConfirm.mSid = this.mCallSession.mUserInfo.mSid;
        startCallConfirm.mSrcUid = this.mCallSession.mVCMgr.getUid();
        startCallConfirm.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(8648, startCallConfirm, this.mCallSession.mUserInfo.mTargetUid);
    }

    public void sendPStartCallConfirmAck() {
        Log.v("lorlator-call", "SendPStartCallConfirmAck from:" + (this.mCallSession.mVCMgr.getUid() & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL));
        PStartCallConfirmAck ack = new PStartCallConfirmAck();
        ack.mSid = this.mCallSession.mUserInfo.mSid;
        ack.mSrcUid = this.mCallSession.mVCMgr.getUid();
        ack.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(8904, ack, this.mCallSession.mUserInfo.mTargetUid);
    }

    /**
     * The order is: clear the pending confirm entry, acknowledge it with 8904, then join the
     * channel using the session's own user info as the CallUserInfo.
     */
    public void onPStartCallConfirm(int srcUid) {
        Log.v("lorlator-call", "OnPStartCallConfirm uid:" + (((long) srcUid) & 0xffffffffL));
        this.mCallSession.mQualityAssurance.removeDataFromQAList(8648, 0);
        sendPStartCallConfirmAck();
        sendJoinChannel(this.mCallSession.mUserInfo);
    }

    public void onPStartCallConfirmAck(int srcUid) {
        Log.v("lorlator-call", "OnPStartCallConfirmAck from:" + (((long) srcUid) & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL));
        this.mCallSession.mQualityAssurance.removeDataFromQAList(8904, 0);
    }

    /**
     * Sends a refusal under the same uri as answerCall (6600) but does not change srcId or the end
     * reason. The uri argument is only logged.
     */
    public void onInvaildStartCall(int uri) {
        Log.v("lorlator-call", "OnInvaildStartCall reason:" + uri + " sid:" + (this.mCallSession.getSid() & 0xffffffffL));
        PStartCallRes p = new PStartCallRes();
        p.mAccept = false;
        p.mSid = this.mCallSession.getSid();
        p.mSrcUid = this.mCallSession.mUserInfo.mUid;
        p.mPeerInfo = this.mCallSession.mVCMgr.getToPeerExtrasInfo();
        dispatchByPCSForwardToPeer(6600, p, this.mCallSession.mUserInfo.mTargetUid);
    }

    public void sendStopCall(int reason, int errorStat) {
        Log.v("lorlator-call", "sendStopCall reason:" + reason + " error:" + errorStat);
        sendStopCall(reason, errorStat, this.mCallSession.mUserInfo.mTargetUid);
    }

    /**
     * The third argument is the peer uid to address. reason and errorStat are cut to 16 bits by
     * the short casts, so for example 70000 is sent as 4464.
     */
    public void sendStopCall(int reason, int errorStat, int ts) {
        Log.v("lorlator-call", "SendStopCall reason:" + reason + " error:" + errorStat + " to:" + (((long) ts) & 0xffffffffL) + " sid:" + (this.mCallSession.mUserInfo.mSid & 0xffffffffL) + " dsrcId:" + (this.mCallSession.mUserInfo.mDSrcId & 0xffffffffL));
        PStopCall stopCall = new PStopCall();
        stopCall.mSid = this.mCallSession.mUserInfo.mSid;
        stopCall.mSrcUid = this.mCallSession.mUserInfo.mUid;
        stopCall.mErrorReason = (short) reason;
        stopCall.mErrStat = (short) errorStat;
        stopCall.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        // The QA list is released before the send. The stop packet is then added by the dispatch
        // call, so it becomes an entry after the release.
        this.mCallSession.mQualityAssurance.release();
        // -1 means the peer uid is unknown, so address the peer by user name
        if (ts == -1) {
            dispatchByPCSForwardToUser(6344, stopCall, this.mCallSession.mUserInfo.mTargetUserName);
        } else {
            dispatchByPCSForwardToPeer(6344, stopCall, ts);
        }
    }

    /**
     * sid and uid come from the caller rather than the session, so an ack can answer a stop for a
     * session other than the current one; only mDSrcId is taken from the session.
     */
    public void sendStopCallAck(int sid, int uid, int ts) {
        Log.v("lorlator-call", "SendStopCallAck sid=" + (sid & 0xffffffffL) + " to=" + (ts & 0xffffffffL));
        PStopCallAck ack = new PStopCallAck();
        ack.mSid = sid;
        ack.mSrcUid = uid;
        ack.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(9160, ack, ts);
    }

    /**
     * Leaves the current channel with a fresh request id that is stored in the session. Both
     * mSrcId and mUid carry this client's own uid.
     */
    public void sendPLeaveChannel() {
        Log.v("lorlator-call", "SendPLeaveChannel sid=" + (this.mCallSession.getSid() & 0xffffffffL));
        PLeaveChannel leaveChannel = new PLeaveChannel();
        leaveChannel.mReqid = this.mCallSession.mVCMgr.getReqId();
        this.mCallSession.setReqId(leaveChannel.mReqid);
        leaveChannel.mSrcId = this.mCallSession.mVCMgr.getUid();
        leaveChannel.mUid = this.mCallSession.mVCMgr.getUid();
        leaveChannel.mSid = this.mCallSession.getSid();
        dispatchToLinkd(1480, leaveChannel);
    }

    /**
     * Synchronized on this instance like the other forward senders. The nested call to the
     * synchronized dispatch re-enters the same lock.
     */
    public synchronized void sendCheckConnection(int ts) {
        Log.v("lorlator-call", "sendCheckConnection ToUid=" + (ts & 0xffffffffL));
        PCheckConnection p = new PCheckConnection();
        p.mSrcUid = this.mCallSession.mVCMgr.getUid();
        p.mSid = this.mCallSession.mUserInfo.mSid;
        p.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(9416, p, ts);
    }

    public synchronized void sendCheckConnectionAck(int ts) {
        Log.v("lorlator-call", "sendCheckConnectionAck ToUid=" + (ts & 0xffffffffL));
        PCheckConnectionAck p = new PCheckConnectionAck();
        p.mSrcUid = this.mCallSession.mVCMgr.getUid();
        p.mSid = this.mCallSession.mUserInfo.mSid;
        p.mDSrcId = this.mCallSession.mUserInfo.mDSrcId;
        dispatchByPCSForwardToPeer(9672, p, ts);
    }

    /**
     * Asks linkd again for the media proxy list of the current sid, using the same flag rules as
     * sendRequestChannel. The group-chat bit is not set here.
     */
    public void sendRegetMSList() {
        Log.v("lorlator-call", "SendRegetMSList sid=" + (this.mCallSession.getSid() & 0xffffffffL));
        PReGetMediaServer msSync = new PReGetMediaServer();
        msSync.mReqId = this.mCallSession.mVCMgr.getReqId();
        this.mCallSession.setReqId(msSync.mReqId);
        msSync.mSrcId = this.mCallSession.mVCMgr.getUid();
        msSync.mUid = this.mCallSession.mVCMgr.getUid();
        msSync.mIp = this.mCallSession.mVCMgr.getWanIp();
        msSync.mSid = this.mCallSession.getSid();
        msSync.mFlag = 17;
        if (2 == this.mCallSession.mUserInfo.mCallType) {
            msSync.mFlag |= 2;
        }
        if (msSync.mSid != 0) {
            msSync.mFlag |= 32;
        }
        dispatchToLinkd(5576, msSync);
    }

    /**
     * Stores the new proxy lists in separate mOnReget* fields rather than in msInfos, then passes
     * the whole user info to the manager through notifyCallReget.
     */
    public void onRegetMSListRes(PReGetMediaServerRes msSyncRes) {
        Log.v("lorlator-call", "OnRegetMSListRes sid=" + (this.mCallSession.getSid() & 0xffffffffL));
        this.mCallSession.mQualityAssurance.removeDataFromQAList(5832, 0);
        this.mCallSession.mUserInfo.mOnRegetMediaProxyInfo = msSyncRes.mMediaProxyInfo;
        this.mCallSession.mUserInfo.mOnRegetVideoProxyInfo = msSyncRes.mVideoProxyInfo;
        this.mCallSession.mVCMgr.notifyCallReget(this.mCallSession.mUserInfo);
    }

    /**
     * Clears the QA entry of the packet the peer acknowledged, as named by mAckUri, together with
     * key 7368.
     */
    public void onPContractAck(PContractAck theAck) {
        this.mCallSession.mQualityAssurance.removeDataFromQAList(7368, theAck.mAckUri);
    }

    /**
     * Serializes the packet under uri, sends it, then records the same buffer in the QA list under
     * that uri. Because the entry is added after the send, it is keyed by the inner uri.
     */
    public void dispatchToLinkd(int uri, Marshallable marshallable) {
        Log.v("lorlator-call", "dispatchByPCSWrapRequest");
        ByteBuffer buffer = IProtoHelper.protoToByteBuffer(uri, marshallable);
        this.mCallSession.mVCMgr.dispatchToLinkd(buffer);
        this.mCallSession.mQualityAssurance.addToQAList(uri, buffer);
    }

    /**
     * Wraps a marshalled packet in a forward-to-peer envelope (outer uri 2340) addressed by uid.
     * Each call takes a new forward sequence id from the manager.
     */
    public synchronized void dispatchByPCSForwardToPeer(int uri, Marshallable marshallable, int peerUid) {
        Log.v("lorlator-call", "dispatchByPCSForwardToPeer uri:" + uri);
        int size = marshallable.size();
        PCS_ForwardToPeer p = new PCS_ForwardToPeer();
        // A packet with size 0 is sent with null payload data instead of an empty array.
        if (size == 0) {
            p.mPacketData = null;
        } else {
            // The buffer is allocated at exactly size() bytes in little-endian order. The payload
            // is the array behind the buffer that marshall returns.
            ByteBuffer buf = ByteBuffer.allocate(size);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer marshalled = marshallable.marshall(buf);
            marshalled.rewind();
            p.mPacketData = marshalled.array();
        }
        p.mUouri = uri;
        p.mForwardInfo = new CImForwardInfo();
        p.mForwardInfo.SetUpType(1);
        p.mForwardInfo.SetForwardType(1);
        p.mForwardInfo.mSuffixId = 36;
        p.mForwardInfo.mToUid = peerUid;
        p.mForwardInfo.mSenderUid = this.mCallSession.mVCMgr.getUid();
        p.mForwardInfo.mSeqId = this.mCallSession.mVCMgr.getPCSForwardSeq();
        ByteBuffer forwardBuf = IProtoHelper.protoToByteBuffer(2340, p);
        this.mCallSession.mVCMgr.dispatchToLinkd(forwardBuf);
        // The QA entry is keyed by the inner uri but holds the outer forward buffer, so a stored
        // entry is the full wrapped packet.
        this.mCallSession.mQualityAssurance.addToQAList(uri, forwardBuf);
        // A start-call (6088) also gets a second QA entry under key 1, which the start-call reply
        // and refusal handlers pass to removeDataFromQAList.
        if (uri == 6088) {
            this.mCallSession.mQualityAssurance.addToQAList(1, forwardBuf);
        }
    }

    /**
     * Same wrapping as dispatchByPCSForwardToPeer, but addressed by user name. It adds the sender
     * name and app id and uses outer uri 512292.
     */
    public synchronized void dispatchByPCSForwardToUser(int uri, Marshallable marshallable, String peerName) {
        int size = marshallable.size();
        PCS_ForwardToUser p = new PCS_ForwardToUser();
        if (size == 0) {
            p.packetData = null;
        } else {
            ByteBuffer buf = ByteBuffer.allocate(size);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer marshalled = marshallable.marshall(buf);
            marshalled.rewind();
            p.packetData = marshalled.array();
        }
        CForwardInfo info = new CForwardInfo();
        info.SetUpType(1);
        info.SetForwardType(1);
        info.senderUid = this.mCallSession.mVCMgr.getUid();
        info.senderName = this.mCallSession.mVCMgr.getName();
        info.toName = peerName;
        info.appId = this.mCallSession.mVCMgr.getAppId();
        info.seqId = this.mCallSession.mVCMgr.getPCSForwardSeq();
        Log.v("lorlator-call", "dispatchByPCSForwardToUser uri:" + uri + ", toUser:" + peerName + ", senderName:" + info.senderName + ", seqId:" + info.seqId + ", appId:" + info.appId);
        p.uOUri = uri;
        p.forwardInfo = info;
        ByteBuffer forwardBuf = IProtoHelper.protoToByteBuffer(512292, p);
        this.mCallSession.mVCMgr.dispatchToLinkd(forwardBuf);
        this.mCallSession.mQualityAssurance.addToQAList(uri, forwardBuf);
        // For a start-call, the forward sequence id is saved in the session and a second QA entry
        // is added under key 1, as in the peer variant.
        if (uri == 6088) {
            this.mCallSession.setForwardToUserSeqId(info.seqId);
            this.mCallSession.mQualityAssurance.addToQAList(1, forwardBuf);
        }
    }
}
