package com.gardenor.dasheng.bean;

/**
 * 检查是否绑定过邮箱或手机
 */
public class CheckBindResBean {
	/** 提示信息 */
	public String remindMsg;
	/** 类型 1为手机，2为邮箱 */
	public int type;

}
