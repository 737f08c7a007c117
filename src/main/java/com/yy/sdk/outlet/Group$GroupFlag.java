package com.yy.sdk.outlet;

public enum Group$GroupFlag {
	IDENTITY_UNCONFIRM(0),   			// 未验证身份
	OWNER(1),  					    	//　群主
	MEMBER(2),   				    	// 群员
	/**
	 * From here on each value is a single bit: 65536, 131072, 262144. Values 0 to 2 are plain
	 * codes.
	 */
	VIEW_ADBOOK(1 << 16),   		 	// 群员可见通讯录
	IS_ADMIN(1 << 17),         			//是管理员
	IS_OW(1 << 18);            			//是群主
	
	private int eflag;
    private Group$GroupFlag(int eflag){
    	this.eflag = eflag;
    }
    
    public int intValue(){
    	return eflag;
    }
    
    /**
     * Matches exact values only. A combined mask such as 65536 | 131072 = 196608 falls back to
     * IDENTITY_UNCONFIRM.
     */
    public static Group$GroupFlag fromInt(int eFlag){
    	for(Group$GroupFlag flag : values()){
			 if(flag.intValue() == eFlag){
				 return flag;
			 } 
		}
		 return IDENTITY_UNCONFIRM;
    }
}
