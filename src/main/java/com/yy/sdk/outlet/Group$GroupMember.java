package com.yy.sdk.outlet;

public class Group$GroupMember {

	/**
	 * String fields start empty rather than null.
	 */
	public String mUserName = "";
	public int mUserUid;
	public String mAlias = "";
	public Group$GroupMember$MemberState mMemberState = Group$GroupMember$MemberState.MEMBER_ST_NOT_IN_CALL;
	public Group$GroupMember$GroupRole mRole = Group$GroupMember$GroupRole.ROLE_UNKNOWN;

	@Override
	public String toString() {
		// uid is printed as unsigned
		return "GroupMember [mUserUid=" + ((long)mUserUid & 0xffffffffL) + ", mUserName=" + mUserName + ", mAlias=" + mAlias
				+ ", mMemberState=" + mMemberState + ", mRole=" + mRole + "]";
	}
	
}
