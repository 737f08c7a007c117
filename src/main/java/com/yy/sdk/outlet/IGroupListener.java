/*
 * Declares the callbacks through which the outcomes of group requests and notices of group changes
 * reach a listener, with the affected Group always passed first. Most result callbacks pair a
 * success flag with a reason or result code, and several also carry the uid, ids or string lists
 * the operation touched. onMessageEvent carries message payloads as raw bytes, together with their
 * key, id, direction and failure reason.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;

import java.util.List;

/**
 * Listener for group operations. The lists hold strings.
 */
public interface IGroupListener {
	void onCreateGroupResult(Group group, boolean success, int reason, int groupId);

	void onInviteGroupResult(Group group, boolean success, int reason, List<String> inviteUids, int groupId);

	void onKickGroupResult(Group group, boolean success, int reason);

	void onJoinGroupResult(Group group, boolean success);

	/**
	 * The flag is isTimeout, not a success flag, and resCode carries the outcome.
	 */
	void onLeaveGroupResult(Group group, boolean isTimeout, int resCode);

	void onUpdateNameRes(Group group, boolean success, int resCode);

	void onPulledMembersRes(Group group, boolean success, int resCode);

	void onUpdateNameNotify(Group group);

	void onMembersChange(Group group);

	void onUpdateGroupFlagRes(Group group, boolean success, int uid, int resCode, int flag, List<String> timestamps);

	void onNotifyGroupFlagChange(Group group);

	void onNotifyGroupJoin(Group group, List<String> memberList);

	void onNotifyUserLeave(Group group, String leftUids);

	void onNotifyKickedUser(Group group, String kickedUids);

	void onGroupStateChange(Group group);

	/**
	 * The payload arrives as raw bytes, so the listener must interpret data itself according to
	 * key.
	 */
	void onMessageEvent(Group group, String key, byte[] data, long msgID, MSG_DIRECTION direction, MSG_FAILED_REASON reason);

	void onUpdateGroupAliasRes(Group group, boolean success, int uid, String nickName);

	void onGetGroupExtensionRes(Group group, boolean success, int uid, String ext);

	void onUpdateGroupExtensionRes(Group group, boolean success, int uid, String ext);

	void onNotifyGroupExtensionChange(Group group, String sender, String ext);

	void onGetMyRoleResult(Group group, Group.GroupMember.GroupRole myRole);
}
