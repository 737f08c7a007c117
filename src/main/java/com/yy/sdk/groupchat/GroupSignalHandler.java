/*
 * Sends join-channel, leave-channel and re-get-media-server requests through the linkd service,
 * and matches their replies by request id. getReqId takes a sequence number and records it in
 * mReqSet. onData decodes a reply for one of the three registered uris, and isResValid removes its
 * id, so each id is accepted at most once and replies carrying ids not issued here are dropped.
 * Accepted join and reget replies become a PYYMediaServerInfo handed to the one listener set
 * through setListener, while leave replies are only logged. The singleton registers for the three
 * reply uris when it is constructed.
 */
package com.yy.sdk.groupchat;

import android.os.RemoteException;

import com.yy.sdk.linkd.IUriDataHandler;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.call.PLeaveChannel;
import com.yy.sdk.proto.call.PLeaveChannelRes;
import com.yy.sdk.proto.call.PReGetMediaServer;
import com.yy.sdk.proto.call.PReGetMediaServerRes;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.group.PJoinChannelString;
import com.yy.sdk.proto.group.PJoinChannelStringRes;
import com.yy.sdk.util.LogUI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;

/**
 * 1、SDK内维持一个事件监听器
 * 2、处理三个Uri:JoinChannel->To requestid
 *              RegetMs->To requestid
 *              LeaveChannel->To requestid
 * 3、发送JoinChannel、LeaveChannel 和 RegetMs
 */
public class GroupSignalHandler extends IUriDataHandler.Stub {
    private static final String TAG = "lorlator-group";
    /**
     * Stays null until setListener is called; while null, matching replies still consume their
     * request id but nothing is delivered.
     */
    private ISignalEventListener mEventListener = null;
    /**
     * Holds the request ids still waiting for a reply. Every access synchronizes on the set
     * itself, because ids are added on the sending side and removed in onData.
     */
    private HashSet mReqSet = new HashSet();
    private static GroupSignalHandler sInstance = null;
    /**
     * False when init threw; getInstance then builds a fresh instance so registration is tried
     * again.
     */
    private boolean mRegistered = false;

    public interface ISignalEventListener {
        public void onJoinChannelRes(int sid, PYYMediaServerInfo serverInfo);

        public void onRegetMsRes(int sid, PYYMediaServerInfo serverInfo);
    }

    private GroupSignalHandler() {
        // If any registration throws, deinit unregisters all three uris so a partly registered
        // object is not left behind.
        mRegistered = init();
        if (!mRegistered) {
            deinit();
        }
    }

    /**
     * Creates the shared instance on first call, or again if the last one failed to register;
     * constructing it registers this object for the three reply uris.
     */
    public static GroupSignalHandler getInstance() {
        if (sInstance == null || !sInstance.mRegistered) {
            sInstance = new GroupSignalHandler();
        }
        return sInstance;
    }

    private boolean init() {
        boolean isSucceed = true;
        try {
            // These are the same uris passed as the reply uri to ensureSend and matched in
            // onData's switch, so a reply reaches this object only after this registration.
            YYGlobals.linkd().regUriHandler(11464, this);
            YYGlobals.linkd().regUriHandler(5832, this);
            YYGlobals.linkd().regUriHandler(1736, this);
        }
        catch (RemoteException e) {
            LogUI.e(TAG, "[group]register uri handler failed", e);
            isSucceed = false;
        }
        return isSucceed;
    }

    public void deinit() {
        try {
            YYGlobals.linkd().unregUriHandler(11464, this);
            YYGlobals.linkd().unregUriHandler(5832, this);
            YYGlobals.linkd().unregUriHandler(1736, this);
        }
        catch (RemoteException e) {
            LogUI.e(TAG, "[group]unregister uri handler failed", e);
        }
    }

    public void setListener(ISignalEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * If nextSeq throws, the id stays 0 and 0 is still put into the set, so a reply carrying id 0
     * would then be accepted once.
     */
    private int getReqId() {
        int reqId = 0;
        try {
            reqId = YYGlobals.config().nextSeq();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        synchronized (mReqSet) {
            mReqSet.add(reqId);
        }
        return reqId;
    }

    /**
     * @param gameStr
     * @param appId
     * @param uid
     * @param ip
     * @param mac
     * @return 是否发送成功
     */
    public boolean sendJoinChannel(String gameStr, int appId, int uid, int ip, String mac) {
        // Returns false only when ensureSend throws; the request id stays in mReqSet either way. A
        // null gameStr or mac throws NullPointerException at getBytes, which uses the platform
        // default charset.
        boolean isSucceed = true;
        PJoinChannelString joinChannelString = new PJoinChannelString();
        joinChannelString.mReqId = getReqId();
        joinChannelString.mSrcId = uid;
        joinChannelString.mGameStr = gameStr.getBytes();
        joinChannelString.mClientMac = mac.getBytes();
        joinChannelString.mAppId = appId;
        joinChannelString.mIp = ip;
        joinChannelString.mClientType = 1;
        joinChannelString.mFlag = 145;
        // The request is serialized under one uri and sent with 11464 as the reply uri, the same
        // uri onData switches on.
        ByteBuffer outBuffer = IProtoHelper.protoToByteBuffer(11208, joinChannelString);
        try {
            YYGlobals.linkd().ensureSend(outBuffer.array(), 11464);
        }
        catch (RemoteException e) {
            LogUI.e(TAG, "send join channel string failed", e);
            isSucceed = false;
        }
        return isSucceed;
    }

    /**
     * @param uid
     * @param sid
     */
    public void sendLeaveChannel(int uid, int sid) {
        // The uid fills both mUid and mSrcId. A send failure is only logged, and the caller gets
        // no result.
        PLeaveChannel lcp = new PLeaveChannel();
        lcp.mReqid = getReqId();
        lcp.mSid = sid;
        lcp.mUid = uid;
        lcp.mSrcId = uid;
        LogUI.i(TAG, lcp.toString());
        ByteBuffer lcByteBuffer = IProtoHelper.protoToByteBuffer(1480, lcp);
        try {
            YYGlobals.linkd().ensureSend(lcByteBuffer.array(), 1736);
        }
        catch (RemoteException e) {
            LogUI.e(TAG, "send join channel string failed", e);
        }
    }

    /**
     * @param srcid
     * @param sid
     * @param myIp
     */
    public void sendRegetMSRequest(int srcid, int sid, int myIp) {
        PReGetMediaServer regetInfo = new PReGetMediaServer();
        regetInfo.mReqId = getReqId();
        regetInfo.mSrcId = srcid;
        regetInfo.mUid = srcid;
        regetInfo.mIp = myIp;
        regetInfo.mSid = sid;
        // The base flag is 17, and a non-zero sid adds bit 32, so for sid 5 the flag becomes 17 |
        // 32 = 49, while sid 0 leaves it at 17.
        regetInfo.mFlag = 17;
        if (regetInfo.mSid != 0) {
            regetInfo.mFlag |= 32;
        }
        ByteBuffer outBuffer = IProtoHelper.protoToByteBuffer(5576, regetInfo);
        try {
            YYGlobals.linkd().ensureSend(outBuffer.array(), 5832);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onData(int uri, byte[] data, boolean encrypted) {
        LogUI.verbose("lorlator-group", this, "recv uri = " + uri);
        // Reply fields are little-endian. For encrypted data the first 10 bytes are skipped before
        // unmarshalling.
        final ByteBuffer inBuffer = ByteBuffer.wrap(data);
        inBuffer.order(ByteOrder.LITTLE_ENDIAN);
        if (encrypted)
            inBuffer.position(10);

        // Each recognised uri returns from inside its case. Only an undecodable leave reply and
        // unknown uris fall through to the warning at the end; a bad join or reget reply returns
        // silently.
        switch (uri) {
            case 11464: {
                PJoinChannelStringRes joinRes = new PJoinChannelStringRes();
                try {
                    joinRes.unmarshall(inBuffer);
                }
                catch (InvalidProtocolData e) {
                    e.printStackTrace();
                    return;
                }
                // A duplicate, stale or foreign reply fails this check and is ignored.
                if (isResValid(joinRes.reqid)) {
                    PYYMediaServerInfo serverInfo = new PYYMediaServerInfo();
                    serverInfo.mSrcId = joinRes.srcid;
                    serverInfo.mTimestamp = joinRes.timestamp;
                    serverInfo.mCookie = joinRes.cookie;
                    serverInfo.mMediaProxyInfo = joinRes.mediaProxyInfo;
                    serverInfo.mVideoProxyInfo = joinRes.videoProxyInfo;
                    int sid = joinRes.sid;
                    if (mEventListener != null) {
                        mEventListener.onJoinChannelRes(sid, serverInfo);
                    }
                }
                return;
            }
            case 5832: {
                PReGetMediaServerRes remsr = new PReGetMediaServerRes();
                try {
                    remsr.unmarshall(inBuffer);
                }
                catch (InvalidProtocolData e) {
                    e.printStackTrace();
                    return;
                }
                if (isResValid(remsr.mReqId)) {
                    // A reget reply fills only the media and video proxy info; the source id,
                    // timestamp and cookie stay at their defaults.
                    PYYMediaServerInfo serverInfo = new PYYMediaServerInfo();
                    serverInfo.mMediaProxyInfo = remsr.mMediaProxyInfo;
                    serverInfo.mVideoProxyInfo = remsr.mVideoProxyInfo;
                    if (mEventListener != null) {
                        mEventListener.onRegetMsRes(remsr.mSid, serverInfo);
                    }
                }
                return;
            }
            case 1736: {
                PLeaveChannelRes lcrp = new PLeaveChannelRes();
                try {
                    lcrp.unmarshall(inBuffer);
                    if (isResValid(lcrp.mReqid)) {
                        LogUI.i(TAG, lcrp.toString());
                    }
                    return;
                }
                catch (InvalidProtocolData e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        LogUI.w(TAG, "unknown group signal data, uri=" + uri);
    }

    /**
     * The check and the removal happen under one lock, so two replies with the same id cannot both
     * pass.
     */
    private boolean isResValid(int reqId) {
        boolean isValid = false;
        synchronized (mReqSet) {
            if (mReqSet.contains(reqId)) {
                mReqSet.remove(reqId);
                isValid = true;
            }
        }
        return isValid;
    }
}
