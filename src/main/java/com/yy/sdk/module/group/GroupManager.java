/*
 * Runs group chat operations for callers of a binder interface. Each request method checks the
 * network and the connection, then builds a protocol message. It records a pending entry keyed by
 * sequence number, posts a timeout on the request handler, and sends. Packets for the URIs
 * registered in the constructor arrive in onData, are decoded in handleGroupSignal and passed to
 * one handler per message type. A response handler and its timeout runnable race to remove the
 * same entry from mOptionRequestMap under its lock, so only the first one reports: the handler
 * reports the server result and the timer reports code 13. Media call methods are handed on to
 * GroupCallImpl, and one-to-one call state is read from CallManager.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.group.call.GroupCallImpl;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberInner;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyGroupFlag;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.outlet.Group.GroupMember.GroupRole;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.protocol.groupchat.GroupUserInfo;
import com.yy.sdk.protocol.groupchat.InviteInfo;
import com.yy.sdk.protocol.groupchat.PCS_AppApplyCreateGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_AppApplyCreateGroupChatRes;
import com.yy.sdk.protocol.groupchat.PCS_AppApplyInviteGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_AppApplyInviteGroupChatRes;
import com.yy.sdk.protocol.groupchat.PCS_AppCheckGroupOwner;
import com.yy.sdk.protocol.groupchat.PCS_AppCheckGroupOwnerRes;
import com.yy.sdk.protocol.groupchat.PCS_AppJoinGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_AppJoinGroupChatRes;
import com.yy.sdk.protocol.groupchat.PCS_AppKickUserFromGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_AppKickUserFromGroupChatRes;
import com.yy.sdk.protocol.groupchat.PCS_AppLeaveGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupInfo;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupInfoRes;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupStatus;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupStatusRes;
import com.yy.sdk.protocol.groupchat.PCS_GetUserGroupByNameResV2;
import com.yy.sdk.protocol.groupchat.PCS_GetUserGroupByNameV2;
import com.yy.sdk.protocol.groupchat.PCS_GroupChatStatus;
import com.yy.sdk.protocol.groupchat.PCS_LeaveGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_LeaveGroupChat2;
import com.yy.sdk.protocol.groupchat.PCS_NotifiAppKickUserFromGroupChat;
import com.yy.sdk.protocol.groupchat.PCS_SubscribeMediaGroup;
import com.yy.sdk.protocol.groupchat.PCS_UpdateGroupInfo;
import com.yy.sdk.protocol.groupchat.PCS_UpdateGroupInfoRes;
import com.yy.sdk.protocol.groupchat.PGetGroupExtension;
import com.yy.sdk.protocol.groupchat.PGetGroupExtensionRes;
import com.yy.sdk.protocol.groupchat.PGroupInfos;
import com.yy.sdk.protocol.groupchat.PGroupUserInfo;
import com.yy.sdk.protocol.groupchat.PNotificationGroupExtension;
import com.yy.sdk.protocol.groupchat.PNotifyGroupUserInfo;
import com.yy.sdk.protocol.groupchat.PSS_UpdateGroupInfoNotify;
import com.yy.sdk.protocol.groupchat.PUpdateGroupExtension;
import com.yy.sdk.protocol.groupchat.PUpdateGroupExtensionRes;
import com.yy.sdk.protocol.groupchat.PUpdateGroupFlag;
import com.yy.sdk.protocol.groupchat.PUpdateGroupFlagRes;
import com.yy.sdk.protocol.groupchat.PUpdateGroupRemark;
import com.yy.sdk.protocol.groupchat.PUpdateGroupRemarkRes;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves the IGroupManager binder interface and also acts as the data source's URI handler. Every
 * call into mGroupEventListener is guarded by a null check, and a RemoteException from it is only
 * printed. Because of that, a missing or dead listener never stops a handler or timer from
 * finishing its own bookkeeping.
 */
public class GroupManager extends IGroupManager.Stub implements UriDataHandler {
    private static final String TAG = "lorlator-group";
    /**
     * Handler from Daemon on which every timeout runnable is posted. Responses come in through
     * onData instead, so the pending map is reached from two paths and is locked for each access.
     */
    private Handler mHandler;

    private CallManager mCallManager;
    private Context mContext;
    private DataSource mDataSource;
    /**
     * Filters repeated pushes by URI, seqId and sender. The constructor and reset register three
     * URIs with it, each with 100.
     */
    private DuplicateCleaner mDuplicateCleaner;
    /**
     * The one listener for results and notifications. It is null until setGroupEventListener runs,
     * and any result produced before then is dropped.
     */
    IGroupEventListener mGroupEventListener;
    private GroupCallImpl mGroupCallImpl;
    private YYConfig mConfig;
    /**
     * Pending requests keyed by seqId. Each start*Timeout method puts an entry. Whichever of the
     * matching response handler or timer removes it first is the one that reports, and every
     * access synchronizes on the map itself.
     */
    HashMap<Integer, OptionRequest> mOptionRequestMap;

    /**
     * Wires the collaborators and registers this object for 21 URIs. Each of these URIs has
     * exactly one branch in handleGroupSignal, so a new message type needs both a regUriHandler
     * call here and a branch there.
     */
    public GroupManager(Context context, YYConfig config, DataSource dataSource, CallManager callManager, SDKState sdkState) {
        this.mHandler = Daemon.reqHandler();
        this.mDuplicateCleaner = new DuplicateCleaner();
        this.mOptionRequestMap = new HashMap();
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mCallManager = callManager;
        // mGroupEventListener has not been assigned yet at this point, so GroupCallImpl receives
        // null. That is why setGroupEventListener forwards the listener to it later.
        this.mGroupCallImpl = new GroupCallImpl(this.mContext, this.mConfig, this.mDataSource, this, this.mGroupEventListener, sdkState);
        this.mDataSource.regUriHandler(513155, this);
        this.mDataSource.regUriHandler(512643, this);
        this.mDataSource.regUriHandler(517251, this);
        this.mDataSource.regUriHandler(521091, this);
        this.mDataSource.regUriHandler(522371, this);
        this.mDataSource.regUriHandler(521859, this);
        this.mDataSource.regUriHandler(522627, this);
        this.mDataSource.regUriHandler(515203, this);
        this.mDataSource.regUriHandler(516227, this);
        this.mDataSource.regUriHandler(516483, this);
        this.mDataSource.regUriHandler(515971, this);
        this.mDataSource.regUriHandler(520323, this);
        this.mDataSource.regUriHandler(520835, this);
        this.mDataSource.regUriHandler(521347, this);
        this.mDataSource.regUriHandler(2691, this);
        this.mDataSource.regUriHandler(19587, this);
        this.mDataSource.regUriHandler(4995, this);
        this.mDataSource.regUriHandler(11395, this);
        this.mDataSource.regUriHandler(525699, this);
        this.mDataSource.regUriHandler(526211, this);
        this.mDataSource.regUriHandler(526467, this);
        // These three URIs are the pushes whose handlers call isDuplicateMsg with the same URI:
        // incoming invites and the two leave notice formats.
        this.mDuplicateCleaner.addDuplicateCheck(516227, 100);
        this.mDuplicateCleaner.addDuplicateCheck(4995, 100);
        this.mDuplicateCleaner.addDuplicateCheck(2691, 100);
    }

    /**
     * Removes and re-adds the three duplicate checks with the same 100 used in the constructor,
     * then resets the group call state. mOptionRequestMap is not touched, so pending requests and
     * their posted timers outlive a reset and can still report.
     */
    public void reset() {
        this.mDuplicateCleaner.removeDuplicateCheck(516227);
        this.mDuplicateCleaner.removeDuplicateCheck(4995);
        this.mDuplicateCleaner.removeDuplicateCheck(2691);
        this.mDuplicateCleaner.addDuplicateCheck(516227, 100);
        this.mDuplicateCleaner.addDuplicateCheck(4995, 100);
        this.mDuplicateCleaner.addDuplicateCheck(2691, 100);
        this.mGroupCallImpl.reset();
    }

    /**
     * Reads the sid of the existing one-to-one call straight from CallManager. Nothing is cached
     * here.
     */
    public int get1V1CallingSid() {
        return this.mCallManager.existCallSid();
    }

    /**
     * True when CallManager reports an existing one-to-one call.
     */
    public boolean is1V1Busy() {
        return this.mCallManager.isExistCall();
    }

    public void switchToGroupCall() {
        this.mCallManager.switchToGroupCall();
    }

    /**
     * Every request's seqId comes from YYConfig. That value is the only key that links a response
     * or a timer back to its pending entry.
     */
    public int nextSeq() {
        return this.mConfig.nextSeq();
    }

    /**
     * Wraps each uid in an InviteInfo with only the uid set, keeping input order. An empty array
     * gives an empty vector.
     */
    public Vector<InviteInfo> uids2InviteInfos(int[] uids) {
        Vector<InviteInfo> infos = new Vector();
        for (int uid : uids) {
            InviteInfo info = new InviteInfo();
            info.uid = uid;
            infos.add(info);
        }
        return infos;
    }

    /**
     * Turns each phone string into bytes with the platform default charset. A null element throws
     * NullPointerException partway through the loop.
     */
    public Vector<byte[]> phones2KickInfos(String[] phones) {
        Vector<byte[]> infos = new Vector();
        for (String phone : phones) {
            infos.add(phone.getBytes());
            Log.v(TAG, "phones2KickInfos: " + phone);
        }
        return infos;
    }

    /**
     * Removes and returns the pending entry for seq, or null if a timer already took it or none
     * was stored. Removing, not just reading, is what keeps the timer from sending a second result
     * for the same request.
     */
    private OptionRequest stopOptionRequest(int seq) {
        OptionRequest option;
        synchronized (this.mOptionRequestMap) {
            option = this.mOptionRequestMap.remove(Integer.valueOf(seq));
        }
        return option;
    }

    /**
     * Stores groupNo, the name and the invited uids. The response handler can then tell which
     * invitees went through, and the timeout can report groupNo back to the caller.
     */
    private void startCreateGroupTimeout(int seqId, int groupNo, String groupName, Vector<Integer> members) {
        OptionRequest option;
        // Masking with 4294967295L logs seqId as an unsigned 32-bit value. For example, a seqId of
        // -2 is printed as 4294967294.
        Log.v(TAG, "[GroupManager]startCreateGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        CreateGroupObjInfo info = new CreateGroupObjInfo();
        info.groupNo = groupNo;
        info.groupName = groupName;
        info.members = members;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        // The put is done under the map lock because response handlers and timer runnables remove
        // entries from other paths.
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        // The runnable only acts if the entry is still in the map, so it does nothing when the
        // response arrived first.
        this.mHandler.postDelayed(new CreateGroupOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Keeps the invited InviteInfo vector. handleInviteGroupRes works out the added members by
     * removing the not-invited and blacklisted uids from these.
     */
    private void startInviteGroupTimeout(int seqId, long gid, int sid, Vector<InviteInfo> inviteMemberInfos) {
        InviteGroupObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startInviteGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        info = new InviteGroupObjInfo();
        info.gid = gid;
        info.sid = sid;
        info.inviteMemberInfos = inviteMemberInfos;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new InviteGroupOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Records the kicked uids together with gid and sid. The timeout reports only gid and sid,
     * with code 13.
     */
    private void startKickGroupTimeout(int seqId, long gid, int sid, Vector<Integer> kickMembers) {
        KickGroupObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startKickGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        info = new KickGroupObjInfo();
        info.gid = gid;
        info.sid = sid;
        info.kickMembers = kickMembers;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new KickGroupOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * The entry holds only gid and sid. The only consumer that expects a LeaveGroupObjInfo is
     * LeaveGroupOutTimer.
     */
    private void startLeaveGroupTimeout(int seqId, long gid, int sid) {
        LeaveGroupObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startLeaveGroupTimeout seqId:" + (((long) seqId) & 4294967295L));
        info = new LeaveGroupObjInfo();
        info.gid = gid;
        info.sid = sid;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new LeaveGroupOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Keeps the requested name. handleUpdateNameResult and the timeout report this stored value
     * rather than anything read from a reply.
     */
    private void startUpdateNameTimeout(int seqId, long gid, int sid, String groupName) {
        UpdateNameObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startUpdateNameTimeout seqId:" + (((long) seqId) & 4294967295L));
        info = new UpdateNameObjInfo();
        info.gid = gid;
        info.sid = sid;
        info.groupName = groupName;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new UpdateNameOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Stores the requested gids so that a timeout can report them back with code 13 and null
     * names.
     */
    private void startPullGroupNameTimeout(int seqId, long[] gids) {
        GetGroupInfoObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startPullGroupNameTimeout seqId:" + (((long) seqId) & 4294967295L));
        info = new GetGroupInfoObjInfo();
        info.gids = gids;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new PullGroupNameOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * infoObj is the gid boxed as a Long. requestJoinGroup stores the same type, so the join and
     * owner-check paths tell their entries apart only by seqId.
     */
    private void startCheckGroupOwnerTimeout(int seqId, Long infoObj) {
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startCheckGroupOwnerTimeout seqId:" + (((long) seqId) & 4294967295L));
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = infoObj;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new CheckGroupOwnerOutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Stores groupAttr because both handleFetchGroupResult and the timeout branch on it. A value
     * of 3 leads to onFetchMyGroupsRes, and 0 leads to a member result or to
     * onPullGroupMembersFailed.
     */
    private void startGetUserGroupByNameV2Timeout(int seqId, long gid, short groupAttr) {
        GetUserGroupByNameV2ObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startGetUserGroupByNameV2Timeout seqId:" + (((long) seqId) & 4294967295L));
        info = new GetUserGroupByNameV2ObjInfo();
        info.gid = gid;
        info.groupAttr = groupAttr;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new GetUserGroupByNameV2OutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Stores the caller's listener inside the entry. Batch results, success and timeout alike, go
     * to this listener instead of mGroupEventListener.
     */
    private void startBatchGetUserGroupByNameV2Timeout(int seqId, long[] gids, short groupAttr, IBatchFetchGroupsListener listener) {
        BatchGetUserGroupByNameV2ObjInfo info;
        OptionRequest option;
        Log.v(TAG, "[GroupManager]startBatchGetUserGroupByNameV2Timeout seqId:" + (((long) seqId) & 4294967295L));
        info = new BatchGetUserGroupByNameV2ObjInfo();
        info.gids = gids;
        info.groupAttr = groupAttr;
        info.l = listener;
        option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new BatchGetUserGroupByNameV2OutTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Reports a failed member pull with a GroupMemberStateInfo that carries only the gid. The
     * codes used with it in this class are 1 for no network, 3 for not connected and 13 for a
     * timeout.
     */
    final void onPullGroupMembersFailed(int code, long gid) {
        if (this.mGroupEventListener != null) {
            GroupMemberStateInfo obj = new GroupMemberStateInfo();
            obj.mGid = gid;
            try {
                this.mGroupEventListener.onPullGroupMemberRes(code, obj);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Boxes gid as a Long so that JoinGroupTimer can report it. handleOnJoinGroupChatRes only
     * checks that the entry is a Long.
     */
    private void startJoinGroupTimeout(int seqId, Long infoObj) {
        OptionRequest option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = infoObj;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new JoinGroupTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Keeps every request argument, because both the response handler and the timer report these
     * stored values back instead of reading them from a reply.
     */
    private void startUpdateGroupFlagTimeout(int seqId, long gid, int flag, int opType, int[] updateGroupFlagUids) {
        UpdateGroupFlagObjInfo info = new UpdateGroupFlagObjInfo();
        info.gid = gid;
        info.flag = flag;
        info.opType = opType;
        info.updateGroupFlagUids = updateGroupFlagUids;
        OptionRequest option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new UpdateGroupFlagTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * The response handler and the timer both report the stored gid and alias.
     */
    private void startUpdateGroupAliasTimeout(int seqId, long gid, String alias) {
        UpdateGroupAliasObjInfo info = new UpdateGroupAliasObjInfo();
        info.gid = gid;
        info.alias = alias;
        OptionRequest option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new UpdateGroupAliasTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * The stored extension is what handleUpdateGroupExtensionRes reports, so the listener sees the
     * value that was sent, not a server echo.
     */
    private void startUpdateGroupExtensionTimeout(int seqId, long gid, String extension) {
        UpdateGroupExtensionObjInfo info = new UpdateGroupExtensionObjInfo();
        info.gid = gid;
        info.extension = extension;
        OptionRequest option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new UpdateGroupExtensionTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Only gid is stored. On a timeout the listener receives an empty extension string.
     */
    private void startGetGroupExtensionTimeout(int seqId, long gid) {
        GetGroupExtensionObjInfo info = new GetGroupExtensionObjInfo();
        info.gid = gid;
        OptionRequest option = new OptionRequest();
        option.seq = seqId;
        option.infoObj = info;
        synchronized (this.mOptionRequestMap) {
            this.mOptionRequestMap.put(Integer.valueOf(option.seq), option);
        }
        this.mHandler.postDelayed(new GetGroupExtensionTimer(seqId), SDKTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Results can only be delivered after this call. The same listener is handed to GroupCallImpl,
     * so replacing it changes both the group and the media call callbacks at once.
     */
    @Override
    public void setGroupEventListener(IGroupEventListener listener) {
        this.mGroupEventListener = listener;
        this.mGroupCallImpl.setGroupEventListener(listener);
    }

    /**
     * Returns 1 when there is no network, 3 when the data source is not connected, and 0 once the
     * request is queued. The actual outcome arrives later through onCreatGroupRes. groupNo is
     * never sent; it only travels in the pending entry so the caller can match the callback to
     * this call.
     */
    @Override
    public int createGroup(int groupNo, byte[] groupName, int[] uids) {
        // new String(groupName) runs before any check, so a null groupName throws here.
        Log.v(TAG, "[GroupManager]createGroup, groupNo=" + (((long) groupNo) & 4294967295L) + ", groupName:" + new String(groupName));
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppApplyCreateGroupChat req = new PCS_AppApplyCreateGroupChat();
        req.appId = this.mConfig.appId();
        req.seqId = nextSeq();
        req.invitor = this.mConfig.uid();
        req.groupName = groupName;
        // members mirrors only the caller's uids. Self is added to the request below but not to
        // members, so it is reported as a friend only if the caller passed it in.
        Vector<Integer> members = new Vector();
        req.vecInvites = new Vector();
        for (int i = 0; i < uids.length; i++) {
            InviteInfo info = new InviteInfo();
            info.uid = uids[i];
            req.vecInvites.add(info);
            members.add(Integer.valueOf(info.uid));
        }
        // Makes sure the creator is in the invite list. For example, uids {5,7} with own uid 9
        // sends invites 5, 7 and 9, while members stays [5,7].
        if (!members.contains(Integer.valueOf(this.mConfig.uid()))) {
            InviteInfo infoSelf = new InviteInfo();
            infoSelf.uid = this.mConfig.uid();
            req.vecInvites.add(infoSelf);
        }
        // Every create request uses groupAttr 2, while the fetch requests below use 0 or 3.
        req.groupAttr = (short) 2;
        // The pending entry is recorded before sending, so a quick response always finds it. The
        // return value of ensureSend is ignored here, which leaves the timer as the only failure
        // signal.
        startCreateGroupTimeout(req.seqId, groupNo, new String(groupName), members);
        // 515203 is the URI that handleGroupSignal routes to handleCreateGroupRes.
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(514947, req), 515203);
        Log.v(TAG, "[GroupManager]create group with " + req.toString());
        return 0;
    }

    /**
     * Splits gid into sid and timestamp for the request. Unlike createGroup, the entry and timer
     * are created only when ensureSend returns true. Otherwise 3 is returned and nothing stays
     * pending.
     */
    @Override
    public int inviteGroup(long gid, byte[] groupName, int[] uids) {
        Log.v(TAG, "[GroupManager]inviteGroup, gid=" + gid + ", groupName:" + new String(groupName));
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppApplyInviteGroupChat req = new PCS_AppApplyInviteGroupChat();
        req.appId = this.mConfig.appId();
        req.seqId = nextSeq();
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        req.invitor = this.mConfig.uid();
        req.vecInvites = uids2InviteInfos(uids);
        req.groupName = groupName;
        // The request goes out on 516227, which is also the URI on which invite pushes arrive.
        // handleInviteGroup skips pushes whose invitor is this user.
        boolean sendOK = this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(516227, req), 516483);
        Log.v(TAG, "[GroupManager]invite group to " + req.toString());
        if (sendOK) {
            startInviteGroupTimeout(req.seqId, gid, req.sid, req.vecInvites);
            return 0;
        }
        return 3;
    }

    /**
     * Uses send rather than ensureSend. The pending entry is only ever removed by
     * LeaveGroupOutTimer, so no success or failure callback follows from this request.
     */
    @Override
    public int leaveGroup(long gid) {
        Log.v(TAG, "[GroupManager]leaveGroup, gid=" + gid);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppLeaveGroupChat req = new PCS_AppLeaveGroupChat();
        req.appId = this.mConfig.appId();
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        req.flag = (short) 1;
        req.leaver = this.mConfig.uid();
        // The leaver name is taken from YYConfig at call time and sent as bytes in the platform
        // default charset.
        req.leaverName = this.mConfig.name().getBytes();
        req.seqId = nextSeq();
        startLeaveGroupTimeout(req.seqId, gid, req.sid);
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(515459, req));
        Log.v(TAG, "[GroupManager]leave group to sid: " + (((long) req.sid) & 4294967295L));
        return 0;
    }

    /**
     * uids must not be empty: the first log line reads uids[0] before any check, so an empty array
     * throws ArrayIndexOutOfBoundsException. The outcome arrives through onKickSomeRes: 0 on
     * success, 8 when opRes is non-zero, and 13 on a timeout.
     */
    @Override
    public int kickSomeOne(long gid, int[] uids) {
        Log.v(TAG, "[GroupManager]kickSomeOne, gid=" + gid + ", myUid:" + (((long) this.mConfig.uid()) & 4294967295L) + ", killedUid:" + (((long) uids[0]) & 4294967295L));
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppKickUserFromGroupChat req = new PCS_AppKickUserFromGroupChat();
        req.appId = this.mConfig.appId();
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        req.kicker = this.mConfig.uid();
        req.seqId = nextSeq();
        req.vecTargets = uids2InviteInfos(uids);
        Vector<Integer> members = new Vector();
        for (int useid : uids) {
            members.add(Integer.valueOf(useid));
        }
        startKickGroupTimeout(req.seqId, gid, req.sid, members);
        // 520323 is the URI handled by handleAppKickUserFromGroupChatRes. Here too the timer was
        // armed before sending.
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(520067, req), 520323);
        Log.v(TAG, "[GroupManager]kick someone form group sid: " + (((long) req.sid) & 4294967295L) + ", kicker:" + (((long) req.kicker) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        return 0;
    }

    /**
     * This method and the media methods down to kickMediaChannel only log and delegate to
     * GroupCallImpl, which owns the call state. Their return codes come from it unchanged.
     */
    @Override
    public int startMediaGroupCall(long gid, int[] uids) {
        Log.v(TAG, "[GroupManager]startMediaGroupCall, gid=" + gid);
        return this.mGroupCallImpl.startMediaGroupCall(gid, uids);
    }

    @Override
    public int inviteMediaGroupCall(long gid, int sid, int[] uids) {
        Log.v(TAG, "[GroupManager]inviteMediaGroupCall, gid=" + gid);
        return this.mGroupCallImpl.inviteMediaGroupCall(gid, sid, uids);
    }

    @Override
    public int joinMediaGroupCall(long gid) {
        Log.v(TAG, "[GroupManager]joinMediaGroupCall, gid=" + gid);
        return this.mGroupCallImpl.joinMediaGroupCall(gid);
    }

    @Override
    public int leaveMediaGroupCall(long gid) {
        Log.v(TAG, "[GroupManager]leaveMediaGroupCall, gid=" + gid);
        return this.mGroupCallImpl.leaveMediaGroupCall(gid);
    }

    @Override
    public int answerMediaGroupCall(long gid, int sid, boolean isOk) {
        Log.v(TAG, "[GroupManager]answerMediaGroupCall, gid=" + gid);
        return this.mGroupCallImpl.answerMediaGroupCall(gid, sid, isOk);
    }

    @Override
    public int bindMediaGroupCall(int sid, int[] deviceType, int[] uids) {
        Log.v(TAG, "[GroupManager]bindMediaGroupCall, sid=" + (((long) sid) & 4294967295L));
        return this.mGroupCallImpl.bindMediaGroupCall(sid, deviceType, uids);
    }

    @Override
    public int joinMediaChannel(long gid, int deviceType) {
        Log.v(TAG, "[GroupManager]joinMediaChannel, gid=" + gid);
        return this.mGroupCallImpl.joinMediaChannel(gid, deviceType);
    }

    @Override
    public int regetMediaChannel(long gid, int deviceType) {
        return this.mGroupCallImpl.regetMediaChannel(gid, deviceType);
    }

    @Override
    public int leaveMediaChannel(long gid, int deviceType) {
        return this.mGroupCallImpl.leaveMediaChannel(gid, deviceType);
    }

    @Override
    public int kickMediaChannel(long gid, int deviceType, int[] uids) {
        return this.mGroupCallImpl.kickMediaChannel(gid, deviceType, uids);
    }

    /**
     * Sends without any network or connection check and records no pending entry or timer. The
     * reply on 19587 goes to handleGetGroupStatusRes whatever its seqId.
     */
    @Override
    public void pullGroupStatus(long gid) {
        PCS_GetGroupStatus req = new PCS_GetGroupStatus();
        req.gid = gid;
        req.seqId = nextSeq();
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(19331, req), 19587);
        Log.v(TAG, "[GroupManager]pullGroupChatStatus gid: " + req.gid + ", seqId:" + (((long) req.seqId) & 4294967295L));
    }

    @Override
    public void pullMeidaGroupInfo(long gid) {
        Log.v(TAG, "[GroupManager]pullMeidaGroupInfo, gid=" + gid);
        this.mGroupCallImpl.pullMeidaGroupInfo(gid);
    }

    /**
     * Fire-and-forget: it uses send, stores no pending entry, and returns before building the
     * message when gid is 0.
     */
    @Override
    public void subscribeGroupCall(long gid) {
        if (gid == 0) {
            Log.w(TAG, "[GroupManager]previous gid is 0, do not send subscribe message");
            return;
        }
        PCS_SubscribeMediaGroup groupCall = new PCS_SubscribeMediaGroup();
        groupCall.gid = gid;
        groupCall.reserve = 0;
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(21635, groupCall));
        Log.v(TAG, "subscribe group, gid=" + gid);
    }

    /**
     * lastGid picks the mode. A value of 0 asks for all of this user's groups (groupAttr 3,
     * answered by onFetchMyGroupsRes). Any other value pulls that group's members (groupAttr 0,
     * answered by onPullGroupMemberRes). In member mode an early failure also calls
     * onPullGroupMembersFailed, so the listener hears about it as well as the caller.
     */
    @Override
    public int fetchMyGroups(long lastGid) {
        PCS_GetUserGroupByNameV2 msg;
        Log.v(TAG, "[GroupManager]fetchMyGroups gid:" + lastGid);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            if (lastGid != 0) {
                onPullGroupMembersFailed(1, lastGid);
            }
            return 1;
        } else if (!this.mDataSource.isConnected()) {
            if (lastGid != 0) {
                onPullGroupMembersFailed(3, lastGid);
            }
            return 3;
        } else {
            msg = new PCS_GetUserGroupByNameV2();
            msg.appId = this.mConfig.appId();
            msg.uid = this.mConfig.uid();
            msg.userName = this.mConfig.name().getBytes();
            // For example, fetchMyGroups(0) sends groupAttr 3 with gid 0, and fetchMyGroups(g)
            // sends groupAttr 0 with gid g.
            if (lastGid == 0) {
                msg.groupAttr = (short) 3;
            } else {
                msg.groupAttr = (short) 0;
            }
            msg.gid = lastGid;
            msg.seqId = nextSeq();
            // The entry is recorded before ensureSend, and the reply comes back on 517251, which
            // batchFetchGroups shares.
            startGetUserGroupByNameV2Timeout(msg.seqId, lastGid, msg.groupAttr);
            Log.v(TAG, "fetchMyGroups uid:" + (((long) msg.uid) & 4294967295L) + ", appId:" + msg.appId + ", seqId:" + (((long) msg.seqId) & 4294967295L));
            this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(516995, msg), 517251);
            return 0;
        }
    }

    /**
     * Uses the same request type and reply URI as fetchMyGroups, with gid 0, groupAttr 0 and the
     * wanted gids in msg.gids. The listener receives code 0 and the gids rebuilt from the returned
     * groups, or 13 and the requested gids on a timeout. Failures before sending are only returned
     * as 1 or 3 and never reach the listener.
     */
    public int batchFetchGroups(long[] gids, IBatchFetchGroupsListener listener) {
        Log.v(TAG, "[GroupManager]batchFetchMyGroups.");
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        int i;
        PCS_GetUserGroupByNameV2 msg = new PCS_GetUserGroupByNameV2();
        msg.appId = this.mConfig.appId();
        msg.uid = this.mConfig.uid();
        msg.userName = this.mConfig.name().getBytes();
        msg.groupAttr = (short) 0;
        msg.gid = 0;
        msg.seqId = nextSeq();
        for (i = 0; i < gids.length; i++) {
            msg.gids.add(Long.valueOf(gids[i]));
        }
        Log.v(TAG, "[GroupManager]batchFetchMyGroups bb size:" + msg.size());
        startBatchGetUserGroupByNameV2Timeout(msg.seqId, gids, msg.groupAttr, listener);
        // Builds a space-separated gid list for the log only. For gids {10, 20} it is "10 20 ".
        String idsTxt = "";
        for (i = 0; i < gids.length; i++) {
            idsTxt = idsTxt + gids[i] + " ";
        }
        Log.v(TAG, "batchFetchMyGroups uid:" + (((long) msg.uid) & 4294967295L) + ", appId:" + msg.appId + ", seqId:" + (((long) msg.seqId) & 4294967295L) + ", gids:" + idsTxt);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(516995, msg), 517251);
        return 0;
    }

    public void clearNonExistentGroups(HashSet<Long> existentGids) {
        if (this.mGroupEventListener != null) {
        }
    }

    /**
     * option is set to 1, the same value handleUpdateGroupInfoNotify requires before it passes a
     * name notice on. The result comes through onUpdateGroupNameRes: 0 or 1 from opRes, or 13 with
     * a null name on a timeout.
     */
    @Override
    public int updateGroupName(long gid, byte[] groupName) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_UpdateGroupInfo req = new PCS_UpdateGroupInfo();
        req.appId = this.mConfig.appId();
        req.uid = this.mConfig.uid();
        req.option = (short) 1;
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        req.seqId = nextSeq();
        req.groupName = groupName;
        Log.v(TAG, "updateGroupName gid=" + gid + ", name=" + new String(groupName) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        startUpdateNameTimeout(req.seqId, gid, req.sid, new String(groupName));
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(512387, req), 512643);
        return 0;
    }

    /**
     * Asks for the names of several groups in one request. The reply handler reports whatever name
     * map comes back, not only the gids that were asked for.
     */
    @Override
    public int pullGroupName(long[] gids) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_GetGroupInfo req = new PCS_GetGroupInfo();
        req.appId = this.mConfig.appId();
        req.uid = this.mConfig.uid();
        req.option = (short) 1;
        for (long id : gids) {
            req.gids.add(Long.valueOf(id));
        }
        req.seqId = nextSeq();
        String idsTxt = "";
        for (int i = 0; i < gids.length; i++) {
            idsTxt = idsTxt + gids[i] + " ";
        }
        Log.v(TAG, "pullGroupName gids=" + idsTxt + ", seqId:" + (((long) req.seqId) & 4294967295L));
        startPullGroupNameTimeout(req.seqId, gids);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(512899, req), 513155);
        return 0;
    }

    /**
     * The role arrives as onGetGroupRole(gid, result) from the reply, or as onGetGroupRole(gid,
     * -1) when the timer fires first.
     */
    @Override
    public int getGroupRole(long gid) {
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppCheckGroupOwner req = new PCS_AppCheckGroupOwner();
        req.appId = this.mConfig.appId();
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        req.user = this.mConfig.uid();
        req.seqId = nextSeq();
        startCheckGroupOwnerTimeout(req.seqId, Long.valueOf(gid));
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(520579, req), 520835);
        Log.v(TAG, "checkGroupOwner form group sid: " + (((long) req.sid) & 4294967295L) + ", timestamp:" + (((long) req.timestamp) & 4294967295L) + ", seqId:" + (((long) req.seqId) & 4294967295L));
        return 0;
    }

    /**
     * Entry point for every registered URI. The boolean only decides whether a header is skipped
     * before decoding, and messages passed in this way are never marked offline.
     */
    @Override
    public void onData(int uri, ByteBuffer in, boolean isEncrypted) {
        Log.v(TAG, "onLineData uri=" + uri + " hasHead=" + isEncrypted);
        handleGroupSignal(uri, in, isEncrypted, false);
    }

    /**
     * Decodes by URI and calls one handler each. URIs without a branch are ignored. An
     * InvalidProtocolData during unmarshall only prints the trace, so a malformed reply leaves its
     * pending entry to the timer, which then reports 13. onData is the only caller here and passes
     * false for isOfflineMessage.
     */
    private void handleGroupSignal(int uri, ByteBuffer in, boolean isExternalMessage, boolean isOfflineMessage) {
        // The byte order is set before the header skip and unmarshalling, so every multi-byte
        // field is read little-endian.
        in.order(ByteOrder.LITTLE_ENDIAN);
        if (isExternalMessage) {
            IProtoHelper.skipHeader(in);
        }
        if (uri == 515203) {
            PCS_AppApplyCreateGroupChatRes res = new PCS_AppApplyCreateGroupChatRes();
            try {
                res.unmarshall(in);
                handleCreateGroupRes(res, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 516227) {
            PCS_AppApplyInviteGroupChat res = new PCS_AppApplyInviteGroupChat();
            try {
                res.unmarshall(in);
                handleInviteGroup(res, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 516483) {
            PCS_AppApplyInviteGroupChatRes res = new PCS_AppApplyInviteGroupChatRes();
            try {
                res.unmarshall(in);
                handleInviteGroupRes(res, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 4995) {
            PCS_LeaveGroupChat2 msg = new PCS_LeaveGroupChat2();
            try {
                msg.unmarshall(in);
                handleLeaveGroupV2(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 2691) {
            PCS_LeaveGroupChat msg = new PCS_LeaveGroupChat();
            try {
                msg.unmarshall(in);
                handleLeaveGroup(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 515971) {
            PCS_AppJoinGroupChatRes res = new PCS_AppJoinGroupChatRes();
            try {
                res.unmarshall(in);
                handleOnJoinGroupChatRes(res, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 520323) {
            PCS_AppKickUserFromGroupChatRes res = new PCS_AppKickUserFromGroupChatRes();
            try {
                res.unmarshall(in);
                Log.v(TAG, "recv PCS_AppKickUserFromGroupChatRes:" + res.toString());
                handleAppKickUserFromGroupChatRes(res, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 520835) {
            PCS_AppCheckGroupOwnerRes res = new PCS_AppCheckGroupOwnerRes();
            try {
                res.unmarshall(in);
                Log.v(TAG, "recv PCS_AppCheckGroupOwnerRes:" + res.toString());
                handleGetGroupRoleRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521347) {
            PCS_NotifiAppKickUserFromGroupChat msg = new PCS_NotifiAppKickUserFromGroupChat();
            try {
                msg.unmarshall(in);
                Log.v(TAG, "recv PCS_NotifiAppKickUserFromGroupChat:" + msg.toString());
                handleNotifiAppKickUserFromGroupChat(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 517251) {
            // The fetch reply serves both fetchMyGroups and batchFetchGroups.
            // handleFetchGroupResult tells them apart by the pending entry's type.
            PCS_GetUserGroupByNameResV2 res = new PCS_GetUserGroupByNameResV2();
            try {
                res.unmarshall(in);
                handleFetchGroupResult(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 513155) {
            PCS_GetGroupInfoRes res = new PCS_GetGroupInfoRes();
            try {
                res.unmarshall(in);
                handleFetchNameResult(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 512643) {
            PCS_UpdateGroupInfoRes res = new PCS_UpdateGroupInfoRes();
            try {
                res.unmarshall(in);
                handleUpdateNameResult(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521091) {
            PSS_UpdateGroupInfoNotify res = new PSS_UpdateGroupInfoNotify();
            try {
                res.unmarshall(in);
                handleUpdateGroupInfoNotify(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 19587) {
            PCS_GetGroupStatusRes res = new PCS_GetGroupStatusRes();
            try {
                res.unmarshall(in);
                handleGetGroupStatusRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 522371) {
            PUpdateGroupFlagRes res = new PUpdateGroupFlagRes();
            try {
                res.unmarshall(in);
                handleUpdateGroupFlagRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 521859) {
            PUpdateGroupRemarkRes res = new PUpdateGroupRemarkRes();
            try {
                res.unmarshall(in);
                handleUpdateGroupRemarkRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 522627) {
            PNotifyGroupUserInfo msg = new PNotifyGroupUserInfo();
            try {
                msg.unmarshall(in);
                handleNotifyGroupUserInfo(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 11395) {
            PCS_GroupChatStatus msg = new PCS_GroupChatStatus();
            try {
                // keeps the checked catch clause below legal
                if (false) {
                    throw (InvalidProtocolData) null;
                }
                msg.unmarshall(in);
                handleGroupChatStatusChange(msg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 525699) {
            PUpdateGroupExtensionRes msg = new PUpdateGroupExtensionRes();
            try {
                // keeps the checked catch clause below legal
                if (false) {
                    throw (InvalidProtocolData) null;
                }
                msg.unmarshall(in);
                handleUpdateGroupExtensionRes(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 526211) {
            PGetGroupExtensionRes msg = new PGetGroupExtensionRes();
            try {
                // keeps the checked catch clause below legal
                if (false) {
                    throw (InvalidProtocolData) null;
                }
                msg.unmarshall(in);
                handleGetGroupExtensionRes(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 526467) {
            PNotificationGroupExtension msg = new PNotificationGroupExtension();
            try {
                // keeps the checked catch clause below legal
                if (false) {
                    throw (InvalidProtocolData) null;
                }
                msg.unmarshall(in);
                handleNotifyGroupExtensionChange(msg, isOfflineMessage);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pure push with no pending entry: it passes on gid, the new extension and the sender.
     * Offline copies are only logged at error level.
     */
    private void handleNotifyGroupExtensionChange(PNotificationGroupExtension msg, boolean isOfflineMessage) {
        Log.verbose(TAG, this, msg.toString());
        if (isOfflineMessage) {
            Log.error(TAG, this, msg.toString());
        } else if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onNotifyGroupExtensionRes(msg.gid, msg.extension, msg.from);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps resCode 200 to 0 and any other value to 1. The extension comes from the reply, unlike
     * the update path, which reports the value that was sent.
     */
    private void handleGetGroupExtensionRes(PGetGroupExtensionRes res, boolean isOfflineMessage) {
        Log.verbose(TAG, this, res.toString());
        if (isOfflineMessage) {
            Log.error(TAG, this, res.toString());
            return;
        }
        OptionRequest option = stopOptionRequest(res.seqId);
        // stopOptionRequest has already removed the entry, so a seqId that belongs to another kind
        // of request also consumes that request's entry before this returns.
        if (option == null || !(option.infoObj instanceof GetGroupExtensionObjInfo)) {
            Log.error(TAG, this, "seqId(" + res.seqId + ") not find.");
            return;
        }
        int resCode = 0;
        if (res.resCode != 200) {
            resCode = 1;
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onPullGroupExtensionRes(resCode, res.gid, res.extension);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, a resCode of 403 is reported as code 1 together with the extension stored when
     * the update was sent.
     */
    private void handleUpdateGroupExtensionRes(PUpdateGroupExtensionRes res, boolean isOfflineMessage) {
        Log.verbose(TAG, this, res.toString());
        if (isOfflineMessage) {
            Log.error(TAG, this, res.toString());
            return;
        }
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null || !(option.infoObj instanceof UpdateGroupExtensionObjInfo)) {
            Log.error(TAG, this, "seqId(" + res.seqId + ") not find.");
            return;
        }
        UpdateGroupExtensionObjInfo info = (UpdateGroupExtensionObjInfo) option.infoObj;
        int resCode = 0;
        if (res.resCode != 200) {
            resCode = 1;
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onUpdateGroupExtensionRes(resCode, res.gid, info.extension);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds CreateGroupResInfo from the stored request and the reply. Offline replies are ignored
     * without touching the pending entry, which the timer later takes.
     */
    public void handleCreateGroupRes(PCS_AppApplyCreateGroupChatRes res, boolean isOffline) {
        Log.v(TAG, "[GroupManager]handleCreateGroupRes res=" + res.toString());
        if (!isOffline) {
            OptionRequest opt = stopOptionRequest(res.seqId);
            if (opt == null || !(opt.infoObj instanceof CreateGroupObjInfo)) {
                Log.v(TAG, "[GroupManager]handleCreateGroupRes return for seqId(" + res.seqId + ") not find.");
                return;
            }
            int i;
            CreateGroupObjInfo info = (CreateGroupObjInfo) opt.infoObj;
            CreateGroupResInfo obj = new CreateGroupResInfo();
            obj.mGroupName = info.groupName;
            obj.mGroupNo = info.groupNo;
            obj.mNumberLimit = res.numberLimit;
            // Result mapping: 788 passes through, any other non-200 becomes 1, and 200 becomes 0.
            // A reply of 200 with sid 0 is still reported as 1 because no group id can be built.
            // For example, resCode 200 with sid 0 gives 1 and an obj without a gid.
            int resultCode = 0;
            if (res.resCode == 788) {
                resultCode = 788;
            } else if (res.resCode != 200) {
                resultCode = 1;
            }
            if (res.sid == 0) {
                if (resultCode == 0) {
                    resultCode = 1;
                }
            } else {
                obj.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
                Log.e(TAG, "[GroupManager]handleCreateGroupRes gid=" + obj.mGid);
                obj.mSid = res.sid;
                obj.mTimeStamp = res.timestamp;
                // Each not-invited uid is removed from the stored members, so it is not listed as
                // a friend. Integer.valueOf makes this Vector.remove(Object), which removes by
                // value, instead of remove(int), which would remove by index.
                if (!(res.vecNotInvited == null || res.vecNotInvited.isEmpty())) {
                    obj.mNotFriendUids = new ArrayList();
                    obj.mNotFriendUserNames = new ArrayList();
                    Iterator it = res.vecNotInvited.iterator();
                    while (it.hasNext()) {
                        InviteInfo inviteInfo = (InviteInfo) it.next();
                        obj.mNotFriendUids.add(Integer.valueOf(inviteInfo.uid));
                        obj.mNotFriendUserNames.add(new String(inviteInfo.userName));
                        info.members.remove(Integer.valueOf(inviteInfo.uid));
                    }
                }
                // Blacklisted uids are listed separately and also removed from the stored members.
                if (!(res.vecBlacklist == null || res.vecBlacklist.isEmpty())) {
                    obj.mBlackUids = new ArrayList();
                    obj.mBlackUserNames = new ArrayList();
                    Iterator it = res.vecBlacklist.iterator();
                    while (it.hasNext()) {
                        InviteInfo inviteInfo = (InviteInfo) it.next();
                        obj.mBlackUids.add(Integer.valueOf(inviteInfo.uid));
                        obj.mBlackUserNames.add(new String(inviteInfo.userName));
                        info.members.remove(Integer.valueOf(inviteInfo.uid));
                    }
                }
                // The members left after both removals are the invitees that went through. For
                // example, members [5,7,8] with 7 not invited and 8 blacklisted leaves [5].
                if (info.members.size() > 0) {
                    obj.mFriendUserNames = new ArrayList();
                    for (i = 0; i < info.members.size(); i++) {
                        obj.mFriendUids.add(info.members.get(i));
                    }
                }
            }
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onCreatGroupRes(resultCode, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores invites made by this user and repeats flagged by the duplicate cleaner. The info is
     * built even for offline messages but delivered only online.
     */
    private void handleInviteGroup(PCS_AppApplyInviteGroupChat res, boolean isOffline) {
        Log.v(TAG, "[GroupManager]handleInviteGroup res=" + res.toString() + " offline=" + isOffline);
        // && short-circuits, so isDuplicateMsg is only asked about invites from other users, and
        // this user's own invites never reach the cleaner.
        if (res.invitor != this.mConfig.uid() && !this.mDuplicateCleaner.isDuplicateMsg(516227, res.seqId, res.invitor)) {
            Iterator it;
            InviteGroupInfo obj = new InviteGroupInfo();
            obj.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
            obj.mSid = res.sid;
            obj.mTimeStamp = res.timestamp;
            obj.mPreTime = res.pretime;
            obj.mSendTime = res.sendtime;
            // A send time of 0 is replaced with the local clock in milliseconds, so listeners
            // always receive a non-zero time.
            if (obj.mSendTime == 0) {
                obj.mSendTime = System.currentTimeMillis();
            }
            obj.mInvitor = res.invitor;
            obj.mGroupName = new String(res.groupName);
            obj.mFriendUids = new ArrayList();
            obj.mFriendUserNames = new ArrayList();
            it = res.vecInvites.iterator();
            while (it.hasNext()) {
                InviteInfo inviteInfo = (InviteInfo) it.next();
                obj.mFriendUids.add(Integer.valueOf(inviteInfo.uid));
                obj.mFriendUserNames.add(new String(inviteInfo.userName));
            }
            if (this.mGroupEventListener != null && !isOffline) {
                try {
                    this.mGroupEventListener.onInviteGroup(obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same result mapping as creation: 788 is kept, any other non-200 becomes 1, and sid
     * 0 forces 1. Friends are worked out from the uids stored with the request, minus the
     * not-invited and blacklisted ones.
     */
    public void handleInviteGroupRes(PCS_AppApplyInviteGroupChatRes res, boolean isOffline) {
        Log.v(TAG, "[GroupManager]handleInviteGroupRes res=" + res.toString());
        if (!isOffline) {
            OptionRequest opt = stopOptionRequest(res.seqId);
            if (opt == null || !(opt.infoObj instanceof InviteGroupObjInfo)) {
                Log.v(TAG, "[GroupManager]handleInviteGroupRes return for seqId(" + res.seqId + ") not find.");
                return;
            }
            int resultCode;
            InviteGroupObjInfo info = (InviteGroupObjInfo) opt.infoObj;
            InviteGroupResInfo obj = new InviteGroupResInfo();
            obj.mNumberLimit = res.numberLimit;
            if (res.resCode == 788) {
                resultCode = 788;
            } else if (res.resCode != 200) {
                resultCode = 1;
            } else {
                resultCode = 0;
            }
            if (res.sid == 0) {
                if (resultCode == 0) {
                    resultCode = 1;
                }
            } else {
                obj.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
                obj.mSid = res.sid;
                obj.mTimeStamp = res.timestamp;
                // Copies the uids out of the stored InviteInfo vector into an ArrayList. The
                // removals below pass Integer objects, so they remove by value. For example,
                // invited [3,4,6] with 4 not invited leaves friends [3,6].
                List<Integer> invites = new ArrayList();
                for (int i = 0; i < info.inviteMemberInfos.size(); i++) {
                    invites.add(Integer.valueOf(((InviteInfo) info.inviteMemberInfos.get(i)).uid));
                }
                obj.mNotFriendUids = new ArrayList();
                obj.mNotFriendUserNames = new ArrayList();
                Iterator it = res.vecNotInvited.iterator();
                while (it.hasNext()) {
                    InviteInfo inviteInfo = (InviteInfo) it.next();
                    String name = new String(inviteInfo.userName);
                    obj.mNotFriendUids.add(Integer.valueOf(inviteInfo.uid));
                    obj.mNotFriendUserNames.add(name);
                    invites.remove(Integer.valueOf(inviteInfo.uid));
                }
                obj.mBlackUids = new ArrayList();
                obj.mBlackUserNames = new ArrayList();
                it = res.vecBlacklist.iterator();
                while (it.hasNext()) {
                    InviteInfo inviteInfo = (InviteInfo) it.next();
                    String name = new String(inviteInfo.userName);
                    obj.mBlackUids.add(Integer.valueOf(inviteInfo.uid));
                    obj.mBlackUserNames.add(name);
                    invites.remove(Integer.valueOf(inviteInfo.uid));
                }
                // The remaining uids become mFriendUids in the order they were invited.
                obj.mFriendUids = new ArrayList();
                it = invites.iterator();
                while (it.hasNext()) {
                    Integer inviteInfo2 = (Integer) it.next();
                    obj.mFriendUids.add(inviteInfo2);
                }
            }
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onInviteGroupRes(resultCode, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a member leaving a group identified by gid. The sid is derived from that gid, and
     * both times are set from the local clock. The duplicate check runs before the offline test.
     */
    public void handleLeaveGroupV2(PCS_LeaveGroupChat2 msg, boolean isOfflineMessage) {
        Log.v(TAG, "[GroupManager]handleLeaveGroupV2: uid=" + (((long) msg.m_stLeaver) & 4294967295L) + ", gid=" + msg.m_gid);
        if (!this.mDuplicateCleaner.isDuplicateMsg(4995, msg.m_seqId, msg.m_stLeaver) && !isOfflineMessage) {
            LeaveGroupInfo obj = new LeaveGroupInfo();
            obj.mGid = msg.m_gid;
            obj.mSid = ChatUtils.getSidFromChatId(obj.mGid);
            obj.mLeaver = msg.m_stLeaver;
            obj.mPreTime = System.currentTimeMillis();
            obj.mSendTime = obj.mPreTime;
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onLeaveGroup(obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This format has only a sid, so mGid is set to 0. pretime and sendtime come from the message,
     * and a sendtime of 0 is replaced with the local clock.
     */
    public void handleLeaveGroup(PCS_LeaveGroupChat msg, boolean isOfflineMessage) {
        Log.v(TAG, "[GroupManager]handleLeaveGroup: uid=" + (((long) msg.m_stLeaver) & 4294967295L) + ", sid=" + msg.m_sid + ", offline=" + isOfflineMessage);
        if (!this.mDuplicateCleaner.isDuplicateMsg(2691, msg.m_seqId, msg.m_stLeaver)) {
            LeaveGroupInfo obj = new LeaveGroupInfo();
            obj.mGid = 0;
            obj.mSid = msg.m_sid;
            obj.mLeaver = msg.m_stLeaver;
            obj.mPreTime = msg.m_pretime;
            obj.mSendTime = msg.m_sendtime;
            if (obj.mSendTime == 0) {
                obj.mSendTime = System.currentTimeMillis();
            }
            if (this.mGroupEventListener != null && !isOfflineMessage) {
                try {
                    this.mGroupEventListener.onLeaveGroup(obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the gid rebuilt from the reply's sid and timestamp, with code 0 when opRes is 0 and
     * 8 otherwise. Offline replies are skipped and their entry is left to the timer.
     */
    public void handleAppKickUserFromGroupChatRes(PCS_AppKickUserFromGroupChatRes res, boolean isOffline) {
        Log.v(TAG, "[GroupManager]handleAppKickUserFromGroupChatRes seqId:" + (((long) res.seqId) & 4294967295L));
        if (!isOffline) {
            OptionRequest option = stopOptionRequest(res.seqId);
            if (option == null || !(option.infoObj instanceof KickGroupObjInfo)) {
                Log.v(TAG, "[GroupManager]handleAppKickUserFromGroupChatRes return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
                return;
            }
            KickGroupObjInfo info = (KickGroupObjInfo) option.infoObj;
            KickUserResInfo obj = new KickUserResInfo();
            obj.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
            obj.mSid = res.sid;
            int resultCode = 0;
            if (res.opRes != 0) {
                resultCode = 8;
            }
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onKickSomeRes(resultCode, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes no offline flag, so every reply with a matching Long entry is reported. res.result is
     * passed on unchanged as the role, alongside a gid rebuilt from sid and timestamp.
     */
    public void handleGetGroupRoleRes(PCS_AppCheckGroupOwnerRes res) {
        Log.v(TAG, "[GroupManager]handleGetGroupRoleRes");
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null || !(option.infoObj instanceof Long)) {
            Log.v(TAG, "[GroupManager]handleGetGroupRoleRes return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onGetGroupRole(ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp), res.result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips notices in which this user is the admin; the kicker learns the outcome through
     * onKickSomeRes. ensureGroupExist runs for offline notices too, but only online ones reach the
     * listener.
     */
    private void handleNotifiAppKickUserFromGroupChat(PCS_NotifiAppKickUserFromGroupChat msg, boolean isOffline) {
        Log.v(TAG, "[GroupManager]handleNotifiAppKickUserFromGroupChat kickedUid:" + (((long) msg.kickedUid) & 4294967295L) + ", admin:" + (((long) msg.admin) & 4294967295L) + ", offline=" + isOffline);
        if (msg.admin != this.mConfig.uid()) {
            ensureGroupExist(msg.sid, msg.timestamp);
            NotifyKickedInfo obj = new NotifyKickedInfo();
            obj.mGid = ChatUtils.genChatIdBySidTimestamp(msg.sid, msg.timestamp);
            obj.mSid = msg.sid;
            obj.mKickedUid = msg.kickedUid;
            obj.mAdmin = msg.admin;
            obj.mPreTime = msg.pretime;
            obj.mSendTime = msg.sendtime;
            if (obj.mSendTime == 0) {
                obj.mSendTime = System.currentTimeMillis();
            }
            if (this.mGroupEventListener != null && !isOffline) {
                try {
                    this.mGroupEventListener.onNotifyKicked(obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared handler for the fetchMyGroups and batchFetchGroups replies. In order, it filters
     * duplicates, takes the pending entry, and sends every member's uid and name to the name
     * cache. It then branches on the entry: the batch listener, a member pull for groupAttr 0, or
     * the full group list for groupAttr 3.
     */
    private void handleFetchGroupResult(PCS_GetUserGroupByNameResV2 res) {
        Log.v(TAG, "[GroupManager]handleFetchGroupResult groups size:" + (res.groups == null ? 0 : res.groups.size()) + " seqId:" + (((long) res.seqId) & 4294967295L));
        // The duplicate check comes before stopOptionRequest, so a repeated reply returns without
        // consuming a pending entry.
        if (this.mDuplicateCleaner.isDuplicateMsg(517251, res.seqId, this.mConfig.uid())) {
            return;
        }
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null) {
            Log.v(TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        boolean isBatch = false;
        short groupAttr = (short) 0;
        BatchGetUserGroupByNameV2ObjInfo bInfo = null;
        // An entry of any other type leaves isBatch false and groupAttr 0, so it falls into the
        // member-pull branch whenever groups is non-empty.
        if (option.infoObj instanceof GetUserGroupByNameV2ObjInfo) {
            groupAttr = ((GetUserGroupByNameV2ObjInfo) option.infoObj).groupAttr;
        } else if (option.infoObj instanceof BatchGetUserGroupByNameV2ObjInfo) {
            bInfo = (BatchGetUserGroupByNameV2ObjInfo) option.infoObj;
            isBatch = true;
        }
        if (this.mGroupEventListener != null) {
        }
        // The name cache update covers every group in the reply and keeps uids that appear in more
        // than one group. For example, groups with members {1,2} and {2,3} send uids [1,2,2,3]
        // with matching names, in the maps' iteration order. A null userName becomes an empty
        // string.
        if (this.mGroupEventListener != null) {
            List<Integer> uid = new ArrayList();
            List<String> nickname = new ArrayList();
            Iterator<PGroupInfos> iter = res.groups.iterator();
            while (iter.hasNext()) {
                PGroupInfos group = iter.next();
                for (Map.Entry<Integer, GroupUserInfo> entry : group.mUids.entrySet()) {
                    uid.add(entry.getKey());
                    nickname.add(new String(entry.getValue().userName == null ? "".getBytes() : entry.getValue().userName));
                }
            }
            // Unboxes the collected uids into the int array the listener interface takes. i marks
            // the next free slot.
            int[] otherUidGroups = new int[uid.size()];
            int i = 0;
            Iterator<Integer> uidIter = uid.iterator();
            while (uidIter.hasNext()) {
                otherUidGroups[i] = uidIter.next().intValue();
                i++;
            }
            try {
                this.mGroupEventListener.onUpdateUidNameCache(otherUidGroups, nickname.toArray(new String[nickname.size()]));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A batch reply returns gids rebuilt from each group's sid and timestamp, in reply order.
        // An empty reply passes null rather than an empty array.
        if (isBatch) {
            long[] newGids = null;
            if (res.groups.size() > 0) {
                newGids = new long[res.groups.size()];
                int i = 0;
                Iterator it = res.groups.iterator();
                while (it.hasNext()) {
                    PGroupInfos infos = (PGroupInfos) it.next();
                    int nextIndex = i + 1;
                    newGids[i] = ChatUtils.genChatIdBySidTimestamp(infos.mSid, infos.mTimestamp);
                    i = nextIndex;
                }
            }
            bInfo.l.onBatchFetchGroups(0, newGids);
        } else if (groupAttr == (short) 0 && res.groups.size() > 0) {
            int sid = res.groups.get(0).mSid;
            int timestamp = res.groups.get(0).mTimestamp;
            GroupMemberStateInfo obj = new GroupMemberStateInfo();
            obj.mGid = ChatUtils.genChatIdBySidTimestamp(sid, timestamp);
            obj.mSid = sid;
            obj.mGroupName = new String(res.groups.get(0).mGroupName);
            obj.mFlag = 2;
            obj.mMembers = new ArrayList();
            for (Map.Entry<Integer, GroupUserInfo> entry : res.groups.get(0).mUids.entrySet()) {
                GroupMemberInner memIner = new GroupMemberInner();
                memIner.mUserUid = entry.getKey().intValue();
                memIner.mUserName = new String(entry.getValue().userName == null ? "".getBytes() : entry.getValue().userName);
                memIner.mAlias = new String(entry.getValue().remark == null ? "".getBytes() : entry.getValue().remark);
                // The role defaults to actor. The 262144 bit is tested before the 131072 bit, so a
                // flag with both set, 393216, gives ROLE_CREATOR.
                memIner.mRole = GroupRole.ROLE_ACTOR;
                if ((entry.getValue().flag & 262144) > 0) {
                    memIner.mRole = GroupRole.ROLE_CREATOR;
                } else if ((entry.getValue().flag & 131072) > 0) {
                    memIner.mRole = GroupRole.ROLE_ADMIN;
                }
                obj.mMembers.add(memIner);
            }
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onPullGroupMemberRes(0, obj);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (groupAttr == (short) 3) {
            UserGroupInfo[] groups = new UserGroupInfo[res.groups.size()];
            if (!(res.groups == null || res.groups.isEmpty())) {
                int i = 0;
                Iterator it = res.groups.iterator();
                while (it.hasNext()) {
                    PGroupInfos group = (PGroupInfos) it.next();
                    // index holds the current slot and i moves on after each group, so the array
                    // fills in reply order.
                    int index = i;
                    groups[index] = new UserGroupInfo();
                    groups[index].mGid = ChatUtils.genChatIdBySidTimestamp(group.mSid, group.mTimestamp);
                    groups[index].mSid = group.mSid;
                    groups[index].mTimeStamp = group.mTimestamp;
                    groups[index].mGroupAttr = group.mGroupAttr;
                    groups[index].mGroupName = new String(group.mGroupName);
                    groups[index].mMemberList = new ArrayList();
                    for (Map.Entry<Integer, GroupUserInfo> entry : group.mUids.entrySet()) {
                        GroupMemberInner memIner = new GroupMemberInner();
                        memIner.mUserUid = entry.getKey().intValue();
                        memIner.mUserName = new String(entry.getValue().userName == null ? "".getBytes() : entry.getValue().userName);
                        memIner.mAlias = new String(entry.getValue().remark == null ? "".getBytes() : entry.getValue().remark);
                        memIner.mRole = GroupRole.ROLE_ACTOR;
                        // Applies the same role rule as the member branch: the creator bit wins
                        // over the admin bit, and actor is the default.
                        if ((entry.getValue().flag & 262144) > 0) {
                            memIner.mRole = GroupRole.ROLE_CREATOR;
                        } else if ((entry.getValue().flag & 131072) > 0) {
                            memIner.mRole = GroupRole.ROLE_ADMIN;
                        }
                        groups[index].mMemberList.add(memIner);
                    }
                    Log.i(TAG, "[groupManager]group sid:" + (((long) group.mSid) & 4294967295L) + " , timestamp:" + (((long) group.mTimestamp) & 4294967295L) + ", name:" + new String(group.mGroupName) + ", groupAttr:" + group.mGroupAttr);
                    i = index + 1;
                }
            }
            Log.error(TAG, this, "mGroupEventListener = " + this.mGroupEventListener);
            if (this.mGroupEventListener != null) {
                try {
                    this.mGroupEventListener.onFetchMyGroupsRes(0, groups);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The pending entry is removed, but, unlike the other reply handlers, the result is delivered
     * whether or not an entry was found. A reply that arrives after the timeout therefore reaches
     * the listener after its code 13.
     */
    private void handleFetchNameResult(PCS_GetGroupInfoRes res) {
        Log.v(TAG, "[GroupManager]handleFetchNameResult seqId:" + (((long) res.seqId) & 4294967295L));
        if (this.mDuplicateCleaner.isDuplicateMsg(513155, res.seqId, this.mConfig.uid())) {
            return;
        }
        stopOptionRequest(res.seqId);
        long[] gids = null;
        String[] groupName = null;
        // With an empty map both arrays stay null and the listener still receives code 0.
        // Otherwise gids and names line up by index in the map's iteration order, and null or
        // empty names become empty strings.
        if (!res.groupNames.isEmpty()) {
            gids = new long[res.groupNames.size()];
            groupName = new String[res.groupNames.size()];
            int i = 0;
            for (Map.Entry<Long, byte[]> entry : res.groupNames.entrySet()) {
                gids[i] = entry.getKey().longValue();
                if (entry.getValue() == null || entry.getValue().length <= 0) {
                    groupName[i] = new String();
                } else {
                    groupName[i] = new String(entry.getValue());
                }
                Log.i(TAG, "[group]gid:" + (entry.getKey().longValue() & ~0L) + ", name:" + groupName[i]);
                i++;
            }
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onPullGroupNameRes(0, gids, groupName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reply is filtered for duplicates, then matched to its UpdateNameObjInfo. opRes 0 maps to
     * 0 and anything else to 1. The stored name is reported with a gid rebuilt from sid and
     * timestamp.
     */
    private void handleUpdateNameResult(PCS_UpdateGroupInfoRes res) {
        Log.v(TAG, "[GroupManager]handleUpdateNameResult seqId:" + (((long) res.seqId) & 4294967295L));
        if (this.mDuplicateCleaner.isDuplicateMsg(512643, res.seqId, this.mConfig.uid())) {
            return;
        }
        Log.v(TAG, "updateGroupName gid=" + ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp) + ", opRes=" + res.opRes);
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null || !(option.infoObj instanceof UpdateNameObjInfo)) {
            Log.v(TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        UpdateNameObjInfo info = (UpdateNameObjInfo) option.infoObj;
        int resultCode = res.opRes == 0 ? 0 : 1;
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onUpdateGroupNameRes(resultCode, ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp), info.groupName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleUpdateGroupInfoNotify(PSS_UpdateGroupInfoNotify res) {
        Log.v(TAG, "[GroupManager]handleUpdateGroupInfoNotify notify:" + res.toString());
        // Passes on a name change made by someone else. The notice is dropped if the uid is this
        // user, if option is not 1, or if no listener is set. For example, option 1 from another
        // uid is passed on.
        if (!(res.uid == this.mConfig.uid() || res.option != (short) 1 || this.mGroupEventListener == null)) {
            try {
                this.mGroupEventListener.onUpdateNameNotify(ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp), res.groupName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no seqId matching here: every status reply is forwarded with gid, sid and status as
     * received.
     */
    private void handleGetGroupStatusRes(PCS_GetGroupStatusRes res) {
        Log.v(TAG, "[GroupManager] handleGetGroupStatusRes: gid=" + res.gid + ", sid=" + (((long) res.sid) & 4294967295L) + ", status=" + res.status);
        GroupStateInfo obj = new GroupStateInfo();
        obj.mGid = res.gid;
        obj.mSid = res.sid;
        obj.mState = res.status;
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onGroupStateChange(obj);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent with send rather than ensureSend. The outcome comes through onJoinGroupRes: 0 and the
     * gid on success, 16 and gid 0 when opRes is non-zero, or 13 and the requested gid on a
     * timeout.
     */
    @Override
    public int requestJoinGroup(long gid) {
        Log.v(TAG, "[GroupManager]requestJoinGroup gid:" + gid);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PCS_AppJoinGroupChat req = new PCS_AppJoinGroupChat();
        req.appId = this.mConfig.appId();
        req.uid = this.mConfig.uid();
        req.userName = this.mConfig.name().getBytes();
        req.seqId = nextSeq();
        req.sid = ChatUtils.getSidFromChatId(gid);
        req.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        Log.v(TAG, "requestJoinGroup req=" + req.toString());
        startJoinGroupTimeout(req.seqId, Long.valueOf(gid));
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(515715, req));
        return 0;
    }

    /**
     * Converts sid and timestamp to a gid and hands it to the long overload.
     */
    public void ensureGroupExist(int sid, int timestamp) {
        ensureGroupExist(ChatUtils.genChatIdBySidTimestamp(sid, timestamp));
    }

    public void ensureGroupExist(long gid) {
    }

    /**
     * Questions about incoming calls go straight to GroupCallImpl, which holds that state.
     */
    @Override
    public int getIncomingGroupCallSid(long gid) {
        return this.mGroupCallImpl.getIncomingGroupCallSid(gid);
    }

    @Override
    public int getIncomingGroupCallInviter(long gid) {
        return this.mGroupCallImpl.getIncomingGroupCallInviter(gid);
    }

    /**
     * Returns false without delegating when GroupCallImpl is null.
     */
    @Override
    public boolean onUIPing(long gid) {
        return this.mGroupCallImpl != null ? this.mGroupCallImpl.onUIPing(gid) : false;
    }

    public void subscribeCurrentGroupCall() {
        if (this.mGroupCallImpl != null) {
            this.mGroupCallImpl.subscribeGroupCall();
        }
    }

    /**
     * Busy here means that GroupCallImpl reports isWorking. Null is treated as not busy.
     */
    public boolean isGroupCallBusy() {
        return this.mGroupCallImpl != null ? this.mGroupCallImpl.isWorking() : false;
    }

    /**
     * uids are sent only for flag 131072 with a non-empty array. Flag 65536 records just this
     * user's uid for the callback without sending any uids, and any other flag records null. For
     * example, flag 65536 with uids {4,5} sends no uids and later reports [ownUid].
     */
    @Override
    public int updateGroupFlag(long gid, int group_flag, int opType, int[] uids) {
        Log.v(TAG, "[GroupManager]updateGroupFlag, gid=" + gid + ", flag:" + group_flag + ", opType:" + opType);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PUpdateGroupFlag req = new PUpdateGroupFlag();
        req.appId = this.mConfig.appId();
        req.seqId = nextSeq();
        req.gid = gid;
        req.group_flag = group_flag;
        // opType is narrowed to short, so a value of 65537 is sent as 1, while the callback still
        // reports the original int from the entry.
        req.update_op = (short) opType;
        int[] updateGroupFlagUids = null;
        if (group_flag == 131072 && uids != null && uids.length > 0) {
            updateGroupFlagUids = new int[uids.length];
            int i = 0;
            for (int uid : uids) {
                req.uids.add(Integer.valueOf(uid));
                updateGroupFlagUids[i] = uid;
                i++;
            }
        } else if (group_flag == 65536) {
            updateGroupFlagUids = new int[]{this.mConfig.uid()};
        }
        startUpdateGroupFlagTimeout(req.seqId, gid, group_flag, opType, updateGroupFlagUids);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(522115, req), 522371);
        Log.v(TAG, "[GroupManager]updateGroupFlag " + req.toString());
        return 0;
    }

    /**
     * resCode 200 gives 0 and anything else gives 1. gid, flag, opType and uids come from the
     * stored request, and the uids may be null.
     */
    private void handleUpdateGroupFlagRes(PUpdateGroupFlagRes res) {
        Log.v(TAG, "[GroupManager]handleUpdateGroupFlagRes res=" + res.toString());
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null || !(option.infoObj instanceof UpdateGroupFlagObjInfo)) {
            Log.v(TAG, "[GroupManager]response return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
            return;
        }
        UpdateGroupFlagObjInfo infoObj = (UpdateGroupFlagObjInfo) option.infoObj;
        int resultCode = res.resCode == 200 ? 0 : 1;
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onUpdateGroupFlagRes(resultCode, infoObj.gid, infoObj.flag, infoObj.opType, infoObj.updateGroupFlagUids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * groupAlias must not be null, since getBytes is called on it. The bytes use the platform
     * default charset, while the callback reports the stored String.
     */
    @Override
    public int updateGroupAlias(long gid, String groupAlias) {
        Log.v(TAG, "[GroupManager]updateGroupAlias, gid=" + (~0L & gid) + ", groupAlias:" + groupAlias);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PUpdateGroupRemark req = new PUpdateGroupRemark();
        req.appId = this.mConfig.appId();
        req.seqId = nextSeq();
        req.gid = gid;
        req.remark = groupAlias.getBytes();
        startUpdateGroupAliasTimeout(req.seqId, gid, groupAlias);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(521603, req), 521859);
        Log.v(TAG, "updateGroupAlias " + req.toString());
        return 0;
    }

    /**
     * The extension travels as a String in the request and is also kept in the entry for the
     * callback. Unlike the alias request, no appId is set.
     */
    @Override
    public int updateGroupExtension(long gid, String extension) {
        Log.verbose(TAG, this, "[GroupManager]updateGroupExtension, gid=" + (~0L & gid) + ", extension:" + extension);
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PUpdateGroupExtension req = new PUpdateGroupExtension();
        req.gid = gid;
        req.seqId = nextSeq();
        req.extension = extension;
        startUpdateGroupExtensionTimeout(req.seqId, gid, extension);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(525443, req), 525699);
        Log.verbose(TAG, this, req.toString());
        return 0;
    }

    /**
     * Only gid and seqId are sent. The reply on 526211 carries the extension that
     * handleGetGroupExtensionRes passes on.
     */
    @Override
    public int pullGroupExtension(long gid) {
        Log.verbose(TAG, this, "[GroupManager]pullGroupExtension, gid=" + (~0L & gid));
        if (!Utils.isNetworkAvailable(this.mContext)) {
            return 1;
        }
        if (!this.mDataSource.isConnected()) {
            return 3;
        }
        PGetGroupExtension req = new PGetGroupExtension();
        req.gid = gid;
        req.seqId = nextSeq();
        startGetGroupExtensionTimeout(req.seqId, gid);
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(525955, req), 526211);
        Log.verbose(TAG, this, req.toString());
        return 0;
    }

    /**
     * For alias replies, 200 maps to 0 and anything else to 1. gid and alias come from the stored
     * entry, not from the reply.
     */
    private void handleUpdateGroupRemarkRes(PUpdateGroupRemarkRes res) {
        Log.v(TAG, "handleUpdateGroupRemarkRes res=" + res.toString());
        OptionRequest option = stopOptionRequest(res.seqId);
        if (option == null || !(option.infoObj instanceof UpdateGroupAliasObjInfo)) {
            Log.v(TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId(" + res.seqId + ") not find.");
            return;
        }
        UpdateGroupAliasObjInfo infoObj = (UpdateGroupAliasObjInfo) option.infoObj;
        int resultCode = res.resCode == 200 ? 0 : 1;
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onUpdateGroupAliasRes(resultCode, infoObj.gid, infoObj.alias);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only online replies for this user's own uid are handled. The entry is removed before the
     * listener check, so even with no listener set the timer is stopped from reporting.
     */
    private void handleOnJoinGroupChatRes(PCS_AppJoinGroupChatRes res, boolean isOfflineMessage) {
        Log.v(TAG, "handleOnJoinGroupChatRes PCS_AppJoinGroupChatRes:" + res.toString());
        if (!isOfflineMessage && res.uid == this.mConfig.uid()) {
            int resultCode = 0;
            OptionRequest option = stopOptionRequest(res.seqId);
            if (option == null || !(option.infoObj instanceof Long)) {
                Log.v(TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId(" + (((long) res.seqId) & 4294967295L) + ") not find.");
                return;
            }
            if (this.mGroupEventListener != null) {
                long gid = 0;
                if (res.opRes == 0) {
                    gid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
                } else {
                    resultCode = 16;
                }
                try {
                    this.mGroupEventListener.onJoinGroupRes(resultCode, gid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes on per-member flag and remark changes for one gid as an array, always with code 0.
     * ensureGroupExist runs first, and the offline flag is not consulted. The array order follows
     * the map's iteration order.
     */
    private void handleNotifyGroupUserInfo(PNotifyGroupUserInfo msg, boolean isOfflineMessage) {
        Log.v(TAG, "handleNotifyGroupUserInfo msg=" + msg.toString());
        ensureGroupExist(msg.gid);
        List<NotifyGroupFlag> list = new ArrayList();
        for (Map.Entry<Integer, PGroupUserInfo> entry : msg.infos.entrySet()) {
            NotifyGroupFlag obj = new NotifyGroupFlag();
            obj.uid = entry.getKey().intValue();
            obj.flag = entry.getValue().flag;
            obj.remark = entry.getValue().remark;
            list.add(obj);
        }
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onNotifyGroupFlag(0, msg.gid, list.toArray(new NotifyGroupFlag[list.size()]));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the sid and status from the push. No gid is built here, so listeners receive a sid.
     */
    private void handleGroupChatStatusChange(PCS_GroupChatStatus msg) {
        Log.verbose(TAG, this, msg.toString());
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onNotifyGroupChatStatusChange(msg.m_sid, msg.m_status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the MSG_DIRECTION argument's intValue and the MSG_FAILED_REASON argument's longValue
     * to the listener, in that order.
     */
    public void handleOnGroupMessage(YYMessage yyMessage, MSG_DIRECTION newMessage, MSG_FAILED_REASON sendDirection) {
        Log.verbose(TAG, this, "");
        if (this.mGroupEventListener != null) {
            try {
                this.mGroupEventListener.onNotifyMessageEvent(yyMessage, newMessage.intValue(), sendDirection.longValue());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending data for batchFetchGroups: the requested gids for the timeout callback, and the
     * listener l that receives both outcomes.
     */
    static class BatchGetUserGroupByNameV2ObjInfo {
        long[] gids;
        short groupAttr;
        GroupManager.IBatchFetchGroupsListener l;
    }

    /**
     * members holds Integer uids in a raw Vector, which handleCreateGroupRes trims in place while
     * building its result.
     */
    static class CreateGroupObjInfo {
        String groupName;
        int groupNo;
        Vector members = new Vector();
    }

    static class GetGroupExtensionObjInfo {
        public long gid;
    }

    static class GetGroupInfoObjInfo {
        long[] gids;
    }

    static class GetUserGroupByNameV2ObjInfo {
        long gid;
        short groupAttr;
    }

    /**
     * Called directly on the thread that handles the reply or runs the timer, not across the
     * binder, so it declares no RemoteException.
     */
    public static interface IBatchFetchGroupsListener {
        void onBatchFetchGroups(int resCode, long[] gids);
    }

    /**
     * 内部保存任务的相应数据，为任务回调服务的
     */
    static class InviteGroupObjInfo {
        long gid;
        Vector inviteMemberInfos;
        int sid;
    }

    /**
     * 内部保存任务的相应数据，为任务回调服务的
     */
    static class KickGroupObjInfo {
        long gid;
        Vector kickMembers;
        int sid;
    }

    static class LeaveGroupObjInfo {
        long gid;
        int sid;
    }

    /**
     * The runtime type of infoObj identifies which request an entry belongs to. Every handler and
     * timer checks it with instanceof before casting.
     */
    static class OptionRequest {
        Object infoObj;
        int seq;    // uint
    }

    static class UpdateGroupAliasObjInfo {
        String alias;
        long gid;
    }

    static class UpdateGroupExtensionObjInfo {
        public String extension;
        public long gid;
    }

    /**
     * updateGroupFlagUids is null when updateGroupFlag recorded no uids for the flag value it was
     * given.
     */
    static class UpdateGroupFlagObjInfo {
        int flag;
        long gid;
        int opType;
        int[] updateGroupFlagUids;
    }

    static class UpdateNameObjInfo {
        long gid;
        String groupName;
        int sid;
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class CreateGroupOutTimer implements Runnable {

        /**
         * The outer manager, through which the posted runnable reaches the pending map and the
         * listener.
         */
        final GroupManager this$0;
        /**
         * seqId of the request that this runnable guards.
         */
        final int val$kSeqId;

        CreateGroupOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            // Removes the entry under the same lock as stopOptionRequest. If the reply already
            // took it, the result is null and the runnable does nothing.
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.CreateGroupObjInfo)) {
                    Log.e("lorlator-group", "[GroupManager]startCreateGroupTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    try {
                        GroupManager.CreateGroupObjInfo objInfo = (GroupManager.CreateGroupObjInfo) obj;
                        CreateGroupResInfo createGroupResInfo = new CreateGroupResInfo();
                        createGroupResInfo.mGroupNo = objInfo.groupNo;
                        if (this.this$0.mGroupEventListener != null) {
                            // The timeout result 13 carries only groupNo, which is how the caller
                            // tells which createGroup call timed out.
                            this.this$0.mGroupEventListener.onCreatGroupRes(13, createGroupResInfo);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class InviteGroupOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        InviteGroupOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                // Same removal under the map lock. Whichever of this and handleInviteGroupRes
                // removes the entry first is the only one that reports.
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.InviteGroupObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startInviteGroupTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    try {
                        GroupManager.InviteGroupObjInfo objInfo = (GroupManager.InviteGroupObjInfo) obj;
                        InviteGroupResInfo inviteRes = new InviteGroupResInfo();
                        inviteRes.mGid = objInfo.gid;
                        inviteRes.mSid = objInfo.sid;
                        if (this.this$0.mGroupEventListener != null) {
                            // Code 13 with only gid and sid filled in. The friend and blacklist
                            // fields are left unset.
                            this.this$0.mGroupEventListener.onInviteGroupRes(13, inviteRes);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class KickGroupOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        KickGroupOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.KickGroupObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startKickGroupTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    try {
                        GroupManager.KickGroupObjInfo objInfo = (GroupManager.KickGroupObjInfo) obj;
                        KickUserResInfo kickRes = new KickUserResInfo();
                        kickRes.mGid = objInfo.gid;
                        kickRes.mSid = objInfo.sid;
                        if (this.this$0.mGroupEventListener != null) {
                            // Code 13 with the stored gid and sid, the same fields a kick reply
                            // fills.
                            this.this$0.mGroupEventListener.onKickSomeRes(13, kickRes);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; only drops the pending request.
    class LeaveGroupOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        LeaveGroupOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.LeaveGroupObjInfo)) {
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class UpdateNameOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        UpdateNameOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.UpdateNameObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startUpdateNameTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    GroupManager.UpdateNameObjInfo updateNameObjInfo = (GroupManager.UpdateNameObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Reports null as the name, so listeners have to accept a null name
                            // together with code 13.
                            this.this$0.mGroupEventListener.onUpdateGroupNameRes(13, updateNameObjInfo.gid, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class PullGroupNameOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        PullGroupNameOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.GetGroupInfoObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startPullGroupNameTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    GroupManager.GetGroupInfoObjInfo getGroupInfoObjInfo = (GroupManager.GetGroupInfoObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Passes back the requested gids with null names, whereas a reply
                            // passes names aligned with its own gids.
                            this.this$0.mGroupEventListener.onPullGroupNameRes(13, getGroupInfoObjInfo.gids, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class CheckGroupOwnerOutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        CheckGroupOwnerOutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof Long)) {
                    Log.v("lorlator-group", "[GroupManager]startCheckGroupOwnerTimeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    Long gid = (Long) obj;

                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // The role value -1 signals the timeout, unlike the code 13 the other
                            // timers use.
                            this.this$0.mGroupEventListener.onGetGroupRole(gid.longValue(), -1);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class GetUserGroupByNameV2OutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        GetUserGroupByNameV2OutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.GetUserGroupByNameV2ObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startGetUserGroupByNameV2Timeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    GroupManager.GetUserGroupByNameV2ObjInfo objInfo = (GroupManager.GetUserGroupByNameV2ObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // groupAttr decides which callback reports the timeout: 3 gives
                            // onFetchMyGroupsRes(13, null), and 0 goes through
                            // onPullGroupMembersFailed with the stored gid.
                            if (objInfo.groupAttr == (short) 3) {
                                this.this$0.mGroupEventListener.onFetchMyGroupsRes(13, null);
                            } else if (objInfo.groupAttr == (short) 0) {
                                this.this$0.onPullGroupMembersFailed(13, objInfo.gid);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class BatchGetUserGroupByNameV2OutTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        BatchGetUserGroupByNameV2OutTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.BatchGetUserGroupByNameV2ObjInfo)) {
                    Log.v("lorlator-group", "[GroupManager]startBatchGetUserGroupByNameV2Timeout timeout seqId:" + (this.val$kSeqId & 0xffffffffL));
                    GroupManager.BatchGetUserGroupByNameV2ObjInfo objInfo = (GroupManager.BatchGetUserGroupByNameV2ObjInfo) obj;
                    // Uses the batch listener rather than mGroupEventListener and reports the gids
                    // that were requested, since no reply arrived.
                    if (objInfo.l != null) {
                        objInfo.l.onBatchFetchGroups(13, objInfo.gids);
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class JoinGroupTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        JoinGroupTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof Long)) {
                    Long gid = (Long) obj;

                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Reports 13 with the requested gid, whereas a failed reply reports 16
                            // with gid 0.
                            this.this$0.mGroupEventListener.onJoinGroupRes(13, gid.longValue());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class UpdateGroupFlagTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        UpdateGroupFlagTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.UpdateGroupFlagObjInfo)) {
                    GroupManager.UpdateGroupFlagObjInfo updateGroupFlagObjInfo = (GroupManager.UpdateGroupFlagObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Sends the stored gid, flag, opType and uids with 13, the same fields
                            // a reply reports.
                            this.this$0.mGroupEventListener.onUpdateGroupFlagRes(13, updateGroupFlagObjInfo.gid, updateGroupFlagObjInfo.flag, updateGroupFlagObjInfo.opType, updateGroupFlagObjInfo.updateGroupFlagUids);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class UpdateGroupAliasTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        UpdateGroupAliasTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.UpdateGroupAliasObjInfo)) {
                    GroupManager.UpdateGroupAliasObjInfo updateGroupAliasObjInfo = (GroupManager.UpdateGroupAliasObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Reports 13 with the stored gid and the alias that was requested.
                            this.this$0.mGroupEventListener.onUpdateGroupAliasRes(13, updateGroupAliasObjInfo.gid, updateGroupAliasObjInfo.alias);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class UpdateGroupExtensionTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        UpdateGroupExtensionTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.UpdateGroupExtensionObjInfo)) {
                    GroupManager.UpdateGroupExtensionObjInfo updateGroupExtensionObjInfo = (GroupManager.UpdateGroupExtensionObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // Reports 13 with the stored gid and the extension that was sent.
                            this.this$0.mGroupEventListener.onUpdateGroupExtensionRes(13, updateGroupExtensionObjInfo.gid, updateGroupExtensionObjInfo.extension);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // Runs when a pending request times out; reports failure if it is still outstanding.
    class GetGroupExtensionTimer implements Runnable {

        final GroupManager this$0;
        final int val$kSeqId;

        GetGroupExtensionTimer(int i) {
            this.this$0 = GroupManager.this;
            this.val$kSeqId = i;
        }

        @Override
        public void run() {
            GroupManager.OptionRequest optionRequest;
            synchronized (this.this$0.mOptionRequestMap) {
                optionRequest = this.this$0.mOptionRequestMap.remove(Integer.valueOf(this.val$kSeqId));
            }
            if (optionRequest != null) {
                Object obj = optionRequest.infoObj;
                if ((obj instanceof GroupManager.GetGroupExtensionObjInfo)) {
                    GroupManager.GetGroupExtensionObjInfo getGroupExtensionObjInfo = (GroupManager.GetGroupExtensionObjInfo) obj;
                    if (this.this$0.mGroupEventListener != null) {
                        try {
                            // An empty string, not null, stands in for the extension on a timeout.
                            this.this$0.mGroupEventListener.onPullGroupExtensionRes(13, getGroupExtensionObjInfo.gid, "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
