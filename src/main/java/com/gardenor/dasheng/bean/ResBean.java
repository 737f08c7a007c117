package com.gardenor.dasheng.bean;

/**
 *@Description: 返回结果实体类 
 */
public class ResBean {

	/**
	 *@Description: 判断是否请求成功 用于逻辑判断
	 */
	public int code; 
	
	/**
	 *@Description: 返回消息  用于展示提示
	 */
	public String remindMsg;

	public int getCode() {
		return code;
	}

	public String getRemindMsg() {
		return remindMsg;
	}
	
	/**
	 * Pair this with wQqOrSkypeValue. Both stay null unless set.
	 */
	public String wQqOrSkype;
	
	public String wQqOrSkypeValue;
}
