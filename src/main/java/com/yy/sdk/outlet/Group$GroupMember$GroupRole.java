package com.yy.sdk.outlet;

public enum Group$GroupMember$GroupRole{
	ROLE_UNKNOWN(0),
	ROLE_CREATOR(1),
	ROLE_ADMIN(2),
	ROLE_ACTOR(3);
	
	private int eRole;
	private Group$GroupMember$GroupRole(int eRole){
		this.eRole = eRole;
	}
	
	public int intValue(){
		return eRole;
	}
	
	/**
	 * Any code other than 0 to 3 maps to ROLE_UNKNOWN, so this never returns null.
	 */
	public static Group$GroupMember$GroupRole fromInt(int eRole){
		for(Group$GroupMember$GroupRole role : values()){
			if(role.intValue() == eRole){
				return role;
			}
		}
		return ROLE_UNKNOWN;
	}
}
