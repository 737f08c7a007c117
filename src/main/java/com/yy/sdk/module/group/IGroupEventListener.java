package com.yy.sdk.module.group;

import android.os.IInterface;
import android.os.RemoteException;

import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyGroupFlag;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * Callbacks pushed from the group module to a listener that may live in another process. Through
 * the proxy every method is sent one-way, so the caller gets nothing back. A RemoteException only
 * reports a failed send, never an error thrown inside the listener.
 */
public interface IGroupEventListener extends IInterface {
    void onBindMediaGroupCallRes(int res, BindGroupResInfo bindGroupResInfo) throws RemoteException;

    void onCallPingRes(long gid) throws RemoteException;

    void onCreatGroupRes(int res, CreateGroupResInfo createGroupResInfo) throws RemoteException;

    void onFetchMyGroupsRes(int res, UserGroupInfo[] userGroupInfos) throws RemoteException;

    void onGetGroupRole(long gid, int role) throws RemoteException;

    void onGroupCallMemberStateChange(GroupMemberStateInfo[] groupMemberStateInfos) throws RemoteException;

    void onGroupStateChange(GroupStateInfo groupStateInfo) throws RemoteException;

    void onInviteGroup(InviteGroupInfo inviteGroupInfo) throws RemoteException;

    void onInviteGroupRes(int res, InviteGroupResInfo inviteGroupResInfo) throws RemoteException;

    void onInviteMediaGroupCall(InviteMediaGroupInfo inviteMediaGroupInfo) throws RemoteException;

    void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo inviteMediaGroupInfo) throws RemoteException;

    void onJoinGroupRes(int res, long gid) throws RemoteException;

    void onJoinMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo serverInfo) throws RemoteException;

    void onJoinMediaGroupCallRes(int res, long gid, int zone) throws RemoteException;

    void onKickSomeRes(int res, KickUserResInfo kickUserResInfo) throws RemoteException;

    void onLeaveGroup(LeaveGroupInfo leaveGroupInfo) throws RemoteException;

    void onMediaGroupCallEnd(int result, long gid) throws RemoteException;

    void onNotifyGroupChatStatusChange(int status, int desabledPushChat) throws RemoteException;

    void onNotifyGroupExtensionRes(long groupId, String groupExtension, int version) throws RemoteException;

    void onNotifyGroupFlag(int seqId, long groupId, NotifyGroupFlag[] groupFlagInfos) throws RemoteException;

    void onNotifyKicked(NotifyKickedInfo notifyKickedInfo) throws RemoteException;

    void onNotifyMessageEvent(YYMessage yyMessage, int num, long time) throws RemoteException;

    void onPullGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException;

    void onPullGroupMemberRes(int res, GroupMemberStateInfo groupMemberStateInfo) throws RemoteException;

    /**
     * The two arrays are written and read independently. Either may arrive null, and nothing on
     * the transport checks that their lengths agree.
     */
    void onPullGroupNameRes(int res, long[] gid, String[] gname) throws RemoteException;

    void onRegetMediaChannelRes(int res, long gid, int mediaType, PYYMediaServerInfo serverInfo) throws RemoteException;

    void onStartMediaGroupCallRes(int res, long gid, int reverse) throws RemoteException;

    void onSwitchToGroupCall(long gid, int uid) throws RemoteException;

    void onUpdateGroupAliasRes(int res, long gid, String groupAlias) throws RemoteException;

    void onUpdateGroupExtensionRes(int res, long gid, String groupExtension) throws RemoteException;

    void onUpdateGroupFlagRes(int res, long gid, int updateRet, int curGroupType, int[] groupTypes) throws RemoteException;

    void onUpdateGroupNameRes(int res, long gid, String name) throws RemoteException;

    /**
     * The bytes are passed through unparsed. A null array stays null on the receiving side.
     */
    void onUpdateNameNotify(long gid, byte[] nameInfo) throws RemoteException;

    /**
     * As in onPullGroupNameRes, ids and names travel as separate arrays with no length check
     * between them.
     */
    void onUpdateUidNameCache(int[] uids, String[] nicks) throws RemoteException;

    void subscribeGroupCallRes(int res, long gid) throws RemoteException;
}
