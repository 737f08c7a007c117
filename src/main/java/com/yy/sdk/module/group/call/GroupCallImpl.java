/*
 * Runs one group voice call at a time. Public methods build protocol requests and send them
 * through the DataSource together with the reply URI. Each request also arms a timeout on the
 * request handler. onData parses every registered reply or push and routes it to a handler, which
 * cancels the matching timeout and reports to the IGroupEventListener. A single SingnalState,
 * together with mGid, mSid and mReqId, is shared by requests, replies and timeouts, and
 * resetGroupCallInfo puts all of them back to idle. Once dialing, joining or ringing begins, the
 * UI must keep calling onUIPing, or the UI-alive timer ends the call.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.SDKCache;
import com.yy.sdk.SDKCache.SDK_CALL_STATE;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.group.IGroupEventListener;
import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberInner;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.call.PJoinChannel2;
import com.yy.sdk.proto.call.PJoinChannelRes;
import com.yy.sdk.proto.call.PLeaveChannel;
import com.yy.sdk.proto.call.PLeaveChannelRes;
import com.yy.sdk.proto.call.PReGetMediaServer;
import com.yy.sdk.proto.call.PReGetMediaServerRes;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.groupchat.PCS_ApplyInviteMediaGroup;
import com.yy.sdk.protocol.groupchat.PCS_ApplyInviteMediaGroupAck;
import com.yy.sdk.protocol.groupchat.PCS_ApplyInviteMediaGroupRes;
import com.yy.sdk.protocol.groupchat.PCS_BindGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_BindGroupChatRes;
import com.yy.sdk.protocol.groupchat.PCS_GetMediaGroupInfo;
import com.yy.sdk.protocol.groupchat.PCS_GetMediaGroupInfoRes;
import com.yy.sdk.protocol.groupchat.PCS_InviteMediaGroup;
import com.yy.sdk.protocol.groupchat.PCS_InviteMediaGroupRes;
import com.yy.sdk.protocol.groupchat.PCS_MediaGroupPushData;
import com.yy.sdk.protocol.groupchat.PCS_UserJoinMediaGroup;
import com.yy.sdk.protocol.groupchat.PCS_UserJoinMediaGroupRes;
import com.yy.sdk.protocol.groupchat.PCS_UserLeaveMediaGroup;
import com.yy.sdk.protocol.groupchat.PCS_UserLeaveMediaGroupRes;
import com.yy.sdk.protocol.groupchat.PKickUserFromChannel;
import com.yy.sdk.protocol.groupchat.PKickUserFromChannelRes;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.groupchat.PStartMediaGroupCall;
import com.yy.sdk.protocol.groupchat.PStartMediaGroupCallRes;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Acts both as the sender of group-call requests and, as a UriDataHandler, as the receiver of
 * their replies. The registrations made in the constructor are never removed anywhere in this
 * class.
 */
public class GroupCallImpl implements UriDataHandler {
    /**
     * Equals the 8000 ms delay passed to startUIAliveTimer while a call is dialing, joining or
     * ringing.
     */
    private static final int STARTUI_ALIVE_INTERVAL = 8000;
    private static final String TAG = "lorlator-group";
    /**
     * Equals the 5000 ms delay used once a call reaches GCST_TALK and after each accepted UI ping.
     */
    private static final int UI_ALIVE_INTERVAL = 5000;
    /**
     * Transaction id of the last member-state push that was applied. handleMediaGroupPush applies
     * a push directly only when its id is exactly one higher than this.
     */
    private long mCurrentTransId;
    /**
     * Group id of the current call, or 0 after resetGroupCallInfo. Leave, ping, push and the
     * incoming-call getters all compare against it.
     */
    long mGid;
    private int mInviter;
    private int mCallType;
    private long mPushDataTransId;
    /**
     * Holds the same Vector object that was put into the start request, so the clear() in
     * resetGroupCallInfo also empties that request's list.
     */
    private Vector mGroupCallMembers;
    /**
     * Uids from the latest invite request, shared with that request object in the same way as
     * mGroupCallMembers.
     */
    private Vector mInvitedMembers;
    /**
     * Per-URI duplicate filter. The constructor and reset() install checks for eleven reply URIs,
     * and handlers ask it about sequence or request ids.
     */
    private DuplicateCleaner mDuplicateCleaner;
    private Context mContext;
    private YYConfig mConfig;
    private DataSource mDataSource;
    private SDKState mSdkState;
    private Runnable mInviteMediaGroupTimeoutTask;
    /**
     * Each ...TimerRunning flag records whether its runnable is posted. The start/stop helpers and
     * the runnables keep the flags in step, and resetGroupCallInfo removes only the runnables
     * whose flags are set.
     */
    boolean mInviteMediaGroupTimerRunning;
    private Runnable mIncomingRingTimeoutTask;
    boolean mIncomingRingTimerRunning;
    private Runnable mJoinMediaChannelTimeoutTask;
    boolean mJoinChannelTimerRunning;
    private Runnable mJoinMediaGroupCallTimeoutTask;
    boolean mJoinMediaGroupTimerRunning;
    IGroupEventListener mGroupEventListener;
    private GroupManager mGroupManager;
    /**
     * Call state shared by every request, reply and timer. Several methods refuse to act or ignore
     * replies when it does not hold the expected value.
     */
    SingnalState mSingnalState;
    private Runnable mStartMediaGroupCallTimeoutTask;
    boolean mStartMediaGroupCallTimerRunning;
    private Runnable mRegetMediaChannelTimeoutTask;
    boolean mRegetChannelTimerRunning;
    /**
     * Request id of the latest channel request. Join and reget replies are dropped unless their id
     * equals it, and it returns to 0 after a matching reply or a timeout.
     */
    int mReqId;
    /**
     * Media session id. It is set by bind, join, reget, leave-channel and incoming invites, and it
     * is echoed back in timeout reports.
     */
    int mSid;
    /**
     * True while mCheckUIAlive is posted on Daemon.handler().
     */
    private boolean mUIAliveTimerRunning;
    private Runnable mBindGroupCallTimeoutTask;
    boolean mBindMediaGroupTimerRunning;
    /**
     * Posted by startUIAliveTimer. If the UI stops pinging, it runs onUIAliveTimeout, which tears
     * the call down.
     */
    Runnable mCheckUIAlive = new Runnable() {
        @Override
        public void run() {
            GroupCallImpl.this.onUIAliveTimeout();
        }
    };
    /**
     * Comes from Daemon.reqHandler() and carries every request timeout. The UI-alive timer uses
     * Daemon.handler() instead.
     */
    private Handler mHandler;

    /**
     * Transitions in this class: IDLE goes to DAILING on start, to JOINING on join, and to
     * INCOMING on an accepted invite push. DAILING, JOINING and INCOMING go to TALK on success or
     * answer. END is reached through failed replies or timeouts. resetGroupCallInfo, or rejecting
     * an incoming call, returns to IDLE.
     */
    enum SingnalState {
        GCST_IDLE,
        GCST_DAILING,
        GCST_JOINING,
        GCST_INCOMING,
        GCST_TALK,
        GCST_END
    }

    /**
     * Builds every timeout runnable, stores the collaborators, registers for the reply URIs and
     * installs the duplicate checks. mCallType starts at 2, and the state starts at GCST_IDLE.
     */
    public GroupCallImpl(Context context, YYConfig config, DataSource dataSource, GroupManager groupManager, IGroupEventListener groupEventListener, SDKState sdkState) {
        this.mCallType = 2;
        this.mSingnalState = SingnalState.GCST_IDLE;
        this.mCurrentTransId = 0;
        this.mPushDataTransId = 0;
        this.mGroupCallMembers = new Vector();
        this.mInvitedMembers = new Vector();
        this.mDuplicateCleaner = new DuplicateCleaner();
        this.mStartMediaGroupCallTimerRunning = false;
        // If the listener accepts the timeout report (result 13), the state becomes GCST_END and a
        // later leaveMediaGroupCall does the reset without sending a leave. If there is no
        // listener, or the report throws RemoteException, the runnable leaves the call itself. The
        // join, join-channel and ring timeouts follow the same pattern.
        this.mStartMediaGroupCallTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mStartMediaGroupCallTimeoutTask gid=" + GroupCallImpl.this.mGid);
                GroupCallImpl.this.mStartMediaGroupCallTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        GroupCallImpl.this.mGroupEventListener.onStartMediaGroupCallRes(13, GroupCallImpl.this.mGid, GroupCallImpl.this.mSid);
                        GroupCallImpl.this.mSingnalState = SingnalState.GCST_END;
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                GroupCallImpl.this.leaveMediaGroupCall(GroupCallImpl.this.mGid);
            }
        };
        this.mInviteMediaGroupTimerRunning = false;
        // Only reports result 13 with the current gid and sid. The invite request never changes
        // the state, so the call continues after an invite timeout.
        this.mInviteMediaGroupTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mInviteMediaGroupTimeoutTask gid=" + GroupCallImpl.this.mGid);
                GroupCallImpl.this.mInviteMediaGroupTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        InviteMediaGroupInfo info = new InviteMediaGroupInfo();
                        info.mGid = GroupCallImpl.this.mGid;
                        info.mSid = GroupCallImpl.this.mSid;
                        GroupCallImpl.this.mGroupEventListener.onInviteMediaGroupCallRes(13, info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.mJoinMediaGroupTimerRunning = false;
        // Same end-or-leave pattern as the start timeout, applied while in GCST_JOINING.
        this.mJoinMediaGroupCallTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mJoinGroupCallTimeoutTask gid=" + GroupCallImpl.this.mGid);
                GroupCallImpl.this.mJoinMediaGroupTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        GroupCallImpl.this.mGroupEventListener.onJoinMediaGroupCallRes(13, GroupCallImpl.this.mGid, GroupCallImpl.this.mSid);
                        GroupCallImpl.this.mSingnalState = SingnalState.GCST_END;
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                GroupCallImpl.this.leaveMediaGroupCall(GroupCallImpl.this.mGid);
            }
        };
        this.mBindMediaGroupTimerRunning = false;
        // Reports result 13 for the pending bind, then clears the mSid that bindMediaGroupCall
        // stored.
        this.mBindGroupCallTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mBindGroupCallTimeoutTask sid=" + GroupCallImpl.this.mSid);
                GroupCallImpl.this.mBindMediaGroupTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        BindGroupResInfo info = new BindGroupResInfo();
                        info.mSid = GroupCallImpl.this.mSid;
                        GroupCallImpl.this.mGroupEventListener.onBindMediaGroupCallRes(13, info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                GroupCallImpl.this.mSid = 0;
            }
        };
        this.mJoinChannelTimerRunning = false;
        // Clears mReqId so that a reply arriving later with the old id is dropped by
        // handleJoinMediaChannelRes, then reports a null server info.
        this.mJoinMediaChannelTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mJoinMediaChannelTimeoutTask sid=" + GroupCallImpl.this.mSid);
                GroupCallImpl.this.mReqId = 0;
                GroupCallImpl.this.mJoinChannelTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        GroupCallImpl.this.mGroupEventListener.onJoinMediaChannelRes(13, GroupCallImpl.this.mGid, GroupCallImpl.this.mSid, null);
                        GroupCallImpl.this.mSingnalState = SingnalState.GCST_END;
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                GroupCallImpl.this.leaveMediaGroupCall(GroupCallImpl.this.mGid);
            }
        };
        this.mRegetChannelTimerRunning = false;
        // Clears mReqId and reports a null server info. Unlike the join-channel timeout, it
        // neither ends nor leaves the call.
        this.mRegetMediaChannelTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mRegetMediaChannelTimeoutTask gid=" + GroupCallImpl.this.mGid + ", sid=" + GroupCallImpl.this.mSid);
                GroupCallImpl.this.mReqId = 0;
                GroupCallImpl.this.mRegetChannelTimerRunning = false;
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        GroupCallImpl.this.mGroupEventListener.onRegetMediaChannelRes(13, GroupCallImpl.this.mGid, GroupCallImpl.this.mSid, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.mIncomingRingTimerRunning = false;
        // Fires 90 s after an invite was shown without an answer. It sends the status-1 reply for
        // that invite before reporting INCOMING_CALL_TIMEOUT_ERR, then follows the end-or-leave
        // pattern.
        this.mIncomingRingTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.e(GroupCallImpl.TAG, "[GroupCallImpl] mRegetMediaChannelTimeoutTask gid=" + GroupCallImpl.this.mGid + ", sid=" + GroupCallImpl.this.mSid);
                GroupCallImpl.this.mReqId = 0;
                GroupCallImpl.this.mIncomingRingTimerRunning = false;
                GroupCallImpl.this.sendApplyInviteMediaGroupRes(GroupCallImpl.this.mGid, GroupCallImpl.this.mSid, (short) 1);
                if (GroupCallImpl.this.mGroupEventListener != null) {
                    try {
                        GroupCallImpl.this.mGroupEventListener.onMediaGroupCallEnd(GroupCallDetails.GroupFailCode.INCOMING_CALL_TIMEOUT_ERR, GroupCallImpl.this.mGid);
                        GroupCallImpl.this.mSingnalState = SingnalState.GCST_END;
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                GroupCallImpl.this.leaveMediaGroupCall(GroupCallImpl.this.mGid);
            }
        };
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mGroupManager = groupManager;
        this.mGroupEventListener = groupEventListener;
        this.mSdkState = sdkState;
        this.mHandler = Daemon.reqHandler();
        // Each request's reply URI is registered here so the DataSource hands it to onData. These
        // twelve URIs are exactly the twelve branches of onData.
        this.mDataSource.regUriHandler(11907, this);
        this.mDataSource.regUriHandler(16771, this);
        this.mDataSource.regUriHandler(18051, this);
        this.mDataSource.regUriHandler(18563, this);
        this.mDataSource.regUriHandler(20611, this);
        this.mDataSource.regUriHandler(16259, this);
        this.mDataSource.regUriHandler(19075, this);
        this.mDataSource.regUriHandler(15747, this);
        this.mDataSource.regUriHandler(1736, this);
        this.mDataSource.regUriHandler(1224, this);
        this.mDataSource.regUriHandler(5832, this);
        this.mDataSource.regUriHandler(6344, this);
        // Duplicate checks for eleven of the registered URIs, each given 100. URI 1736 has none,
        // and its onData branch never asks the cleaner.
        this.mDuplicateCleaner.addDuplicateCheck(11907, 100);
        this.mDuplicateCleaner.addDuplicateCheck(16771, 100);
        this.mDuplicateCleaner.addDuplicateCheck(18051, 100);
        this.mDuplicateCleaner.addDuplicateCheck(18563, 100);
        this.mDuplicateCleaner.addDuplicateCheck(20611, 100);
        this.mDuplicateCleaner.addDuplicateCheck(16259, 100);
        this.mDuplicateCleaner.addDuplicateCheck(19075, 100);
        this.mDuplicateCleaner.addDuplicateCheck(15747, 100);
        this.mDuplicateCleaner.addDuplicateCheck(1224, 100);
        this.mDuplicateCleaner.addDuplicateCheck(5832, 100);
        this.mDuplicateCleaner.addDuplicateCheck(6344, 100);
    }

    /**
     * Removes and re-adds the same eleven duplicate checks the constructor installs. URI
     * registrations, timers and call state are left untouched.
     */
    public void reset() {
        this.mDuplicateCleaner.removeDuplicateCheck(11907);
        this.mDuplicateCleaner.removeDuplicateCheck(16771);
        this.mDuplicateCleaner.removeDuplicateCheck(18051);
        this.mDuplicateCleaner.removeDuplicateCheck(18563);
        this.mDuplicateCleaner.removeDuplicateCheck(20611);
        this.mDuplicateCleaner.removeDuplicateCheck(16259);
        this.mDuplicateCleaner.removeDuplicateCheck(19075);
        this.mDuplicateCleaner.removeDuplicateCheck(15747);
        this.mDuplicateCleaner.removeDuplicateCheck(1224);
        this.mDuplicateCleaner.removeDuplicateCheck(5832);
        this.mDuplicateCleaner.removeDuplicateCheck(6344);
        this.mDuplicateCleaner.addDuplicateCheck(11907, 100);
        this.mDuplicateCleaner.addDuplicateCheck(16771, 100);
        this.mDuplicateCleaner.addDuplicateCheck(18051, 100);
        this.mDuplicateCleaner.addDuplicateCheck(18563, 100);
        this.mDuplicateCleaner.addDuplicateCheck(20611, 100);
        this.mDuplicateCleaner.addDuplicateCheck(16259, 100);
        this.mDuplicateCleaner.addDuplicateCheck(19075, 100);
        this.mDuplicateCleaner.addDuplicateCheck(15747, 100);
        this.mDuplicateCleaner.addDuplicateCheck(1224, 100);
        this.mDuplicateCleaner.addDuplicateCheck(5832, 100);
        this.mDuplicateCleaner.addDuplicateCheck(6344, 100);
    }

    /**
     * Boxes each uid in array order. An empty array gives an empty Vector, and a null array throws
     * NullPointerException in the for-each loop.
     */
    private Vector array2UidVector(int[] uids) {
        Vector vector = new Vector();
        for (int i : uids) {
            vector.add(Integer.valueOf(i));
        }
        return vector;
    }

    /**
     * Removing before posting means a restart replaces the pending timeout instead of queuing a
     * second copy. Every request-timeout helper below follows this pattern, with delay
     * SDKTimeouts.IP_READ_TIMEOUT.
     */
    private void startMediaGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mStartMediaGroupCallTimeoutTask);
        this.mHandler.postDelayed(this.mStartMediaGroupCallTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mStartMediaGroupCallTimerRunning = true;
    }

    /**
     * Safe to call when nothing is posted. It also clears the flag so resetGroupCallInfo will skip
     * it.
     */
    private void stopMediaGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mStartMediaGroupCallTimeoutTask);
        this.mStartMediaGroupCallTimerRunning = false;
    }

    private void startInviteMediaGroupTimeout() {
        this.mHandler.removeCallbacks(this.mInviteMediaGroupTimeoutTask);
        this.mHandler.postDelayed(this.mInviteMediaGroupTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mInviteMediaGroupTimerRunning = true;
    }

    private void stopInviteMediaGroupTimeout() {
        this.mHandler.removeCallbacks(this.mInviteMediaGroupTimeoutTask);
        this.mInviteMediaGroupTimerRunning = false;
    }

    private void startJoinMediaGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mJoinMediaGroupCallTimeoutTask);
        this.mHandler.postDelayed(this.mJoinMediaGroupCallTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mJoinMediaGroupTimerRunning = true;
    }

    private void stopJoinMediaGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mJoinMediaGroupCallTimeoutTask);
        this.mJoinMediaGroupTimerRunning = false;
    }

    private void startBindGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mBindGroupCallTimeoutTask);
        this.mHandler.postDelayed(this.mBindGroupCallTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mBindMediaGroupTimerRunning = true;
    }

    private void stopBindGroupCallTimeout() {
        this.mHandler.removeCallbacks(this.mBindGroupCallTimeoutTask);
        this.mBindMediaGroupTimerRunning = false;
    }

    private void startJoinMediaChannelTimeout() {
        this.mHandler.removeCallbacks(this.mJoinMediaChannelTimeoutTask);
        this.mHandler.postDelayed(this.mJoinMediaChannelTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mJoinChannelTimerRunning = true;
    }

    private void stopJoinMediaChannelTimeout() {
        this.mHandler.removeCallbacks(this.mJoinMediaChannelTimeoutTask);
        this.mJoinChannelTimerRunning = false;
    }

    private void startRegetMediaChannelTimeout() {
        this.mHandler.removeCallbacks(this.mRegetMediaChannelTimeoutTask);
        this.mHandler.postDelayed(this.mRegetMediaChannelTimeoutTask, (long) SDKTimeouts.IP_READ_TIMEOUT);
        this.mRegetChannelTimerRunning = true;
    }

    private void stopRegetMediaChannelTimeout() {
        this.mHandler.removeCallbacks(this.mRegetMediaChannelTimeoutTask);
        this.mRegetChannelTimerRunning = false;
    }

    /**
     * Uses a fixed 90000 ms (90 s) delay rather than IP_READ_TIMEOUT, because it bounds how long
     * an invite may ring.
     */
    private void startIncomingRingTimeout() {
        this.mHandler.removeCallbacks(this.mIncomingRingTimeoutTask);
        this.mHandler.postDelayed(this.mIncomingRingTimeoutTask, 90000);
        this.mIncomingRingTimerRunning = true;
    }

    private void stopIncomingRingTimeout() {
        this.mHandler.removeCallbacks(this.mIncomingRingTimeoutTask);
        this.mIncomingRingTimerRunning = false;
    }

    /**
     * Replaces the receiver of all later reports. Timeout runnables read the field when they fire,
     * so they use whichever listener is current at that moment.
     */
    public void setGroupEventListener(IGroupEventListener groupEventListener) {
        this.mGroupEventListener = groupEventListener;
    }

    /**
     * Returns 1 when the network is unavailable, 3 when the DataSource is not connected, 9 unless
     * the state is GCST_IDLE, and 0 once the request is sent. The checks run in that order, so a
     * busy call with no network still returns 1.
     */
    public int startMediaGroupCall(long groupId, int[] uids) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        if (this.mSingnalState != SingnalState.GCST_IDLE) {
            Log.e(TAG, "[GroupCallImpl] start media group call err, gid:" + groupId + ", current State: " + this.mSingnalState);
            return 9;
        }
        PStartMediaGroupCall pStartMediaGroupCall = new PStartMediaGroupCall();
        pStartMediaGroupCall.seqId = this.mGroupManager.nextSeq();
        pStartMediaGroupCall.gid = groupId;
        pStartMediaGroupCall.isAll = 0;
        pStartMediaGroupCall.version = 0;
        pStartMediaGroupCall.inviteUid = array2UidVector(uids);
        this.mGid = groupId;
        // The call's member list is the request's own Vector, not a copy.
        this.mGroupCallMembers = pStartMediaGroupCall.inviteUid;
        // The second argument, 16771, is the reply URI that onData routes to
        // handleStartMediaGroupCallRes.
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(16515, pStartMediaGroupCall), 16771);
        Log.verbose(TAG, this, pStartMediaGroupCall.toString());
        // Both the request timeout and the 8000 ms UI-alive timer run while dialing. The reply
        // handler cancels the first and restarts the second at 5000 ms.
        startMediaGroupCallTimeout();
        startUIAliveTimer(8000);
        // The state becomes GCST_DAILING only after sending. handleStartMediaGroupCallRes ignores
        // replies in any other state.
        this.mSingnalState = SingnalState.GCST_DAILING;
        dumpSignalState();
        return 0;
    }

    /**
     * Checks only the network and the connection, not the call state, so it can be used during a
     * call. It overwrites mGid, and its reply is handled by handleInviteMediaGroupRes.
     */
    public int inviteMediaGroupCall(long groupId, int sid, int[] toMembers) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_InviteMediaGroup pCS_InviteMediaGroup = new PCS_InviteMediaGroup();
        pCS_InviteMediaGroup.seqId = this.mGroupManager.nextSeq();
        pCS_InviteMediaGroup.gid = groupId;
        pCS_InviteMediaGroup.sid = sid;
        pCS_InviteMediaGroup.appId = this.mConfig.appId();
        pCS_InviteMediaGroup.inviter = this.mConfig.uid();
        pCS_InviteMediaGroup.toUid = array2UidVector(toMembers);
        this.mGid = groupId;
        this.mInvitedMembers = pCS_InviteMediaGroup.toUid;
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(17283, pCS_InviteMediaGroup), 19075);
        Log.verbose(TAG, this, pCS_InviteMediaGroup.toString());
        startInviteMediaGroupTimeout();
        return 0;
    }

    /**
     * Mirrors startMediaGroupCall, with the same return codes 1, 3, 9 and 0. It enters
     * GCST_JOINING, and handleJoinMediaGroupCallRes accepts a reply only in that state.
     */
    public int joinMediaGroupCall(long groupId) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        if (this.mSingnalState != SingnalState.GCST_IDLE) {
            Log.e(TAG, "[GroupCallImpl] join media group call err, gid:" + groupId + ", current State: " + this.mSingnalState);
            return 9;
        }
        PCS_UserJoinMediaGroup pCS_UserJoinMediaGroup = new PCS_UserJoinMediaGroup();
        pCS_UserJoinMediaGroup.seqId = this.mGroupManager.nextSeq();
        pCS_UserJoinMediaGroup.gid = groupId;
        pCS_UserJoinMediaGroup.reserver = 0;
        Log.verbose(TAG, this, pCS_UserJoinMediaGroup.toString());
        this.mGid = groupId;
        this.mPushDataTransId = 0;
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(15491, pCS_UserJoinMediaGroup), 15747);
        Log.verbose(TAG, this, pCS_UserJoinMediaGroup.toString());
        startJoinMediaGroupCallTimeout();
        startUIAliveTimer(8000);
        this.mSingnalState = SingnalState.GCST_JOINING;
        return 0;
    }

    /**
     * Returns 9 when nothing is active or gid is not the current call. Otherwise it may send a
     * leave request and then always resets all call state through resetGroupCallInfo.
     */
    public int leaveMediaGroupCall(long gid) {
        if (this.mSingnalState == SingnalState.GCST_IDLE || this.mGid != gid) {
            Log.e(TAG, "[GroupCallImpl] leave group call return, groupid=" + gid + ", mGid:" + this.mGid);
            return 9;
        }
        Log.v(TAG, "[GroupCallImpl] leave group call, gid=" + gid);
        // A call already in GCST_END, set by a timeout runnable or a failed start reply, is only
        // reset locally, without a leave request.
        if (this.mSingnalState != SingnalState.GCST_END) {
            sendLeaveMediaGroupCall(gid);
        }
        resetGroupCallInfo();
        return 0;
    }

    private void sendLeaveMediaGroupCall(long gid) {
        PCS_UserLeaveMediaGroup pCS_UserLeaveMediaGroup = new PCS_UserLeaveMediaGroup();
        pCS_UserLeaveMediaGroup.gid = gid;
        pCS_UserLeaveMediaGroup.seqId = this.mGroupManager.nextSeq();
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(16003, pCS_UserLeaveMediaGroup), 16259);
        Log.verbose(TAG, this, pCS_UserLeaveMediaGroup.toString());
    }

    /**
     * Valid only in GCST_INCOMING, after showIncomingGroupCall; otherwise it returns 9. It stops
     * the 90 s ring timer first so that the timer cannot send a second reply for the same invite.
     */
    public int answerMediaGroupCall(long gid, int sid, boolean answer) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        if (this.mSingnalState != SingnalState.GCST_INCOMING) {
            Log.e(TAG, "[GroupCallImpl]answer group call return err, state=" + this.mSingnalState + ", groupid=" + gid);
            return 9;
        }
        Log.v(TAG, "[GroupCallImpl]answer group call, groupid=" + gid + ",accept:" + answer);
        stopIncomingRingTimeout();
        // Replies with status 4 when answer is true and 3 when it is false.
        sendApplyInviteMediaGroupRes(gid, sid, answer ? (short) 4 : (short) 3);
        if (answer) {
            this.mSingnalState = SingnalState.GCST_TALK;
        } else {
            // A rejected call goes straight to GCST_IDLE and stops the 8000 ms UI-alive timer. An
            // accepted call keeps that timer until the next onUIPing restarts it at 5000 ms.
            stopUIAliveTimer();
            this.mSingnalState = SingnalState.GCST_IDLE;
        }
        return 0;
    }

    /**
     * Has no state check. It clears mGid until the reply supplies one and keeps m_sid in mSid, so
     * a bind timeout can report it. The reply is handled by handleBindGroupCallRes.
     */
    public int bindMediaGroupCall(int m_sid, int[] ainviters, int[] amember) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_BindGroupChat pCS_BindGroupChat = new PCS_BindGroupChat();
        pCS_BindGroupChat.m_seqId = this.mGroupManager.nextSeq();
        pCS_BindGroupChat.m_sid = m_sid;
        pCS_BindGroupChat.member = array2UidVector(amember);
        pCS_BindGroupChat.inviters = array2UidVector(ainviters);
        this.mGid = 0;
        this.mSid = m_sid;
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(11651, pCS_BindGroupChat), 11907);
        Log.verbose(TAG, this, pCS_BindGroupChat.toString());
        startBindGroupCallTimeout();
        return 0;
    }

    /**
     * Requests media server info for sid. The new sequence number goes into both the request and
     * mReqId, because handleJoinMediaChannelRes accepts only a reply carrying that id.
     */
    public int joinMediaChannel(long gid, int sid) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PJoinChannel2 pJoinChannel2 = new PJoinChannel2();
        int seq = this.mGroupManager.nextSeq();
        pJoinChannel2.mReqId = seq;
        pJoinChannel2.mSid = sid;
        // Starts at 177 and ORs in 2 when mCallType is 2, giving 179. mCallType is only ever
        // assigned 2 in this class, so the bit is always added. regetMediaChannel builds its flag
        // the same way.
        pJoinChannel2.mFlag = 177;
        if (this.mCallType == 2) {
            pJoinChannel2.mFlag |= 2;
        }
        pJoinChannel2.mSrcId = this.mConfig.uid();
        pJoinChannel2.mIp = this.mConfig.userData().clientIp;
        pJoinChannel2.mClientType = 1;
        pJoinChannel2.mAppId = this.mConfig.userData().appId;
        this.mReqId = seq;
        this.mSid = sid;
        this.mGid = gid;
        startJoinMediaChannelTimeout();
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(5064, pJoinChannel2), 1224);
        Log.verbose(TAG, this, pJoinChannel2.toString());
        return 0;
    }

    /**
     * Stores the new request id and sid but keeps mGid, so handleRegetMediaChannelRes reports the
     * group from the earlier join or call.
     */
    public int regetMediaChannel(long gid, int sid) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PReGetMediaServer pReGetMediaServer = new PReGetMediaServer();
        pReGetMediaServer.mReqId = this.mGroupManager.nextSeq();
        pReGetMediaServer.mSrcId = this.mConfig.uid();
        pReGetMediaServer.mUid = this.mConfig.uid();
        pReGetMediaServer.mIp = this.mConfig.userData().clientIp;
        pReGetMediaServer.mSid = sid;
        pReGetMediaServer.mFlag = 177;
        if (this.mCallType == 2) {
            pReGetMediaServer.mFlag |= 2;
        }
        this.mReqId = pReGetMediaServer.mReqId;
        this.mSid = sid;
        startRegetMediaChannelTimeout();
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(5576, pReGetMediaServer), 5832);
        // The & 4294967295L mask prints uid and sid as unsigned 32-bit values in the log.
        Log.v(TAG, "[GroupCallImpl] regetMediaChannel from:" + (((long) this.mConfig.uid()) & 4294967295L) + " sid:" + (((long) sid) & 4294967295L));
        return 0;
    }

    /**
     * Sends without a timeout. Its reply on URI 1736 is only parsed in onData, so no result
     * reaches the listener.
     */
    public int leaveMediaChannel(long gid, int sid) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PLeaveChannel pLeaveChannel = new PLeaveChannel();
        pLeaveChannel.mReqid = this.mGroupManager.nextSeq();
        pLeaveChannel.mSrcId = this.mConfig.uid();
        pLeaveChannel.mUid = this.mConfig.uid();
        pLeaveChannel.mSid = sid;
        this.mReqId = pLeaveChannel.mReqid;
        this.mSid = sid;
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(1480, pLeaveChannel), 1736);
        Log.verbose(TAG, this, pLeaveChannel.toString());
        return 0;
    }

    /**
     * The channel timestamp is derived from gid by ChatUtils. Each uid in aMember becomes a kick
     * target, and the reply on URI 6344 is only logged.
     */
    public int kickMediaChannel(long gid, int sid, int[] aMember) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PKickUserFromChannel pKickUserFromChannel = new PKickUserFromChannel();
        pKickUserFromChannel.reqId = this.mGroupManager.nextSeq();
        pKickUserFromChannel.srcId = this.mConfig.uid();
        pKickUserFromChannel.sid = sid;
        pKickUserFromChannel.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        pKickUserFromChannel.appId = this.mConfig.appId();
        for (int member : aMember) {
            pKickUserFromChannel.vecTargets.add(Integer.valueOf(member));
        }
        this.mReqId = pKickUserFromChannel.reqId;
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(6088, pKickUserFromChannel), 6344);
        Log.v(TAG, pKickUserFromChannel.toString());
        return 0;
    }

    /**
     * Sends without network checks or a timeout. handleMediaGroupPush calls it when a push
     * transaction id is skipped, and handleGetMediaGroupInfoRes turns the reply into a full member
     * snapshot.
     */
    public void pullMeidaGroupInfo(long gid) {
        PCS_GetMediaGroupInfo pCS_GetMediaGroupInfo = new PCS_GetMediaGroupInfo();
        pCS_GetMediaGroupInfo.gid = gid;
        pCS_GetMediaGroupInfo.seqId = this.mGroupManager.nextSeq();
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(18307, pCS_GetMediaGroupInfo), 18563);
        Log.v(TAG, pCS_GetMediaGroupInfo.toString());
    }

    /**
     * Drops a reply whose m_seqId the cleaner has already seen, then stops the bind timeout. Any
     * resCode other than 200 is reported as 1 and leaves mGid and mSid unchanged. A 200 reply
     * adopts the server's gid and sid.
     */
    private void handleBindGroupCallRes(PCS_BindGroupChatRes pRes) {
        int resCode = 0;
        Log.v(TAG, pRes.toString());
        if (this.mDuplicateCleaner.isDuplicateMsg(11907, pRes.m_seqId, this.mConfig.uid())) {
            Log.e(TAG, "[Duplicate]" + pRes.toString());
            return;
        }
        stopBindGroupCallTimeout();
        if (pRes.resCode != 200) {
            Log.e(TAG, "bind group chat failed");
            resCode = 1;
        } else {
            this.mGid = pRes.m_gid;
            this.mSid = pRes.m_sid;
        }
        if (this.mGroupEventListener != null) {
            try {
                BindGroupResInfo bindGroupInfo = new BindGroupResInfo();
                bindGroupInfo.mGid = pRes.m_gid;
                bindGroupInfo.mSid = pRes.m_sid;
                bindGroupInfo.mMembers = new int[pRes.member.size()];
                for (int i = 0; i < pRes.member.size(); i++) {
                    bindGroupInfo.mMembers[i] = ((Integer) pRes.member.get(i)).intValue();
                }
                this.mGroupEventListener.onBindMediaGroupCallRes(resCode, bindGroupInfo);
                // The switch from the 1:1 call happens only when a listener exists and the bound
                // sid equals the sid of the running 1:1 call.
                if (this.mGroupManager.get1V1CallingSid() == bindGroupInfo.mSid) {
                    this.mGroupManager.switchToGroupCall();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicates are checked first, then the reply must arrive in GCST_DAILING. 200 moves the call
     * to GCST_TALK and restarts the UI-alive timer at 5000 ms; any other code moves it to
     * GCST_END. The listener is told after the state change.
     */
    private void handleStartMediaGroupCallRes(PStartMediaGroupCallRes pRes) {
        Log.v(TAG, pRes.toString());
        if (this.mDuplicateCleaner.isDuplicateMsg(16771, pRes.seqId, this.mConfig.uid())) {
            Log.e(TAG, "[Duplicate]" + pRes.toString());
        } else if (this.mSingnalState != SingnalState.GCST_DAILING) {
            Log.e(TAG, "[GroupCallImpl] handleStartMediaGroupCallRes return for state :" + this.mSingnalState + ", gid:" + pRes.gid + ", mGid:" + this.mGid);
        } else {
            stopMediaGroupCallTimeout();
            int resCode = 0;
            if (pRes.resCode != 200) {
                Log.e(TAG, "bind group chat failed");
                resCode = 1;
            }
            if (resCode == 0) {
                this.mSingnalState = SingnalState.GCST_TALK;
                stopUIAliveTimer();
                startUIAliveTimer(5000);
            } else {
                this.mSingnalState = SingnalState.GCST_END;
            }
            dumpSignalState();
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onStartMediaGroupCallRes(resCode, pRes.gid, pRes.sid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enters GCST_INCOMING, arms the 8000 ms UI-alive timer and the 90 s ring timer, and stores
     * the ids that answerMediaGroupCall and the getters later read.
     */
    private void showIncomingGroupCall(long gid, int inviter, int sid, int callType) {
        boolean bLog = false;
        Log.v(TAG, "[GroupCallImpl] showIncomingGroupCall gid:" + gid + ", sid:" + (((long) sid) & 4294967295L));
        this.mSingnalState = SingnalState.GCST_INCOMING;
        startUIAliveTimer(8000);
        startIncomingRingTimeout();
        this.mGid = gid;
        this.mSid = sid;
        this.mInviter = inviter;
        this.mCallType = callType;
        if (this.mGroupEventListener != null) {
            try {
                InviteMediaGroupInfo info = new InviteMediaGroupInfo();
                info.mGid = this.mGid;
                info.mSid = this.mSid;
                info.mInvitor = inviter;
                info.mCallType = callType;
                this.mGroupEventListener.onInviteMediaGroupCall(info);
                bLog = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Logs an error when the listener is missing or the report throws, because the invite was
        // then never shown.
        if (!bLog) {
            Log.error(TAG, this, "group incoming call[missing]");
        }
    }

    /**
     * Only writes gid to the error log.
     */
    private void saveMissCallAndNotify(long gid, int inviter, int seqId) {
        Log.error(TAG, this, "gid = " + (~0L & gid));
    }

    /**
     * Accepts an invite only when the call is idle, the system phone is idle, the SDK is not busy
     * and no 1:1 call blocks it. Any other case ends in a status-1 reply. The exception is a
     * matching 1:1 sid, which answers with status 4 and switches to a group call. An accepted
     * invite is shown only when offline is false.
     */
    private void handleMediaGroupCall(PCS_ApplyInviteMediaGroup pPush, boolean offline) {
        Log.v(TAG, pPush.toString());
        long log_gid = pPush.gid;
        // An active group call rejects the new invite at once. The missed call is still recorded
        // through saveMissCallAndNotify.
        if (this.mSingnalState != SingnalState.GCST_IDLE) {
            Log.e(TAG, "[GroupCallImpl] handleMediaGroupCall return for state :" + this.mSingnalState + ", gid:" + pPush.gid + ", mGid:" + this.mGid);
            saveMissCallAndNotify(log_gid, pPush.inviter, pPush.seqId);
            sendApplyInviteMediaGroupRes(pPush.gid, pPush.sid, (short) 1);
            return;
        }
        // This branch and the SDK-busy branch do not return, so both reach the status-1 reply at
        // the end.
        if (!Utils.isSysPhoneIdle(this.mContext)) {
            saveMissCallAndNotify(log_gid, pPush.inviter, pPush.seqId);
            Log.v(TAG, "[GroupCallImpl] systemphone in call now, so ignore incoming group call");
        } else if (this.mSdkState.isSdkBusy()) {
            Log.error(TAG, this, "group call incoming, state = " + SDKCache.getInstance().getSdkCallState());
        } else {
            int sid1v1 = this.mGroupManager.get1V1CallingSid();
            if (sid1v1 > 0) {
                // When the invite is for the session of the running 1:1 call, the call is upgraded
                // rather than rung. Status 4 is sent, and the listener switches to a group call.
                if (pPush.sid == sid1v1) {
                    if (this.mGroupEventListener != null) {
                        try {
                            PCS_ApplyInviteMediaGroupRes pRes = new PCS_ApplyInviteMediaGroupRes();
                            pRes.seqId = this.mGroupManager.nextSeq();
                            pRes.gid = pPush.gid;
                            pRes.sid = pPush.sid;
                            pRes.status = (short) 4;
                            this.mDataSource.send(IProtoHelper.protoToByteBuffer(17795, pRes));
                            Log.v(TAG, "[GroupCallImpl] bind group, send res to server, groupid=" + (pPush.gid & ~0L) + ", seqid=" + pRes.seqId + ", sid=" + pPush.sid + ", st=" + pRes.status);
                            this.mGroupEventListener.onSwitchToGroupCall(pPush.gid, pPush.sid);
                            return;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Without a listener, the matching-sid case returns without sending any reply
                    // to the server.
                    return;
                }
                saveMissCallAndNotify(log_gid, pPush.inviter, pPush.seqId);
                Log.v(TAG, "[GroupCallImpl] 1v1 calling now, so ignore incoming group call");
            } else if (this.mGroupManager.is1V1Busy()) {
                saveMissCallAndNotify(log_gid, pPush.inviter, pPush.seqId);
                Log.v(TAG, "[GroupCallImpl] 1v1 busy now, so ignore incoming group call");
            } else {
                // The SDK is marked as in a group call before the invite is shown. A call with
                // offline true returns here without showing anything.
                if (!offline) {
                    SDKCache.getInstance().setSdkCallState(SDK_CALL_STATE.SDK_GROUPCALL);
                    showIncomingGroupCall(pPush.gid, pPush.inviter, pPush.sid, 2);
                }
                return;
            }
        }
        // Reached by the system-phone, SDK-busy, other-1:1-sid and 1:1-busy cases, each of which
        // refuses the invite with status 1.
        sendApplyInviteMediaGroupRes(pPush.gid, pPush.sid, (short) 1);
    }

    /**
     * Acknowledges the push with its own seqId, gid and sid before deciding, so the ack is sent
     * even when the invite is then refused.
     */
    private void sendAckAndHandleMediaGroupCall(PCS_ApplyInviteMediaGroup pPush) {
        PCS_ApplyInviteMediaGroupAck ack = new PCS_ApplyInviteMediaGroupAck();
        ack.seqId = pPush.seqId;
        ack.gid = pPush.gid;
        ack.sid = pPush.sid;
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(17539, ack));
        Log.v(TAG, pPush.toString());
        handleMediaGroupCall(pPush, false);
    }

    /**
     * Uses send rather than ensureSend and passes no reply URI, because no reply is expected. This
     * class sends status 1 when refusing or timing out, 3 when the user declines and 4 when the
     * user accepts or the call is switched.
     */
    final void sendApplyInviteMediaGroupRes(long gid, int sid, short status) {
        PCS_ApplyInviteMediaGroupRes pRes = new PCS_ApplyInviteMediaGroupRes();
        pRes.seqId = this.mGroupManager.nextSeq();
        pRes.gid = gid;
        pRes.sid = sid;
        pRes.status = status;
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(17795, pRes));
        Log.v(TAG, pRes.toString());
    }

    /**
     * The duplicate check is keyed on the inviter's uid rather than on this user's uid. Offline
     * copies are logged only, without an ack or a ring.
     */
    private void handleInviteMediaGroup(PCS_ApplyInviteMediaGroup pPush, boolean offline) {
        Log.verbose(TAG, this, pPush.toString());
        if (this.mDuplicateCleaner.isDuplicateMsg(18051, pPush.seqId, pPush.inviter)) {
            Log.error(TAG, this, "[Duplicate]" + pPush.toString());
        } else if (offline) {
            Log.v(TAG, "offline message, save miss call");
        } else {
            sendAckAndHandleMediaGroupCall(pPush);
        }
    }

    /**
     * The reply's addUser map becomes one GroupMemberStateInfo that lists every member with its
     * status. The gid is not compared with mGid.
     */
    private void handleGetMediaGroupInfoRes(PCS_GetMediaGroupInfoRes pRes) {
        Log.verbose(TAG, this, pRes.toString());
        // Entries are logged before the duplicate check, so a duplicate is logged in full and then
        // dropped.
        for (Map.Entry entry : (Set<Map.Entry>) pRes.addUser.entrySet()) {
            Log.v(TAG, "uid =" + (((long) ((Integer) entry.getKey()).intValue()) & 4294967295L) + ", " + ((PMediaUserInfo) entry.getValue()).toString());
        }
        if (this.mDuplicateCleaner.isDuplicateMsg(18563, pRes.seqId, this.mConfig.uid())) {
            Log.error(TAG, this, "[Duplicate]" + pRes.toString());
            return;
        }
        Log.v(TAG, "[GroupCallImpl] handleGetMediaGroupInfoRes.");
        GroupMemberStateInfo memberChanged = new GroupMemberStateInfo();
        memberChanged.mGid = pRes.gid;
        memberChanged.mMembers = new ArrayList();
        memberChanged.mStatus = new ArrayList();
        // Flag 0 marks a full snapshot. Push deltas use 1 for added members, 2 for changed members
        // and 3 for removed members.
        memberChanged.mFlag = 0;
        for (Integer uid : (Set<Integer>) pRes.addUser.keySet()) {
            int i = uid.intValue();
            GroupMemberInner member = new GroupMemberInner();
            member.mUserUid = i;
            memberChanged.mMembers.add(member);
            memberChanged.mStatus.add(Short.valueOf(((PMediaUserInfo) pRes.addUser.get(Integer.valueOf(i))).status));
        }
        if (this.mGroupEventListener != null) {
            try {
                GroupMemberStateInfo[] memberStateInfos = new GroupMemberStateInfo[1];
                memberStateInfos[0] = memberChanged;
                this.mGroupEventListener.onGroupCallMemberStateChange(memberStateInfos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores pushes for other groups. Pushes must arrive with consecutive transaction ids: with
     * mCurrentTransId 5, id 6 is applied, while id 8 triggers pullMeidaGroupInfo and sets
     * mCurrentTransId to 8.
     */
    private void handleMediaGroupPush(PCS_MediaGroupPushData pPush) {
        Log.verbose(TAG, this, pPush.toString());
        if (this.mGid != pPush.gid) {
            Log.e(TAG, "[GroupCallImpl] handleMediaGroupPush return for mGid(" + this.mGid + ") gid(" + pPush.gid + ")");
        } else if (this.mCurrentTransId + 1 != pPush.transId) {
            // a push was missed, so fetch the full member state instead
            Log.i(TAG, "[GroupCallImpl] handleMediaGroupPush pull currentId(" + this.mCurrentTransId + ") inTransId(" + pPush.transId + ")");
            // Jumps to the pushed id so the next consecutive push is applied directly once the
            // snapshot has been requested.
            this.mCurrentTransId = pPush.transId;
            pullMeidaGroupInfo(pPush.gid);
        } else {
            this.mCurrentTransId = pPush.transId;
            int index = 0;
            // Counts the non-empty maps to size the array. Example: 2 added members, none changed
            // and 1 removed give changeSize 2, with the added members at index 0 and the removed
            // member at index 1.
            int changeSize = 0;
            if (pPush.addUser.size() > 0) {
                changeSize = 1;
            }
            if (pPush.changeUser.size() > 0) {
                changeSize++;
            }
            if (pPush.delUser.size() > 0) {
                changeSize++;
            }
            // The array has no null slots, because index only advances past groups that were
            // filled.
            GroupMemberStateInfo[] memberStateInfos = new GroupMemberStateInfo[changeSize];
            if (pPush.addUser.size() > 0) {
                memberStateInfos[0] = new GroupMemberStateInfo();
                memberStateInfos[0].mGid = pPush.gid;
                memberStateInfos[0].mMembers = new ArrayList();
                memberStateInfos[0].mStatus = new ArrayList();
                for (Integer uid : pPush.addUser.keySet()) {
                    int i = uid.intValue();
                    GroupMemberInner member1 = new GroupMemberInner();
                    member1.mUserUid = i;
                    memberStateInfos[0].mMembers.add(member1);
                    memberStateInfos[0].mStatus.add(Short.valueOf(pPush.addUser.get(Integer.valueOf(i)).status));
                    Log.v(TAG, "add uid =" + (((long) i) & 4294967295L) + ", state = " + pPush.addUser.get(Integer.valueOf(i)).status);
                }
                // Added members are always at slot 0, since they are filled first.
                memberStateInfos[0].mFlag = 1;
                index = 0 + 1;
            }
            if (pPush.changeUser.size() > 0) {
                memberStateInfos[index] = new GroupMemberStateInfo();
                memberStateInfos[index].mGid = pPush.gid;
                memberStateInfos[index].mMembers = new ArrayList();
                memberStateInfos[index].mStatus = new ArrayList();
                for (Integer uid : pPush.changeUser.keySet()) {
                    int i = uid.intValue();
                    GroupMemberInner member2 = new GroupMemberInner();
                    member2.mUserUid = i;
                    memberStateInfos[index].mMembers.add(member2);
                    memberStateInfos[index].mStatus.add(Short.valueOf(pPush.changeUser.get(Integer.valueOf(i)).status));
                    Log.v(TAG, "change uid =" + (((long) i) & 4294967295L) + ", state = " + pPush.changeUser.get(Integer.valueOf(i)).status);
                }
                memberStateInfos[index].mFlag = 2;
                index++;
            }
            if (pPush.delUser.size() > 0) {
                memberStateInfos[index] = new GroupMemberStateInfo();
                memberStateInfos[index].mGid = pPush.gid;
                memberStateInfos[index].mMembers = new ArrayList();
                memberStateInfos[index].mStatus = new ArrayList();
                for (Integer uid : pPush.delUser.keySet()) {
                    int i = uid.intValue();
                    GroupMemberInner member3 = new GroupMemberInner();
                    member3.mUserUid = i;
                    memberStateInfos[index].mMembers.add(member3);
                    // For removed members, the map's value is stored directly as the status rather
                    // than being read from a status field.
                    memberStateInfos[index].mStatus.add(pPush.delUser.get(Integer.valueOf(i)));
                    Log.v(TAG, "del uid =" + (((long) i) & 4294967295L));
                }
                memberStateInfos[index].mFlag = 3;
                int index2 = index + 1;
            }
            // When all three maps are empty, the listener still receives an empty array.
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onGroupCallMemberStateChange(memberStateInfos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The leave reply is only logged, since leaveMediaGroupCall already reset the local state when
     * the request was sent.
     */
    private void handleLeaveMediaGroupRes(PCS_UserLeaveMediaGroupRes pPush) {
        Log.verbose(TAG, this, pPush.toString());
    }

    /**
     * Drops duplicates by seqId, then stops the invite timeout. A reply code of 200 is reported as
     * 0 and anything else as 1, together with the reply's gid and sid.
     */
    private void handleInviteMediaGroupRes(PCS_InviteMediaGroupRes pRes) {
        int resCode = 0;
        Log.verbose(TAG, this, pRes.toString());
        if (this.mDuplicateCleaner.isDuplicateMsg(19075, pRes.seqId, this.mConfig.uid())) {
            Log.error(TAG, this, "[Duplicate]" + pRes.toString());
            return;
        }
        stopInviteMediaGroupTimeout();
        if (pRes.resCode != 200) {
            resCode = 1;
        }
        if (this.mGroupEventListener != null) {
            try {
                InviteMediaGroupInfo info = new InviteMediaGroupInfo();
                info.mGid = pRes.gid;
                info.mSid = pRes.sid;
                this.mGroupEventListener.onInviteMediaGroupCallRes(resCode, info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the state before the duplicate filter, so a reply arriving outside GCST_JOINING is
     * dropped before the cleaner sees it. Success moves the call to GCST_TALK and restarts the
     * UI-alive timer at 5000 ms.
     */
    private void handleJoinMediaGroupCallRes(PCS_UserJoinMediaGroupRes pRes) {
        Log.verbose(TAG, this, pRes.toString());
        if (this.mSingnalState != SingnalState.GCST_JOINING) {
            Log.e(TAG, "[GroupCallImpl] handleJoinMediaGroupCallRes return for state :" + this.mSingnalState + ", gid:" + pRes.gid + ", mGid:" + this.mGid);
        } else if (this.mDuplicateCleaner.isDuplicateMsg(15747, pRes.seqId, this.mConfig.uid())) {
            Log.error(TAG, this, "[Duplicate]" + pRes.toString());
        } else {
            stopJoinMediaGroupCallTimeout();
            if (this.mGroupEventListener != null) {
                try {
                    // Always reports result 0, without reading a result code from the reply.
                    this.mGroupEventListener.onJoinMediaGroupCallRes(0, pRes.gid, pRes.sid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.mSingnalState = SingnalState.GCST_TALK;
            dumpSignalState();
            stopUIAliveTimer();
            startUIAliveTimer(5000);
        }
    }

    /**
     * Accepts only the reply whose mReqId matches the pending request and that the cleaner has not
     * seen. It then stops the timeout and clears mReqId so that later copies are dropped.
     */
    private void handleJoinMediaChannelRes(PJoinChannelRes pRes) {
        int resCode = 0;
        Log.verbose(TAG, this, pRes.toString());
        if (pRes.mReqId != this.mReqId || this.mDuplicateCleaner.isDuplicateMsg(1224, pRes.mReqId)) {
            Log.error(TAG, this, "[Duplicate]" + pRes.toString());
            return;
        }
        stopJoinMediaChannelTimeout();
        this.mReqId = 0;
        PYYMediaServerInfo YYMSInfo = null;
        // The reply is valid only when it has a non-zero sid, a non-empty cookie and at least one
        // media or video proxy. For example, a cookie with an empty media list but one video proxy
        // still succeeds.
        if (pRes.mSid == 0 || pRes.mCookie == null || pRes.mCookie.length == 0 || (pRes.mMediaProxyInfo.size() == 0 && pRes.mVideoProxyInfo.size() == 0)) {
            Log.e(TAG, "handleJoinMediaChannelRes res:" + pRes.toString());
            resCode = 1;
        } else {
            YYMSInfo = new PYYMediaServerInfo();
            YYMSInfo.mSrcId = pRes.mSrcId;
            YYMSInfo.mCookie = pRes.mCookie;
            YYMSInfo.mTimestamp = pRes.mTimestamp;
            YYMSInfo.mMediaProxyInfo = pRes.mMediaProxyInfo;
            YYMSInfo.mVideoProxyInfo = pRes.mVideoProxyInfo;
        }
        dumpSignalState();
        if (this.mGroupEventListener != null) {
            try {
                // Reports the stored mGid with the reply's sid. The call state is not changed by
                // this reply.
                this.mGroupEventListener.onJoinMediaChannelRes(resCode, this.mGid, pRes.mSid, YYMSInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same mReqId and duplicate gate as the join-channel reply, then stops the reget
     * timeout.
     */
    private void handleRegetMediaChannelRes(PReGetMediaServerRes pRes) {
        int resCode = 0;
        Log.verbose(TAG, this, pRes.toString());
        if (pRes.mReqId != this.mReqId || this.mDuplicateCleaner.isDuplicateMsg(5832, pRes.mReqId)) {
            Log.error(TAG, this, "[Duplicate]" + pRes.toString());
            return;
        }
        Log.v(TAG, "[GroupCallImpl] handleRegetMediaChannelRes.");
        stopRegetMediaChannelTimeout();
        this.mReqId = 0;
        PYYMediaServerInfo YYMSInfo = null;
        // Stricter than the join-channel check: both the media and the video proxy lists must be
        // non-empty.
        if (pRes.mSid == 0 || pRes.mMediaProxyInfo.size() == 0 || pRes.mVideoProxyInfo.size() == 0) {
            Log.e(TAG, "handleRegetMediaChannelRes res:" + pRes.toString());
            resCode = 1;
        } else {
            YYMSInfo = new PYYMediaServerInfo();
            // mSrcId takes the reply's sid, and mPipUid takes the reply's uid. No cookie or
            // timestamp is filled in.
            YYMSInfo.mSrcId = pRes.mSid;
            YYMSInfo.mPipUid = pRes.mUid;
            YYMSInfo.mMediaProxyInfo = pRes.mMediaProxyInfo;
            YYMSInfo.mVideoProxyInfo = pRes.mVideoProxyInfo;
        }
        if (this.mGroupEventListener != null) {
            try {
                // Reports the stored mGid and mSid, not ids taken from the reply.
                this.mGroupEventListener.onRegetMediaChannelRes(resCode, this.mGid, this.mSid, YYMSInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored sid only when gid is the current call, and 0 otherwise. The log masks
     * mGid to its low 32 bits.
     */
    public int getIncomingGroupCallSid(long gid) {
        Log.v(TAG, "[GroupCallImpl] getIncomingGroupCallSid gid:" + gid + ", mGid:" + (this.mGid & 4294967295L) + ", sid:" + (((long) this.mSid) & 4294967295L));
        return gid == this.mGid ? this.mSid : 0;
    }

    /**
     * Returns the stored inviter only when gid is the current call, and 0 otherwise.
     */
    public int getIncomingGroupCallInviter(long gid) {
        return gid == this.mGid ? this.mInviter : 0;
    }

    /**
     * Reply payloads are read in little-endian order. When exist is true the protocol header is
     * skipped first. Each branch unmarshalls its own type and passes it to a handler, and a parse
     * failure only prints the stack trace.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean exist) {
        Log.verbose(TAG, this, "uri = " + (((long) uri) & 4294967295L));
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (exist) {
            IProtoHelper.skipHeader(data);
        }
        PCS_BindGroupChatRes bindGroupCallRes;
        PStartMediaGroupCallRes startGroupCallRes;
        PCS_ApplyInviteMediaGroup inviteMediaGroup;
        PCS_GetMediaGroupInfoRes getMediaGroupStateRes;
        PCS_MediaGroupPushData statePush;
        PCS_UserLeaveMediaGroupRes pCS_UserLeaveMediaGroupRes;
        PCS_InviteMediaGroupRes pCS_InviteMediaGroupRes;
        PCS_UserJoinMediaGroupRes joinCallRes;
        PJoinChannelRes joinMediaChannelRes;
        PReGetMediaServerRes regetChannelRes;
        PLeaveChannelRes pLeaveMediaChannelRes;
        PKickUserFromChannelRes pKickUserFromChannelRes;
        if (uri == 11907) {
            bindGroupCallRes = new PCS_BindGroupChatRes();
            try {
                bindGroupCallRes.unmarshall(data);
                handleBindGroupCallRes(bindGroupCallRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 16771) {
            startGroupCallRes = new PStartMediaGroupCallRes();
            try {
                startGroupCallRes.unmarshall(data);
                handleStartMediaGroupCallRes(startGroupCallRes);
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        } else if (uri == 18051) {
            inviteMediaGroup = new PCS_ApplyInviteMediaGroup();
            try {
                inviteMediaGroup.unmarshall(data);
                // For invite pushes, a false exist is passed on as offline, which stops the invite
                // from being acked or rung.
                handleInviteMediaGroup(inviteMediaGroup, !exist);
            } catch (InvalidProtocolData e3) {
                e3.printStackTrace();
            }
        } else if (uri == 18563) {
            getMediaGroupStateRes = new PCS_GetMediaGroupInfoRes();
            try {
                getMediaGroupStateRes.unmarshall(data);
                handleGetMediaGroupInfoRes(getMediaGroupStateRes);
            } catch (InvalidProtocolData e4) {
                e4.printStackTrace();
            }
        } else if (uri == 20611) {
            statePush = new PCS_MediaGroupPushData();
            try {
                statePush.unmarshall(data);
                handleMediaGroupPush(statePush);
            } catch (InvalidProtocolData e5) {
                e5.printStackTrace();
            }
        } else if (uri == 16259) {
            pCS_UserLeaveMediaGroupRes = new PCS_UserLeaveMediaGroupRes();
            try {
                pCS_UserLeaveMediaGroupRes.unmarshall(data);
                handleLeaveMediaGroupRes(pCS_UserLeaveMediaGroupRes);
            } catch (InvalidProtocolData e6) {
                e6.printStackTrace();
            }
        } else if (uri == 19075) {
            pCS_InviteMediaGroupRes = new PCS_InviteMediaGroupRes();
            try {
                pCS_InviteMediaGroupRes.unmarshall(data);
                handleInviteMediaGroupRes(pCS_InviteMediaGroupRes);
            } catch (InvalidProtocolData e7) {
                e7.printStackTrace();
            }
        } else if (uri == 15747) {
            joinCallRes = new PCS_UserJoinMediaGroupRes();
            try {
                joinCallRes.unmarshall(data);
                handleJoinMediaGroupCallRes(joinCallRes);
            } catch (InvalidProtocolData e8) {
                e8.printStackTrace();
            }
        } else if (uri == 1224) {
            joinMediaChannelRes = new PJoinChannelRes();
            try {
                joinMediaChannelRes.unmarshall(data);
                handleJoinMediaChannelRes(joinMediaChannelRes);
            } catch (InvalidProtocolData e9) {
                e9.printStackTrace();
            }
        } else if (uri == 5832) {
            regetChannelRes = new PReGetMediaServerRes();
            try {
                regetChannelRes.unmarshall(data);
                handleRegetMediaChannelRes(regetChannelRes);
            } catch (InvalidProtocolData e10) {
                e10.printStackTrace();
            }
        } else if (uri == 1736) {
            // The leave-channel reply is parsed but not passed on or checked.
            pLeaveMediaChannelRes = new PLeaveChannelRes();
            try {
                pLeaveMediaChannelRes.unmarshall(data);
            } catch (InvalidProtocolData e11) {
                e11.printStackTrace();
            }
        } else if (uri == 6344) {
            pKickUserFromChannelRes = new PKickUserFromChannelRes();
            try {
                // The kick reply is parsed and logged only. mReqId is not compared.
                pKickUserFromChannelRes.unmarshall(data);
                Log.i(TAG, "PKickUserFromChannelRes " + pKickUserFromChannelRes.toString());
            } catch (InvalidProtocolData e12) {
                e12.printStackTrace();
            }
        }
    }

    /**
     * Returns false, without notifying anyone, when no call is active or gid is not the current
     * call. Otherwise it answers the UI and pushes the UI-alive deadline 5000 ms forward, which
     * keeps the call alive.
     */
    public boolean onUIPing(long gid) {
        if (this.mSingnalState == SingnalState.GCST_END || this.mSingnalState == SingnalState.GCST_IDLE || this.mGid != gid) {
            dumpSignalState();
            return false;
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onCallPingRes(gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        stopUIAliveTimer();
        startUIAliveTimer(5000);
        return true;
    }

    /**
     * Runs when no ping arrived in time. If the call was still ringing, it first refuses the
     * invite with status 1, then leaves and reports UI_PING_TIMEOUT.
     */
    final void onUIAliveTimeout() {
        Log.v(TAG, "[GroupCallImpl] onUIAliveTimeout");
        this.mUIAliveTimerRunning = false;
        if (this.mSingnalState == SingnalState.GCST_INCOMING) {
            sendApplyInviteMediaGroupRes(this.mGid, this.mSid, (short) 1);
        }
        // The gid is kept before leaving because resetGroupCallInfo sets mGid to 0. The end report
        // is sent even if leaveMediaGroupCall returns 9.
        long endedGid = this.mGid;
        leaveMediaGroupCall(endedGid);
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onMediaGroupCallEnd(GroupCallDetails.GroupFailCode.UI_PING_TIMEOUT, endedGid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels every timer whose flag is set, zeroes the ids, empties both member lists and returns
     * to GCST_IDLE. mCurrentTransId and the listener are kept.
     */
    public void resetGroupCallInfo() {
        if (this.mStartMediaGroupCallTimerRunning) {
            stopMediaGroupCallTimeout();
        }
        if (this.mJoinMediaGroupTimerRunning) {
            stopJoinMediaGroupCallTimeout();
        }
        if (this.mIncomingRingTimerRunning) {
            stopIncomingRingTimeout();
        }
        if (this.mInviteMediaGroupTimerRunning) {
            stopInviteMediaGroupTimeout();
        }
        if (this.mBindMediaGroupTimerRunning) {
            stopBindGroupCallTimeout();
        }
        if (this.mJoinChannelTimerRunning) {
            stopJoinMediaChannelTimeout();
        }
        if (this.mRegetChannelTimerRunning) {
            stopRegetMediaChannelTimeout();
        }
        if (this.mUIAliveTimerRunning) {
            stopUIAliveTimer();
        }
        this.mGid = 0;
        this.mSid = 0;
        this.mReqId = 0;
        this.mGroupCallMembers.clear();
        this.mInvitedMembers.clear();
        this.mSingnalState = SingnalState.GCST_IDLE;
    }

    /**
     * Does not remove an earlier post, so callers that restart the timer call stopUIAliveTimer
     * first. It posts on Daemon.handler(), not on mHandler.
     */
    public void startUIAliveTimer(int timeout) {
        this.mUIAliveTimerRunning = true;
        Daemon.handler().postDelayed(this.mCheckUIAlive, (long) timeout);
    }

    /**
     * Must use the same Daemon.handler() as startUIAliveTimer, or the removeCallbacks would miss
     * the pending runnable.
     */
    public void stopUIAliveTimer() {
        this.mUIAliveTimerRunning = false;
        Daemon.handler().removeCallbacks(this.mCheckUIAlive);
    }

    /**
     * Writes at error level so that state changes appear in error-only logs.
     */
    private void dumpSignalState() {
        Log.e(TAG, "[GroupCallImpl] dumpState state:" + this.mSingnalState + ", gid:" + this.mGid);
    }

    /**
     * Subscribes only while a call is active (neither GCST_END nor GCST_IDLE) and a group id is
     * known.
     */
    public void subscribeGroupCall() {
        if (this.mSingnalState != SingnalState.GCST_END && this.mSingnalState != SingnalState.GCST_IDLE && this.mGid != 0) {
            this.mGroupManager.subscribeGroupCall(this.mGid);
        }
    }

    /**
     * Returns true in every state except GCST_IDLE, including GCST_END before the call is reset.
     */
    public boolean isWorking() {
        return this.mSingnalState != SingnalState.GCST_IDLE;
    }
}
