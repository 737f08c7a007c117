/*
 * No-op implementation of IGroupListener with every method body empty, so a subclass overrides
 * only the group events it needs and all others are ignored.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.YYMobileSDK;

import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;

import java.util.List;

public class DefaultGroupListener implements IGroupListener {

	@Override
	public void onJoinGroupResult(Group who, boolean isSuccess) {
	}

	@Override
	public void onLeaveGroupResult(Group who, boolean isSuccess, int reason) {
	}

	@Override
	public void onKickGroupResult(Group who, boolean isSuccess, int reason) {
	}

	@Override
	public void onGetMyRoleResult(Group who, Group.GroupMember.GroupRole role) {
	}

	public void onNotifyKickedUser(Group who, int myUid) {
	}

	@Override
	public void onNotifyKickedUser(Group who, String userName) {
	}
	
	@Override
	public void onUpdateNameRes(Group who, boolean isSuccess, int reason) {
	}

	@Override
	public void onUpdateNameNotify(Group who) {
	}

	@Override
	public void onPulledMembersRes(Group who, boolean isSuccess, int reason) {

	}

	@Override
	public void onMembersChange(Group who) {

	}

	@Override
	public void onGroupStateChange(Group who) {

	}

	public void onUpdateGroupFlagRes(Group who, boolean isSuccess, int reason, int Flag,
			int opType, int resultFlag[]) {
       
	}

	@Override
	public void onUpdateGroupAliasRes(Group who, boolean isSuccess,
			int reason, String newAlias) {
  
	}

	@Override
	public void onCreateGroupResult(Group who, boolean isSuccess, int reason,
			int groupId) {

	}

	@Override
	public void onInviteGroupResult(Group who, boolean isSuccess, int reason,
			List<String> failedList, int passLimit) {

	}

	@Override
	public void onNotifyGroupJoin(Group who, List<String> name) {

	}

	@Override
	public void onNotifyUserLeave(Group who, String userName) {

	}

	@Override
	public void onUpdateGroupFlagRes(Group who, boolean isSuccess, int reason, int type,
			int flag, List<String> resultFlagList) {

	}

	@Override
	public void onNotifyGroupFlagChange(Group who) {

	}

	/**
	 * The payload arrives as raw bytes with a msgTime. The direction and failure reason use the
	 * YYMobileSDK enums.
	 */
	@Override
	public void onMessageEvent(Group who, String msgId, byte[] message,
			long msgTime, YYMobileSDK.MSG_DIRECTION direction, YYMobileSDK.MSG_FAILED_REASON reason) {

	}

	@Override
	public void onUpdateGroupExtensionRes(Group who, boolean isSuccess, int reason, String extension) {

	}

	@Override
	public void onGetGroupExtensionRes(Group who, boolean isSuccess, int reason, String extension) {
	
	}

	@Override
	public void onNotifyGroupExtensionChange(Group who, String oldExtension, String newExtension) {
		
	}
}
