/*
 * Holds a check result code and a separate mobile_code, set together by the only constructor and
 * read or changed through getters and setters.
 */
package com.gardenor.dasheng.bean;

public class CheckNumBean {
	/**
	 * 请求是否成功。
	0：不存在
	1：已存在
	2：参数错误
	负数：由于黑名单原因不能进行操作，例如手机号已被限制操作
	 */
	private int code;
	/**
	 * 	负数：由于黑名单原因不能进行操作，例如手机号已被限制操作
	 */
	private int mobile_code;

	public CheckNumBean(int code, int mobile_code) {
		super();
		this.code = code;
		this.mobile_code = mobile_code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getMobile_code() {
		return mobile_code;
	}

	public void setMobile_code(int mobile_code) {
		this.mobile_code = mobile_code;
	}

}
