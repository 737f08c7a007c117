/*
 * Holds a response code and a result carrying a reminder message.
 */
package com.gardenor.dasheng.bean;

public class SubmitBean {

	public int code;
	public SubmitResBean res;
	
	public class SubmitResBean{
		public String remindMsg;
	}
}
