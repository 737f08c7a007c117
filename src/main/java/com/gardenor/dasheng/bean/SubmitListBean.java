/*
 * Holds a response code and a result with a reminder message and a list of name and type entries.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class SubmitListBean {
	
	public int code;
	public SubmitListResBean res;
	
	public class SubmitListResBean{
		public List<SubmitListResItemBean> qtType;
		public String remindMsg;
	}
	
	public class SubmitListResItemBean{
		public String name;
		public int type;
	}
	
	
}
