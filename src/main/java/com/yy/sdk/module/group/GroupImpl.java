/*
 * Holds the client-side view of one chat group: its members, listeners, state, role, name,
 * extension and alias. Outgoing requests such as invite, kick, leave, rename, flags, alias,
 * extension, messages and calls go to the GroupController instance for the stored context, with
 * user names turned into uids through SDKCache. Results come back through the notify methods. Some
 * of these first edit the local member list, then call every registered IGroupListener while
 * holding the listener set's lock. kickOff must come before its notifyKickGroupResult, because it
 * parks the uids in mKickMembers for local removal. Only the listener set is synchronized; the
 * member list is read and edited without a lock.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.SDKCache;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.module.group.call.InternalGroupCall;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.Group.GroupFlag;
import com.yy.sdk.outlet.Group.GroupFlagOpType;
import com.yy.sdk.outlet.Group.GroupMember;
import com.yy.sdk.outlet.Group.GroupMember.GroupRole;
import com.yy.sdk.outlet.Group.GroupState;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.IGroupListener;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.util.LogUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GroupImpl implements Group {
	private final static String TAG = "GroupImpl";
	/**
	 * Raw list of Group.GroupMember. getGroupMembers hands out this same object, and
	 * updateGroupMembers swaps in the caller's list by reference, so kick and leave removals edit
	 * a list that callers may also hold.
	 */
	private List mGroupMembers = new ArrayList();
	/**
	 * A HashSet, so a listener added twice is called once per notification. Every read and write
	 * happens inside synchronized on this set.
	 */
	private HashSet mGroupListeners = new HashSet();
	private Context mContext;
	private int mGroupNo;
	private long mGroupId;
	private Group.GroupState mGroupState = GroupState.GROUP_ST_NORMAL;
	private GroupRole mGroupRole = GroupRole.ROLE_UNKNOWN;
	/**
	 * Uids from the most recent kickOff, waiting for notifyKickGroupResult. A second kickOff
	 * before that result replaces them.
	 */
	private List mKickMembers = new ArrayList();
	private String mGroupName;
	private String mExtension;
	private String mAlias;
	/**
	 * Cache for myUid(). It is 0 until the first successful remote read.
	 */
	private int mMyUid;

	/**
	 * With a null or empty member list the constructor returns early and the list stays empty.
	 * Otherwise the local user is present afterwards, added with the cached username if not
	 * listed, unless the local uid could not be read.
	 */
	public GroupImpl(Context context, List membersList, int groupNo) {
		this.mContext = context;
		this.mGroupNo = groupNo;
		boolean isMeAMember = false;
		if (membersList == null || membersList.size() <= 0)
			return;
		for (Iterator iterator = membersList.iterator(); iterator.hasNext();) {
			Group.GroupMember member = (Group.GroupMember) iterator.next();
			mGroupMembers.add(member);
			// myUid() makes a remote config call on every iteration. A member counts as the local
			// user when its uid equals the current one.
			if (member.mUserUid == myUid())
				isMeAMember = true;
		}

		// When the uid cannot be read, myUid() returns 0. This check keeps a placeholder member
		// with uid 0 out of the list.
		if (!isMeAMember && myUid() != 0) {
			Group.GroupMember member = new Group.GroupMember();
			member.mUserUid = myUid();
			member.mUserName = SDKCache.getInstance().getUsernameByUid(myUid());
			mGroupMembers.add(member);
		}
	}

	@Override
	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String groupExtension) {
		this.mExtension = groupExtension;
	}

	@Override
	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	/**
	 * Returns the last uid read when the remote config call throws, or 0 if none was read yet.
	 */
	private int myUid() {
		// Starts from the cached value, so a RemoteException leaves the previous uid as the
		// result.
		int myUid = mMyUid;
		try {
			myUid = YYGlobals.client().config().uid();
			mMyUid = myUid;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return myUid;
	}

	@Override
	public long getGroupId() {
		return mGroupId;
	}

	public void setGroupId(long groupId) {
		this.mGroupId = groupId;
	}

	public void resetAllGroupMembersState() {
		for (Iterator iterator = mGroupMembers.iterator(); iterator.hasNext();) {
			Group.GroupMember groupMember = (Group.GroupMember) iterator.next();
			// Mutates the member objects themselves, so anyone holding the list or its elements
			// sees every member marked not in call.
			groupMember.mMemberState = GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
		}
	}

	public void updateGroupMembers(List groupMember) {
		// No copy is made. Later removals by notifyKickGroupResult, notifyOnNotifyKickedUser and
		// notifyUserLeave change the list the caller passed in.
		mGroupMembers = groupMember;
		int tmp = 0;
		for (Iterator iterator = mGroupMembers.iterator(); iterator.hasNext();) {
			Group.GroupMember groupMember1 = (Group.GroupMember) iterator
					.next();
			// Logs each member with its position in tmp. The mask prints the uid as unsigned, so
			// uid -1 appears as 4294967295.
			LogUI.i(
					TAG,
					(new StringBuilder()).append("updateGroupMembers(")
							.append(tmp).append(")uid(")
							.append(groupMember1.mUserUid & 0xffffffffL).append(")name(")
							.append(groupMember1.mUserName).append(")state(")
							.append(groupMember1.mMemberState).append(")")
							.toString());
			tmp++;
		}

	}

	public void updateGroupState(Group.GroupState group_state_normal) {
		mGroupState = group_state_normal;
		LogUI.verbose(TAG, this,
				(new StringBuilder()).append("group state = ")
						.append(group_state_normal.toString()).toString());
	}

	@Override
	public int getGroupNo() {
		return mGroupNo;
	}

	@Override
	public void pullGroupName() {
		// The controller takes an array of ids, so the single id is wrapped in a one-element
		// array.
		long groupId[] = { mGroupId };
		GroupController.instance(mContext).pullGroupName(groupId);
	}

	@Override
	public List getGroupMembers() {
		return mGroupMembers;
	}

	@Override
	public void leave() {
		GroupController.instance(mContext).leave(this);
	}

	@Override
	public int invite(List members, byte[] inviteDesp) {
		// The body reads a name, and the for-loop update step appends its uid. uids therefore
		// lines up index by index with members.
		List uids = new ArrayList();
		String member;
		for (Iterator iterator = members.iterator(); iterator.hasNext(); uids
				.add(Integer.valueOf(SDKCache.getInstance().getUidByUserName(member))))
			member = (String) iterator.next();

		return GroupController.instance(mContext).invite(this, uids,
				inviteDesp);
	}

	@Override
	public void kickOff(List memberUserNames) {
		List uids = new ArrayList();
		String name;
		for (Iterator iterator = memberUserNames.iterator(); iterator.hasNext(); uids
				.add(Integer.valueOf(SDKCache.getInstance().getUidByUserName(name))))
			name = (String) iterator.next();

		// Kept so that a successful result can drop these uids from mGroupMembers. The controller
		// receives the same list object.
		mKickMembers = uids;
		GroupController.instance(mContext).kickOff(this, uids);
	}

	@Override
	public void updateGroupName(String name) {
		GroupController.instance(mContext).updateGroupName(this, name);
	}

	@Override
	public GroupState getGroupState() {
		return mGroupState;
	}

	@Override
	public GroupRole getMyRole() {
		return mGroupRole;
	}

	@Override
	public void pullMyRole() {
		// The server is asked only while the role is unknown. After setMyRole stores a known role,
		// further calls do nothing.
		if (mGroupRole == GroupRole.ROLE_UNKNOWN)
			GroupController.instance(mContext).pullMyRole(mGroupId);
	}

	public void setMyRole(GroupRole groupRole) {
		mGroupRole = groupRole;
		// Also copies the role onto the local user's member entry. If the local user is not in the
		// list, only mGroupRole changes. The loop stops at the first match.
		for (Iterator iterator = mGroupMembers.iterator(); iterator.hasNext();) {
			Group.GroupMember groupMember = (Group.GroupMember) iterator.next();
			if (groupMember.mUserUid == myUid()) {
				groupMember.mRole = groupRole;
				break;
			}
		}

	}

	@Override
	public GroupCall getIncomingCall() {
		InternalGroupCall internalCall = GroupController.instance(mContext)
				.getCurGroupCall(this);
		// Hands back the controller's current call only if it is valid and was created for this
		// very object. A call owned by another GroupImpl, even for the same group, yields null.
		if (internalCall == null || !internalCall.isVaild()
				|| internalCall.getGroupImpl() != this)
			return null;
		else
			return internalCall;
	}

	@Override
	public GroupCall call(List members) {
		return GroupController.instance(mContext)
				.call(this, members);
	}

	@Override
	public void addGroupListener(IGroupListener listener) {
		// Locking on the set keeps additions from running while a notify loop iterates it. A
		// listener should not add or remove listeners from inside a callback, because the set is
		// being iterated at that moment.
		synchronized (mGroupListeners) {
			LogUI.v(TAG,
					(new StringBuilder())
							.append("[GroupImpl] addGroupListener chatId:")
							.append(getGroupId()).toString());
			mGroupListeners.add(listener);
		}
	}

	@Override
	public void removeGroupListener(IGroupListener listener) {
		synchronized (mGroupListeners) {
			LogUI.v(TAG,
					(new StringBuilder())
							.append("[GroupImpl] removeGroupListener chatId:")
							.append(getGroupId()).toString());
			mGroupListeners.remove(listener);
		}
	}

	@Override
	public void pullMembers() {
		GroupController.instance(mContext).pullGroupUserList(mGroupId);
	}

	@Override
	public void pullGroupInfo() {
		GroupController.instance(mContext).pullGroupStatus(mGroupId);
	}

	@Override
	public void pullMediaGroupInfo() {
	}

	public void notifyCreateGroupRes(boolean success, int errorCode, int reason) {
	}

	public void notifyInviteGroupRes(boolean success, int timeout, List names,
			int errorCode) {
		// The names parameter holds Integer uids. Each uid is turned into a user-name string, in
		// order, before listeners are called.
		List memberNames = new ArrayList();
		Integer uid;
		for (Iterator iterator = names.iterator(); iterator.hasNext(); memberNames
				.add(new String(SDKCache.getInstance().getUsernameByUid(
						uid.intValue()))))
			uid = (Integer) iterator.next();

		synchronized (mGroupListeners) {
			IGroupListener listener;
			// Each listener is fetched in the loop body and called in the update step, so every
			// registered listener gets exactly one call. The same pattern is used by every notify
			// method below.
			for (Iterator iterator1 = mGroupListeners.iterator(); iterator1
					.hasNext(); listener.onInviteGroupResult(this, success,
					timeout, memberNames, errorCode))
				listener = (IGroupListener) iterator1.next();

		}
	}

	public void notifyJoinGroupRes(boolean success) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onJoinGroupResult(this, success))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyLeaveGroupRes(boolean success, int errorCode) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onLeaveGroupResult(this, success,
					errorCode))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyKickGroupResult(boolean success, int errorCode) {

		// Local removal happens only when success is true and errorCode is not 1. For example,
		// kick uids [5, 7] on members [5, 6, 7] leave [6].
		if (success && errorCode != 1) {
			for (Iterator iterator = mKickMembers.iterator(); iterator
					.hasNext();) {
				Integer uid = (Integer) iterator.next();
				GroupMember removeMember = null;
				Iterator iterator1 = mGroupMembers.iterator();
				// Scans for the first member whose uid matches. Only that one entry is removed,
				// and a uid not in the list is skipped.
				do {
					if (!iterator1.hasNext())
						break;
					GroupMember member = (GroupMember) iterator1.next();
					if (uid.intValue() == member.mUserUid) {
						removeMember = member;
						break;
					}
				} while (true);
				if (removeMember != null)
					mGroupMembers.remove(removeMember);
			}

		}
		// Cleared whatever the outcome, so the uids of a failed kick do not carry over into the
		// next result.
		mKickMembers.clear();
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator2 = mGroupListeners.iterator(); iterator2
					.hasNext(); listener.onKickGroupResult(this, success,
					errorCode))
				listener = (IGroupListener) iterator2.next();

		}
	}

	public void notifyGetMyRoleResult(GroupRole groupRole) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onGetMyRoleResult(this, groupRole))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyOnNotifyKickedUser(int uid) {
		GroupMember kickInfo = null;
		for (Iterator iterator = mGroupMembers.iterator(); iterator.hasNext();) {
			GroupMember member = (GroupMember) iterator.next();
			// Takes the first member with this uid. Listeners are still notified when the uid is
			// not found, but they receive a null name.
			if (uid == member.mUserUid) {
				kickInfo = member;
				break;
			}
		}

		if (kickInfo != null)
			mGroupMembers.remove(kickInfo);
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator1 = mGroupListeners.iterator(); iterator1
					.hasNext(); listener.onNotifyKickedUser(this,
					kickInfo != null ? kickInfo.mUserName : null))
				listener = (IGroupListener) iterator1.next();

		}
	}

	public void notifyOnUpdateNameRes(boolean success, int errorCode) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onUpdateNameRes(this, success,
					errorCode))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyOnUpdateNameNotify() {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onUpdateNameNotify(this))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyOnPulledMembersRes(boolean success, int errorCode) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onPulledMembersRes(this, success,
					errorCode))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyOnMembersChange() {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onMembersChange(this))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyOnGroupStateChange() {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onGroupStateChange(this))
				listener = (IGroupListener) iterator.next();

		}
	}

	@Override
	public void updateGroupFlag(GroupFlag flag, GroupFlagOpType opType,
			String op_uids[]) {
		// Turns each name into a uid at the same index, so the uids array has the length of
		// op_uids.
		int uids[] = new int[op_uids.length];
		for (int i = 0; i < op_uids.length; i++)
			uids[i] = SDKCache.getInstance().getUidByUserName(op_uids[i]);

		// operation code sent to the server: 0 = add, 1 = delete
		short op;
		if (opType == GroupFlagOpType.ADD) {
			op = 0;
		} else if (opType == GroupFlagOpType.DEL) {
			op = 1;
		} else {
			// Any op type other than ADD or DEL also sends 0, the same as ADD.
			op = 0;
		}
		GroupController.instance(mContext).updateGroupFlag(this,
				flag.intValue(), op, uids);
	}

	public void notifyOnUpdateGroupFlagRes(boolean success, int errorCode,
			int opType, int opFlag, int op_uids[]) {
		List uids = new ArrayList();
		// Converts the uids the server reported back into user names, keeping their order, for the
		// listener callback.
		int uidArray[] = op_uids;
		int count = uidArray.length;
		for (int index = 0; index < count; index++) {
			int uid = uidArray[index];
			uids.add(new String(SDKCache.getInstance().getUsernameByUid(uid)));
		}

		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onUpdateGroupFlagRes(this, success,
					errorCode, opType, opFlag, uids))
				listener = (IGroupListener) iterator.next();

		}
	}

	@Override
	public void updateGroupAlias(String groupAlias) {
		GroupController.instance(mContext).updateGroupAlias(this, groupAlias);
	}

	public void notifyOnUpdateGroupAliasRes(boolean success, int errorCode,
			String groupAlias) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onUpdateGroupAliasRes(this, success,
					errorCode, groupAlias))
				listener = (IGroupListener) iterator.next();

		}
	}

	@Override
	public void requestJoin() {
		GroupController.instance(mContext).requsestJoin(this);
	}

	@Override
	public String toString() {
		return (new StringBuilder())
				.append("GroupImpl [mGroupNo=")
				.append(mGroupNo & -1)
				.append(", mGroupId=")
				.append(mGroupId & -1L)
				.append(", mGroupState=")
				.append(mGroupState)
				.append(", mGroupRole=")
				.append(mGroupRole)
				.append(", mGroupName=")
				.append(mGroupName).append(", mExtension=").append(mExtension)
				.append("]").toString();
	}

	public void notifyUserLeave(int userUid) {
		Iterator iterator = mGroupMembers.iterator();
		GroupMember userInfo = null;
		// Each miss resets userInfo to null, so running off the end leaves null, while a match
		// breaks with the member still set.
		do {
			if (!iterator.hasNext())
				break;
			userInfo = (GroupMember) iterator.next();
			if (userInfo.mUserUid == userUid)
				break;
			userInfo = null;
		} while (true);
		// Unlike the kicked-user notification, listeners hear nothing when the uid is not in the
		// local list.
		if (userInfo != null) {
			mGroupMembers.remove(userInfo);
			String leaveUserName = userInfo.mUserName;
			synchronized (mGroupListeners) {
				IGroupListener listener;
				for (Iterator iterator1 = mGroupListeners.iterator(); iterator1
						.hasNext(); listener.onNotifyUserLeave(this,
						leaveUserName))
					listener = (IGroupListener) iterator1.next();

			}
		}
	}

	public void notifyGroupFlagChange() {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onNotifyGroupFlagChange(this))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void setGroupAlias(String groupAlias) {
		mAlias = groupAlias;
		// Reads the uid once before the loop, so only one remote config call is made. The local
		// user's member entry gets the alias too.
		int sdkUid = myUid();
		for (Iterator iterator = mGroupMembers.iterator(); iterator.hasNext();) {
			Group.GroupMember member = (Group.GroupMember) iterator.next();
			if (member.mUserUid == sdkUid) {
				member.mAlias = groupAlias;
				break;
			}
		}

	}

	@Override
	public String getGroupAlias() {
		return mAlias;
	}

	@Override
	public void updateGroupExtension(String extension) {
		GroupController.instance(mContext).updateGroupExtension(this, extension);
	}

	public void notifyGroupExtensionChange(int operateUid) {
		// Listeners receive whatever mExtension holds at this moment. The new text must be stored
		// with setExtension before this is called.
		String operateUName = SDKCache.getInstance()
				.getUsernameByUid(operateUid);
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onNotifyGroupExtensionChange(this,
					operateUName, mExtension))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyUpdateGroupExtensionRes(boolean success, int errorCode) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			// Passes the current mExtension, so the stored value should already reflect the update
			// before listeners are told.
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onUpdateGroupExtensionRes(this,
					success, errorCode, mExtension))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyPullGroupExtensionRes(boolean success, int errorCode) {
		synchronized (mGroupListeners) {
			IGroupListener listener;
			// Same rule: the pulled extension must already be in mExtension when this runs.
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onGetGroupExtensionRes(this, success,
					errorCode, mExtension))
				listener = (IGroupListener) iterator.next();

		}
	}

	public void notifyMessageEvent(YYMessage yyMsg,
			YYMobileSDK.MSG_DIRECTION direction,
			YYMobileSDK.MSG_FAILED_REASON reason) {
		String fromUserName = SDKCache.getInstance().getUsernameByUid(
				yyMsg.uid);
		// Content is logged only when it is under 50 bytes. The time is masked with -1L, which
		// leaves it unchanged.
		if (yyMsg.content.length < 50)
			LogUI.verbose(TAG, this,
					(new StringBuilder()).append("msg content<")
							.append(new String(yyMsg.content)).append(">")
							.append("<").append(yyMsg.time & -1L)
							.append(">").toString());
		synchronized (mGroupListeners) {
			IGroupListener listener;
			for (Iterator iterator = mGroupListeners.iterator(); iterator
					.hasNext(); listener.onMessageEvent(this, fromUserName,
					yyMsg.content, yyMsg.time, direction, reason))
				listener = (IGroupListener) iterator.next();

		}
	}

	@Override
	public long sendMessage(byte[] content) {
		// Null or empty content returns 0 without reaching the controller.
		if (content == null || content.length == 0) {
			return 0L;
		} else {
			return GroupController.instance(mContext).sendMessage(this,
					content);
		}
	}

	@Override
	public GroupCall requestJoinGroupCall() {
		// Forwards to the controller method under its name as spelled. The call object it returns
		// is given back to the caller.
		return GroupController.instance(mContext)
				.requsestJoinGroupCall(this);
	}
}
