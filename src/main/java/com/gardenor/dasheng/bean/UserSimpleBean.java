/*
 * Holds a user's basic identity and purchase state as eight private strings. All of them are
 * passed to the constructor and can be changed later through the setters. There is no no-argument
 * constructor, so every instance starts with all eight values supplied by its creator, even if
 * some of them are null.
 */
package com.gardenor.dasheng.bean;

public class UserSimpleBean {
	private String userId;
	private String sign;
	private String userName;
	private String image;
	private String is_buy;
	private String is_check;
	private String stu_number;
	private String now_level;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}

	public String getIs_check() {
		return is_check;
	}

	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}

	public String getStu_number() {
		return stu_number;
	}

	public void setStu_number(String stu_number) {
		this.stu_number = stu_number;
	}

	public String getNow_level() {
		return now_level;
	}

	public void setNow_level(String now_level) {
		this.now_level = now_level;
	}

	/**
	 * Arguments are positional in the order userId, sign, userName, image, is_buy, is_check,
	 * stu_number, now_level; two swapped strings still compile, so check the order at each call.
	 */
	public UserSimpleBean(String userId, String sign, String userName,
			String image, String is_buy, String is_check, String stu_number,
			String now_level) {
		super();
		this.userId = userId;
		this.sign = sign;
		this.userName = userName;
		this.image = image;
		this.is_buy = is_buy;
		this.is_check = is_check;
		this.stu_number = stu_number;
		this.now_level = now_level;
	}
}
