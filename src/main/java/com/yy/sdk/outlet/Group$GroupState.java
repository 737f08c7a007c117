package com.yy.sdk.outlet;

/**
 * Unlike the other enums here there is no fromInt. getValue returns the code 0 to 2.
 */
public enum Group$GroupState {
	GROUP_ST_UNKNOWN(0),
	GROUP_ST_NORMAL(1),				//正常
	GROUP_ST_INCHAT(2);			//聊天繁忙

	private int eStates;
	private Group$GroupState(int eStates) {
		this.eStates =  eStates;
	};
	
	public int getValue() {
		return eStates;
	}
};
