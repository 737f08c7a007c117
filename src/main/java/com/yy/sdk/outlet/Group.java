/*
 * Interface for a single group: its identity (number, id, name, alias, extension), members and
 * roles, messaging, invitations, flags, and the group call it can start or join. Most pull and
 * update methods return void. The listener interface registered through addGroupListener has
 * matching result callbacks, such as onPulledMembersRes and onUpdateNameRes. Nested enums map wire
 * integers to flags, member roles, member call states and group state, and their fromInt methods
 * fall back to a default for values that don't match.
 */
package com.yy.sdk.outlet;

import java.util.List;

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
	public List<Group.GroupMember> getGroupMembers();

	public Group.GroupMember.GroupRole getMyRole();

	public GroupCall requestJoinGroupCall();

	public void pullMyRole();
	public int invite(List<String> names, byte[] message);

	public Group.GroupState getGroupState();
	
	/**
	 * opType selects whether flag is added to or removed from the given uids.
	 */
	public void updateGroupFlag(Group.GroupFlag flag, Group.GroupFlagOpType opType, String[] uid);
	
	public String getGroupAlias();
	public void updateGroupAlias(String newAlias);
	public void updateGroupExtension(String newExtension);
	public String getExtension();
	
	public void pullMediaGroupInfo();

    public enum GroupFlag {
    	IDENTITY_UNCONFIRM(0),   			// 未验证身份
    	OWNER(1),  					    	//　群主
    	MEMBER(2),   				    	// 群员
    	/**
    	 * The first three flags are small plain values, while VIEW_ADBOOK, IS_ADMIN and IS_OW are
    	 * single bits 16 to 18 (65536, 131072, 262144).
    	 */
    	VIEW_ADBOOK(1 << 16),   		 	// 群员可见通讯录
    	IS_ADMIN(1 << 17),         			//是管理员
    	IS_OW(1 << 18);            			//是群主
	
    	private int eflag;
        private GroupFlag(int eflag){
        	this.eflag = eflag;
        }
    
        public int intValue(){
        	return eflag;
        }
    
        /**
         * Matches exact values only. A combined value such as OWNER | VIEW_ADBOOK = 65537 matches
         * no constant and returns IDENTITY_UNCONFIRM, as does any unknown value.
         */
        public static GroupFlag fromInt(int eFlag){
        	for(GroupFlag flag : values()){
    			 if(flag.intValue() == eFlag){
    				 return flag;
    			 } 
    		}
    		 return IDENTITY_UNCONFIRM;
        }
    }

    public enum GroupFlagOpType {
    	ADD,
    	DEL;
    }

    /**
     * Mutable holder with public fields. Names default to empty strings, the state to NOT_IN_CALL
     * and the role to ROLE_UNKNOWN, so none is null after construction.
     */
    public class GroupMember {

    	public String mUserName = "";
    	public int mUserUid;
    	public String mAlias = "";
    	public Group.GroupMember.MemberState mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
    	public Group.GroupMember.GroupRole mRole = Group.GroupMember.GroupRole.ROLE_UNKNOWN;

    	/**
    	 * The uid is masked to 32 unsigned bits, so an mUserUid of -1 prints as 4294967295.
    	 */
    	@Override
    	public String toString() {
    		// uid is printed as unsigned
    		return "GroupMember [mUserUid=" + ((long)mUserUid & 0xffffffffL) + ", mUserName=" + mUserName + ", mAlias=" + mAlias
    				+ ", mMemberState=" + mMemberState + ", mRole=" + mRole + "]";
    	}

        public static enum GroupRole{
        	ROLE_UNKNOWN(0),
        	ROLE_CREATOR(1),
        	ROLE_ADMIN(2),
        	ROLE_ACTOR(3);
	
        	private int eRole;
        	private GroupRole(int eRole){
        		this.eRole = eRole;
        	}
	
        	public int intValue(){
        		return eRole;
        	}
	
        	/**
        	 * An unknown code, for example 7, returns ROLE_UNKNOWN, the same result as code 0.
        	 */
        	public static GroupRole fromInt(int eRole){
        		for(GroupRole role : values()){
        			if(role.intValue() == eRole){
        				return role;
        			}
        		}
        		return ROLE_UNKNOWN;
        	}
        }

        /**
         * 0	未加入
         * 1	加入中
         * 2	等待接听
         * 3	被拒绝
         * 4	信令阶段完成
         * 5	呼叫超时
         * 6	通话中
         * 7	通话非活动
         */
	
        public static enum MemberState {
        	MEMBER_ST_NOT_IN_CALL(0),
        	MEMBER_ST_CALL_CONNECTING(1),
        	MEMBER_ST_CALL_WAIT_ACCEPT(2),
        	MEMBER_ST_CALL_REJECT(3),
        	MEMBER_ST_CALL_SIGNAl_ESTABLISHED(4),
        	MEMBER_ST_CALL_TIMEOUT(5),
        	MEMBER_ST_CALL_ACTIVE(6),
        	MEMBER_ST_CALL_INACTIVE(7);

        	private int eState;
        	private MemberState(int eState){
        		this.eState = eState;
        	}
	
        	public int intValue(){
        		return eState;
        	}
	
        	/**
        	 * Unmatched codes such as 8 return MEMBER_ST_NOT_IN_CALL, so they cannot be told apart
        	 * from a real 0.
        	 */
        	public static MemberState fromInt(int eState) {
        		for(MemberState state : values()) {
        			if(state.intValue() == eState) {
        				return state;
        			}
        		}
        		return MEMBER_ST_NOT_IN_CALL;
        	}
        }
    }

    /**
     * Has no fromInt, and its accessor is getValue rather than intValue as in the other enums.
     */
    public enum GroupState {
    	GROUP_ST_UNKNOWN(0),
    	GROUP_ST_NORMAL(1),				//正常
    	GROUP_ST_INCHAT(2);			//聊天繁忙

    	private int eStates;
    	private GroupState(int eStates) {
    		this.eStates =  eStates;
    	};
	
    	public int getValue() {
    		return eStates;
    	}
    };
}
