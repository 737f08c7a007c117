package com.yy.sdk.outlet;

import java.util.List;

/**
 * Handle to one group. The pull and update methods return nothing, and their outcomes arrive
 * through the matching IGroupListener callbacks.
 */
public interface Group {

	public GroupCall call(List<String> group_members);
	public GroupCall getIncomingCall();
	public void requestJoin();
	public long sendMessage(byte[] message);
	public void pullMembers();
	public void addGroupListener(IGroupListener listener);
	public void pullGroupName();
	public void removeGroupListener(IGroupListener listener);
	public int getGroupNo();
	public long getGroupId();
	public String getGroupName();
	public void updateGroupName(String newName);
	public void leave();
	public void kickOff(List<String> members);
	public void pullGroupInfo();
	public List<Group$GroupMember> getGroupMembers();

	public Group$GroupMember$GroupRole getMyRole();

	public GroupCall requestJoinGroupCall();

	public void pullMyRole();
	public int invite(List<String> names, byte[] message);

	public Group$GroupState getGroupState();
	
	/**
	 * opType chooses whether the flag is added or removed for the given uids.
	 */
	public void updateGroupFlag(Group$GroupFlag flag, Group$GroupFlagOpType opType, String[] uid);
	
	public String getGroupAlias();
	public void updateGroupAlias(String newAlias);
	public void updateGroupExtension(String newExtension);
	public String getExtension();
	
	public void pullMediaGroupInfo();
	
}
