/*
 * Receives call-signalling packets from the link layer, a direct user channel or push messages,
 * and dispatches each to the handler registered for its uri in mCallMsgHandlerMap. Link packets
 * arrive in one of three forward envelopes (2340, 2596, 512292) or as a forward acknowledgement
 * (512804). onRecvLinkdMsg unwraps the inner packet, checks per-sender sequence numbers and
 * duplicate seq ids through the shared DuplicateCleaner, then calls the handler. Handlers read
 * mVCMgr, mSdkState and mContext from this class, and the start-call handler calls back into
 * handleInvaildStartCall or handleVaildPStartCall. init runs in the constructor because it fills
 * the map and creates the cleaner.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PPushStartCall;
import com.yy.sdk.proto.call.PStartCall;
import com.yy.sdk.proto.linkd.PCS_ForwardToPeer;
import com.yy.sdk.proto.linkd.PCS_ForwardToPeerRes;
import com.yy.sdk.proto.linkd.PCS_ForwardToUser;
import com.yy.sdk.proto.linkd.PCS_ForwardToUserAck;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class CallMsgHandler {
    private static final String TAG = "lorlator-call";
    /**
     * Shared sequence tracker holding duplicate checks for the four envelope types and per-sender
     * sequence state used by isVaildSeq; the start-call ack handler also resets entries in it.
     */
    DuplicateCleaner mDupMsgCleaner;
    /**
     * Maps an inner message uri, boxed from int, to its handler; filled once by init and only read
     * afterwards.
     */
    Map mCallMsgHandlerMap = new HashMap();
    Context mContext;
    private YYConfig mConfig;
    CallManager mVCMgr;
    SDKState mSdkState;

    public CallMsgHandler(Context context, YYConfig config, CallManager vcMgr, SDKState sdkState) {
        this.mContext = context;
        this.mConfig = config;
        this.mVCMgr = vcMgr;
        this.mSdkState = sdkState;
        // Must run here because onRecvLinkdMsg uses both the map and the cleaner it creates.
        init();
    }

    /**
     * Reports a missed call from startcallPeerId through showIncomingCall, forwarding myNetStatus
     * and the initial status; all other arguments are fixed constants.
     */
    private void saveMissCallAndNotify(Context context, int startcallPeerId, int myNetStatus, String initstatus) {
        this.mVCMgr.showIncomingCall(0, startcallPeerId, 0, 2, myNetStatus, 0, 0, 0, 0, 0, 0, initstatus, 1);
    }

    /**
     * Handles a start-call that failed the sequence check. If a call exists and both its nonzero
     * destination id and its caller uid match the incoming packet, the packet is treated as a
     * repeat and ignored. Otherwise it is rejected with reason 6912 through
     * handleInvaildStartCall.
     */
    private void handleInVaildStartCall(ByteBuffer in, String initstatus) {
        PStartCall startcall = new PStartCall();
        in.order(ByteOrder.LITTLE_ENDIAN);
        try {
            startcall.unmarshall(in);
            if (this.mVCMgr.isExistCall()) {
                int dssrid = this.mVCMgr.getCurCallSession().getCurCallSessionDsrcId();
                int tmpUid = this.mVCMgr.getCurCallSession().getCurCallSessionTargetUid();
                int inDssrid = startcall.mPeerInfo.mCallSeqid;
                int inTmpId = startcall.mSrcUid;
                // A recorded destination id of 0 never counts as a match, so with no recorded id
                // every such packet is rejected.
                if (dssrid != 0 && dssrid == inDssrid && tmpUid == inTmpId) {
                    Log.e(TAG, "ingnal handleInVaildStartCall for has handled the same pStartCall.");
                    return;
                }
            }
            handleInvaildStartCall(startcall, 6912, initstatus);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a session only for the rejection, so it can run onInvaildStartCall with the reason,
     * and then records a missed call. The end reason and source id are set on the call manager
     * just for that call, then set to 5632 and 0 afterwards. The session is never installed as the
     * current session.
     */
    final void handleInvaildStartCall(PStartCall startCall, int reason, String initstatus) {
        Log.i(TAG, "handleInvaildStartCall endReason=" + reason);
        CallUserInfo userInfo = new CallUserInfo(this.mVCMgr.getUid());
        userInfo.mTargetUid = startCall.mSrcUid;
        userInfo.mSid = startCall.mSid;
        userInfo.mDSrcId = startCall.mPeerInfo.mCallSeqid;
        CallSession session = new CallSession(this.mVCMgr, userInfo, this.mVCMgr.getReqId(), this.mSdkState);
        session.setSid(userInfo.mSid);
        this.mVCMgr.setCallEndReson(reason);
        this.mVCMgr.setSrcId(startCall.mPeerInfo.mCallSeqid);
        YYDebug.logfile("yymobilesdk-callinfo", "###### handleInvaildStartCall endReason = " + (((long) reason) & 4294967295L) + ", DssrcId = " + (((long) startCall.mPeerInfo.mCallSeqid) & 4294967295L));
        session.onInvaildStartCall(reason);
        this.mVCMgr.setCallEndReson(5632);
        this.mVCMgr.setSrcId(0);
        saveMissCallAndNotify(this.mContext, startCall.mSrcUid, startCall.mPeerInfo.mInitCallType, initstatus);
    }

    /**
     * Builds the user info for an accepted invitation from the packet's peer info and creates a
     * non-group session with the packet's sid. It installs the session as current before calling
     * onStartCall, so code reached from onStartCall finds it through getCurCallSession.
     */
    final void handleVaildPStartCall(PStartCall startcall, String initStatus) {
        CallUserInfo userInfo = new CallUserInfo(this.mVCMgr.getUid());
        userInfo.mTargetUid = startcall.mSrcUid;
        // For 512292 envelopes this string is the sender's name; it is stored as the target user
        // name.
        userInfo.mTargetUserName = initStatus;
        userInfo.mGid = startcall.mGid;
        userInfo.mSid = startcall.mSid;
        userInfo.mRemoteW = startcall.mPeerInfo.mWidth;
        userInfo.mRemoteH = startcall.mPeerInfo.mHeight;
        userInfo.mNet = startcall.mPeerInfo.mNet;
        userInfo.mVersion = startcall.mPeerInfo.mVersion;
        userInfo.mPlatform = startcall.mPeerInfo.mPlatform;
        userInfo.mDSrcId = startcall.mPeerInfo.mCallSeqid;
        userInfo.mUVersion = startcall.mPeerInfo.mUVersion;
        userInfo.mInitCallType = startcall.mPeerInfo.mInitCallType;
        YYDebug.logfile("yymobilesdk-callinfo", "###### handleVaildPStartCall mDSrcId = " + (((long) userInfo.mDSrcId) & 4294967295L));
        Log.v(TAG, "OnStartCallHandler userinfo.mVersion:" + userInfo.mVersion + " userinfo.mDSrcId:" + (((long) userInfo.mDSrcId) & 4294967295L) + " mNet:" + userInfo.mNet + " userinfo.mPlatform:" + (((long) userInfo.mPlatform) & 4294967295L));
        // Bit 1 of the flag selects the call type: a flag of 3 has it set and gives type 2, and a
        // flag of 1 gives type 0.
        userInfo.mCallType = (startcall.mFlag & 2) == 0 ? 0 : 2;
        Log.v(TAG, "startcall.mFlag:" + startcall.mFlag + " userinfo.mCallType:" + userInfo.mCallType);
        CallSession session = new CallSession(this.mVCMgr, userInfo, this.mVCMgr.getReqId(), this.mSdkState);
        session.setIsGroupCall(false);
        session.setSid(userInfo.mSid);
        this.mVCMgr.setCurCallSession(session);
        session.onStartCall();
    }

    /**
     * Passes a forward-to-user ack's result code to the current session when the session is in
     * state 3 and its forward sequence id equals the ack's.
     */
    private boolean handleForwardToUserAck(PCS_ForwardToUserAck msg) {
        CallSession session = this.mVCMgr.getCurCallSession();
        if (session == null || session.getCallSessionState() != 3) {
            Log.e(TAG, "handleForwardToUserAck not find session");
            return false;
        } else if (session.getForwardToUserSeqId() == msg.seqId) {
            YYDebug.logfile("yymobilesdk-callinfo", "###### handleForwardToUserAck confirm find session, rescode=" + msg.resCode);
            session.onPCSForwardToUseAck(msg.resCode);
            return true;
        } else {
            Log.e(TAG, "handleForwardToUserAck seqId not correct local seqId=" + session.getForwardToUserSeqId() + ", ack seqId=" + msg.seqId);
            return false;
        }
    }

    /**
     * Entry point for link packets. Each envelope is unmarshalled, its inner uri becomes the
     * dispatch key, and its payload becomes the new little-endian body. The shared tail then drops
     * duplicates by envelope type and seq, and dispatches the rest.
     */
    public void onRecvLinkdMsg(int protoType, ByteBuffer body) {
        Log.v(TAG, "onRecvLinkdMsg");
        int msgseq = 0;
        int uri = protoType;
        String initStatus = "";
        IProtoHelper.skipHeader(body);
        if (protoType == 2340) {
            PCS_ForwardToPeer forwardToPeer = new PCS_ForwardToPeer();
            try {
                forwardToPeer.unmarshall(body);
                uri = forwardToPeer.mUouri;
                // An envelope with no payload or an unregistered inner uri is rewound to position
                // 0 and dropped.
                if (forwardToPeer.mPacketData == null || !this.mCallMsgHandlerMap.containsKey(uri)) {
                    body.rewind();
                    return;
                }
                body = ByteBuffer.wrap(forwardToPeer.mPacketData);
                body.order(ByteOrder.LITTLE_ENDIAN);
                msgseq = forwardToPeer.mForwardInfo.mSeqId;
                // A forward that fails the per-sender sequence check is dropped, except a
                // start-call (6088), which goes to handleInVaildStartCall to be rejected or
                // ignored as a repeat.
                if (!isVaildSeq(msgseq, forwardToPeer.mForwardInfo.mSenderUid, uri)) {
                    if (uri == 6088) {
                        handleInVaildStartCall(body, "");
                    }
                    return;
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
        } else if (protoType == 2596) {
            PCS_ForwardToPeerRes forwardToPeerRes = new PCS_ForwardToPeerRes();
            try {
                forwardToPeerRes.unmarshall(body);
                uri = forwardToPeerRes.mUouri;
                if (forwardToPeerRes.mPacketData == null || !this.mCallMsgHandlerMap.containsKey(uri)) {
                    body.rewind();
                    return;
                }
                body = ByteBuffer.wrap(forwardToPeerRes.mPacketData);
                body.order(ByteOrder.LITTLE_ENDIAN);
                msgseq = forwardToPeerRes.mForwardInfo.mSeqId;
                // Forward responses never take the rejection path; a failed sequence check just
                // drops them.
                if (!isVaildSeq(msgseq, forwardToPeerRes.mForwardInfo.mSenderUid, uri)) {
                    return;
                }
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
                return;
            }
        } else if (protoType == 512292) {
            PCS_ForwardToUser forwardToUser = new PCS_ForwardToUser();
            try {
                forwardToUser.unmarshall(body);
                uri = forwardToUser.uOUri;
                if (forwardToUser.packetData == null || !this.mCallMsgHandlerMap.containsKey(uri)) {
                    body.rewind();
                    Log.v(TAG, "userUri=" + uri);
                    return;
                }
                body = ByteBuffer.wrap(forwardToUser.packetData);
                body.order(ByteOrder.LITTLE_ENDIAN);
                // Only this envelope carries a sender name, which becomes the initial status
                // passed to the handler.
                initStatus = forwardToUser.forwardInfo.senderName;
                msgseq = forwardToUser.forwardInfo.seqId;
                if (!isVaildSeq(msgseq, forwardToUser.forwardInfo.senderUid, uri)) {
                    if (uri == 6088) {
                        handleInVaildStartCall(body, initStatus);
                    }
                    return;
                }
            } catch (InvalidProtocolData e3) {
                e3.printStackTrace();
                return;
            }
        } else if (protoType == 512804) {
            PCS_ForwardToUserAck forwardAck = new PCS_ForwardToUserAck();
            try {
                forwardAck.unmarshall(body);
                body.rewind();
                // Acks are checked for duplicates by their own seq id and handled here, never
                // through the handler map.
                if (this.mDupMsgCleaner.isDuplicateMsg(512804, forwardAck.seqId)) {
                    Log.v(TAG, "Rec PCS_ForwardToUserAckURI duplicate msg");
                    return;
                } else {
                    handleForwardToUserAck(forwardAck);
                    return;
                }
            } catch (InvalidProtocolData e4) {
                e4.printStackTrace();
                return;
            }
        }
        Log.v(TAG, "onRecvLinkdMsg userUri:" + uri + " seq:" + msgseq);
        // Duplicate detection is keyed by the envelope type, because protoType keeps its value
        // after uri is replaced. For any other protoType, msgseq stays 0 and uri equals protoType.
        if (this.mDupMsgCleaner.isDuplicateMsg(protoType, msgseq)) {
            Log.v(TAG, "onRecvLinkdMsg recv duplicate msg");
            return;
        }
        CallMsgHandler$OnCallMsgHandle handle = (CallMsgHandler$OnCallMsgHandle) this.mCallMsgHandlerMap.get(uri);
        if (handle != null) {
            handle.onMessageHandle(body, initStatus, msgseq);
        } else {
            Log.e(TAG, "onRecvLinkdMsg userUri error");
        }
    }

    /**
     * Dispatches a message received without an envelope, using msgtype as the uri and passing seq
     * -1 to the handler.
     */
    public void onRecvUserMsg(int msgtype, ByteBuffer msg) {
        CallMsgHandler$OnCallMsgHandle handle = (CallMsgHandler$OnCallMsgHandle) this.mCallMsgHandlerMap.get(msgtype);
        if (handle != null) {
            handle.onMessageHandle(msg, "", -1);
        } else {
            Log.e(TAG, "onRecvUserMsg userUri error:" + msgtype);
        }
    }

    /**
     * Decodes a push-delivered invitation from Base64 with flag 2 (Android's NO_WRAP) and drops it
     * when its seq id is a duplicate under the 2340 forward type. It then converts the message to
     * a start-call packet, serializes that into a little-endian buffer and looks up the start-call
     * handler.
     */
    @SuppressLint({"NewApi"})
    public void onPushMessage(String messageBase64) {
        if (TextUtils.isEmpty(messageBase64)) {
            Log.w(TAG, "pushed message is empty");
            return;
        }
        Log.i(TAG, "CallMsgHandler#onPushMessage msg=" + messageBase64);
        PPushStartCall msg = new PPushStartCall();
        ByteBuffer msgbuf = ByteBuffer.wrap(Base64.decode(messageBase64, 2));
        msgbuf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            msg.unmarshall(msgbuf);
            // Push messages share the 2340 duplicate record, so an invitation already received as
            // a forward to peer with the same seq id is not processed again.
            if (isDuplicatedMsg(2340, msg.seqId)) {
                Log.i(TAG, "receive duplicate push message");
                return;
            }
            PStartCall startCall = convertToPStartCall(msg);
            ByteBuffer buffer = ByteBuffer.allocate(startCall.size());
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            startCall.marshall(buffer);
            buffer.rewind();
            CallMsgHandler$OnCallMsgHandle handle = (CallMsgHandler$OnCallMsgHandle) this.mCallMsgHandlerMap.get(6088);
            if (handle == null) {
                Log.e(TAG, "fail to find PStartCall uri handler");
            }
        } catch (InvalidProtocolData e) {
            Log.w(TAG, "fail to unmarshal push message", e);
        }
    }

    /**
     * Copies the push fields into a start-call packet, with group id and version zeroed and
     * media-server info null; attender info is copied only when present.
     */
    private PStartCall convertToPStartCall(PPushStartCall in) {
        Log.v(TAG, "CallMsgHandler#convertToPStartCall " + in.toString());
        PStartCall out = new PStartCall();
        out.mSrcUid = in.srcUid;
        out.mTarUid = in.terUid;
        out.mSid = in.sid;
        out.mTimestamp = in.timestamp;
        out.mFlag = in.flag;
        out.mPeerInfo = in.peerInfo;
        out.mGid = 0;
        out.mVersion = 0;
        out.mMsInfo = null;
        if (in.attenderInfo != null) {
            out.mAttenderInfo = in.attenderInfo;
        }
        out.mPeerInfo = in.peerInfo;
        return out;
    }

    /**
     * Returns false only for a start-call (6088) whose positive seq the cleaner refuses to add for
     * that sender. A seq of 0 or below resets the sender's maximum and is valid, and other uris
     * pass even when the add fails.
     */
    public boolean isVaildSeq(int seq, int senderId, int callUri) {
        if (seq <= 0) {
            this.mDupMsgCleaner.resetMaxSeqByUid(senderId);
        } else if (!this.mDupMsgCleaner.addSeqByUid(senderId, seq) && callUri == 6088) {
            Log.e(TAG, "onRecvLinkdMsg but not isVaildSeq");
            return false;
        }
        return true;
    }

    public boolean isDuplicatedMsg(int uri, int seqId) {
        return this.mDupMsgCleaner.isDuplicateMsg(uri, seqId);
    }

    /**
     * Registers one handler per inner call uri, then enables duplicate checks for the four
     * envelope types, each with the argument 100.
     */
    private void init() {
        this.mCallMsgHandlerMap.put(4808, new CallMsgHandler$RequestChannel2ResHandler(this));
        this.mCallMsgHandlerMap.put(1224, new CallMsgHandler$JoinChannel2ResHandler(this));
        this.mCallMsgHandlerMap.put(1736, new CallMsgHandler$LeaveChannelResHandler(this));
        this.mCallMsgHandlerMap.put(6088, new CallMsgHandler$OnStartCallHandler(this));
        this.mCallMsgHandlerMap.put(6600, new CallMsgHandler$StartCallResHandler(this));
        this.mCallMsgHandlerMap.put(8648, new CallMsgHandler$StartCallFirmHandler(this));
        this.mCallMsgHandlerMap.put(8904, new CallMsgHandler$StartCallFirmAckHandler(this));
        this.mCallMsgHandlerMap.put(6344, new CallMsgHandler$StopCallHandler(this));
        this.mCallMsgHandlerMap.put(7112, new CallMsgHandler$AlertingHandler(this));
        this.mCallMsgHandlerMap.put(7368, new CallMsgHandler$ContractAckHandler(this));
        this.mCallMsgHandlerMap.put(8136, new CallMsgHandler$ExChangeInfoHandler(this));
        this.mCallMsgHandlerMap.put(8392, new CallMsgHandler$ExChangeInfoAckHandler(this));
        this.mCallMsgHandlerMap.put(5832, new CallMsgHandler$ReGetMediaServerResHandler(this));
        this.mCallMsgHandlerMap.put(9160, new CallMsgHandler$StopCallAckHandler(this));
        this.mCallMsgHandlerMap.put(9416, new CallMsgHandler$CheckConnectionHandler(this));
        this.mCallMsgHandlerMap.put(9672, new CallMsgHandler$CheckConnectionAckHandler(this));
        this.mCallMsgHandlerMap.put(11720, new CallMsgHandler$StartCallRefusedHandler(this));
        this.mCallMsgHandlerMap.put(11976, new CallMsgHandler$StartCallAckHandler(this));
        this.mDupMsgCleaner = new DuplicateCleaner();
        this.mDupMsgCleaner.addDuplicateCheck(2340, 100);
        this.mDupMsgCleaner.addDuplicateCheck(2596, 100);
        this.mDupMsgCleaner.addDuplicateCheck(512292, 100);
        this.mDupMsgCleaner.addDuplicateCheck(512804, 100);
    }
}
