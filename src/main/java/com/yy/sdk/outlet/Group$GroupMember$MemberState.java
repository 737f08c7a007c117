package com.yy.sdk.outlet;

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
	
public enum Group$GroupMember$MemberState {
	MEMBER_ST_NOT_IN_CALL(0),
	MEMBER_ST_CALL_CONNECTING(1),
	MEMBER_ST_CALL_WAIT_ACCEPT(2),
	MEMBER_ST_CALL_REJECT(3),
	MEMBER_ST_CALL_SIGNAl_ESTABLISHED(4),
	MEMBER_ST_CALL_TIMEOUT(5),
	MEMBER_ST_CALL_ACTIVE(6),
	MEMBER_ST_CALL_INACTIVE(7);

	private int eState;
	private Group$GroupMember$MemberState(int eState){
		this.eState = eState;
	}
	
	public int intValue(){
		return eState;
	}
	
	/**
	 * Any code outside 0 to 7 maps to MEMBER_ST_NOT_IN_CALL, which makes it indistinguishable from
	 * code 0.
	 */
	public static Group$GroupMember$MemberState fromInt(int eState) {
		for(Group$GroupMember$MemberState state : values()) {
			if(state.intValue() == eState) {
				return state;
			}
		}
		return MEMBER_ST_NOT_IN_CALL;
	}
}
