package com.gardenor.dasheng.bean;

/**
 * userId is kept as a string, not as a number.
 */
public class CheckMobileNumBean {
	/**
	 * 0、不存在：手机号码可用；
	 * 1、已存在：该手机号码已经被使用。
	 * 2、参数错误
	 */
	public int code;
	/** 提示信息 */
	public String remindMsg;
	/** 用户ID */
	public String userId;
}
