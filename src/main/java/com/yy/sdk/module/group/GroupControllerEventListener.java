/*
 * Adapts group events to the GroupController. Most callbacks pass their arguments unchanged to the
 * matching handle method on the controller. Three callbacks differ. A call ping response is turned
 * from a group id into a cached group number before the controller's ping counter is reset.
 * Uid-name updates go straight into SDKCache. Message events have their raw direction and reason
 * converted to MSG_DIRECTION and MSG_FAILED_REASON values first. Apart from the controller
 * reference the listener stores nothing, so it holds no state of its own.
 */
package com.yy.sdk.module.group;

import android.os.IBinder;

import com.yy.sdk.SDKCache;
import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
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

class GroupControllerEventListener implements IGroupEventListener {
    /**
     * Target of the forwarded events; nothing here switches threads, so handlers run on whatever
     * thread delivers the callback.
     */
    final GroupController controller;

    GroupControllerEventListener(GroupController controller) {
        this.controller = controller;
    }

    @Override
    public IBinder asBinder() {
        // No Binder stub stands behind this plain object, so null is returned.
        return null;
    }

    @Override
    public void onCreatGroupRes(int seq, CreateGroupResInfo info) {
        // The seq value is passed through untouched; any matching against a request happens in the
        // controller.
        this.controller.handleOnCreatGroupRes(seq, info);
    }

    @Override
    public void onInviteGroup(InviteGroupInfo info) {
        this.controller.handleOnInviteGroup(info);
    }

    @Override
    public void onInviteGroupRes(int seq, InviteGroupResInfo info) {
        this.controller.handleOnInviteGroupRes(seq, info);
    }

    @Override
    public void onJoinGroupRes(int seq, long uid) {
        // Routes to handleOnJoinGroup, whose name lacks the Res suffix of this callback.
        this.controller.handleOnJoinGroup(seq, uid);
    }

    @Override
    public void onLeaveGroup(LeaveGroupInfo info) {
        this.controller.handleOnLeaveGroup(info);
    }

    @Override
    public void onKickSomeRes(int seq, KickUserResInfo info) {
        this.controller.handleOnKickSomeRes(seq, info);
    }

    @Override
    public void onNotifyKicked(NotifyKickedInfo info) {
        this.controller.handleOnNotifyKicked(info);
    }

    @Override
    public void onUpdateGroupNameRes(int seq, long uid, String groupName) {
        this.controller.handleOnUpdateGroupNameRes(seq, uid, groupName);
    }

    @Override
    public void onUpdateNameNotify(long id, byte[] name) {
        // The new name arrives as raw bytes; any decoding is left to the controller.
        this.controller.handleOnUpdateNameNotify(id, name);
    }

    @Override
    public void onStartMediaGroupCallRes(int stateCode, long groupId, int callId) {
        this.controller.handleOnStartMediaGroupCallRes(stateCode, groupId, callId);
    }

    @Override
    public void onInviteMediaGroupCallRes(int stateCode, InviteMediaGroupInfo mInviteMediaGroupRes) {
        this.controller.handleOnInviteMediaGroupCallRes(stateCode, mInviteMediaGroupRes);
    }

    @Override
    public void onInviteMediaGroupCall(InviteMediaGroupInfo mInviteMediaGroupInvitation) {
        this.controller.handleOnInviteMediaGroupCall(mInviteMediaGroupInvitation);
    }

    @Override
    public void onJoinMediaGroupCallRes(int stateCode, long groupId, int callId) {
        this.controller.handleOnJoinMediaGroupCallRes(stateCode, groupId, callId);
    }

    @Override
    public void onBindMediaGroupCallRes(int stateCode, BindGroupResInfo mBindGroupResInfo) {
        this.controller.handleOnBindMediaGroupCallRes(stateCode, mBindGroupResInfo);
    }

    @Override
    public void subscribeGroupCallRes(int stateCode, long groupId) {
        // This callback name has no on prefix; it routes to handleSubscribeGroupCallRes.
        this.controller.handleSubscribeGroupCallRes(stateCode, groupId);
    }

    @Override
    public void onCallPingRes(long uGroupId) {
        // Ping responses carry a group id, but the counter is reset by group number, so the id is
        // first looked up in SDKCache.
        Integer cachedGroupNo = SDKCache.getInstance().getGroupNoByGid(uGroupId);
        // When the id is not cached, the response is dropped and the counter keeps rising.
        // CallPingTask then ends the call once more than 8 ticks go unanswered.
        if (cachedGroupNo != null) {
            this.controller.resetCallPingCount(cachedGroupNo);
        }
    }

    @Override
    public void onJoinMediaChannelRes(int stateCode, long groupId, int callId, PYYMediaServerInfo mediaServerInfo) {
        this.controller.handleOnJoinMediaChannelRes(stateCode, groupId, callId, mediaServerInfo);
    }

    @Override
    public void onRegetMediaChannelRes(int stateCode, long groupId, int callId, PYYMediaServerInfo mediaServerInfo) {
        this.controller.handleOnRegetMediaChannelRes(stateCode, groupId, callId, mediaServerInfo);
    }

    @Override
    public void onMediaGroupCallEnd(int stateCode, long groupId) {
        this.controller.handleOnMediaGroupCallEnd(stateCode, groupId);
    }

    @Override
    public void onGroupStateChange(GroupStateInfo mGroupStateInfo) {
        this.controller.handleOnGroupStateChange(mGroupStateInfo);
    }

    @Override
    public void onGroupCallMemberStateChange(GroupMemberStateInfo[] mGroupMemberStateInfo) {
        // Routes to the media-group member handler, although the callback name speaks of group
        // call members.
        this.controller.handleOnMediaGroupMemberStateChange(mGroupMemberStateInfo);
    }

    @Override
    public void onSwitchToGroupCall(long groupId, int callId) {
        this.controller.handleOnSwitchToGroupCall(groupId, callId);
    }

    @Override
    public void onFetchMyGroupsRes(int seq, UserGroupInfo[] infos) {
        this.controller.handleOnFetchMyGroupsRes(seq, infos);
    }

    @Override
    public void onGetGroupRole(long groupId, int role) {
        this.controller.handleOnGetGroupRole(groupId, role);
    }

    @Override
    public void onPullGroupMemberRes(int resCode, GroupMemberStateInfo info) {
        this.controller.handleOnPullGroupMemberRes(resCode, info);
    }

    @Override
    public void onPullGroupNameRes(int resCode, long[] uGids, String[] groupNames) {
        // uGids and groupNames are handed over as parallel arrays; no length check is made here.
        this.controller.handleOnPullGroupNameRes(resCode, uGids, groupNames);
    }

    @Override
    public void onUpdateGroupFlagRes(int seqId, long groupId, int flagEnum, int bitEnum, int[] flagValues) {
        // All flag arguments pass through as raw ints; unlike the message event below, no enum
        // conversion is done here.
        this.controller.handleOnUpdateGroupFlagRes(seqId, groupId, flagEnum, bitEnum, flagValues);
    }

    @Override
    public void onUpdateGroupAliasRes(int resCode, long uGid, String groupAlias) {
        this.controller.handleOnUpdateGroupAliasRes(resCode, uGid, groupAlias);
    }

    @Override
    public void onUpdateUidNameCache(int[] uids, String[] names) {
        // Updates SDKCache directly; the controller is not told about the new names.
        SDKCache.getInstance().updateUidUserName(uids, names);
    }

    @Override
    public void onNotifyGroupFlag(int seq, long groupId, NotifyGroupFlag[] groupFlags) {
        this.controller.handleOnNotifyGroupFlag(seq, groupId, groupFlags);
    }

    @Override
    public void onNotifyGroupChatStatusChange(int destId, int newStatus) {
        this.controller.handleOnNotifyGroupChatStatusChange(destId, newStatus);
    }

    @Override
    public void onUpdateGroupExtensionRes(int resCode, long groupId, String extension) {
        this.controller.handleOnUpdateGroupExtensionRes(resCode, groupId, extension);
    }

    @Override
    public void onPullGroupExtensionRes(int resCode, long groupId, String extension) {
        this.controller.handleOnPullGroupExtensionRes(resCode, groupId, extension);
    }

    @Override
    public void onNotifyGroupExtensionRes(long groupId, String extension, int ext) {
        // Routes to handleOnNotifyGroupExtensionChange; ext is passed on without interpretation.
        this.controller.handleOnNotifyGroupExtensionChange(groupId, extension, ext);
    }

    @Override
    public void onNotifyMessageEvent(YYMessage msg, int direction, long reason) {
        // The controller receives enum values rather than the raw int and long. How unknown codes
        // map is decided by fromInt and fromLong.
        this.controller.handleOnNotifyGroupMessageEvent(msg, MSG_DIRECTION.fromInt(direction), MSG_FAILED_REASON.fromLong(reason));
    }
}
