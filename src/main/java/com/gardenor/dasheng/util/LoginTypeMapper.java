/*
 * Maps known login type keys to display names, and returns the fallback name for any other value;
 * a null loginType throws NullPointerException.
 */
package com.gardenor.dasheng.util;

/** 登录类型 名称映射 */
public class LoginTypeMapper {
	public String getLoginTypeName(String loginType) {
		return loginType.equals("qq") ? "QQ" : loginType.equals("skype") ? "Skype" : loginType.equals("51TalkAC") ? "51TalkAC"
				: loginType.equals("phone") ? "phone" : "51TalkApp";
	}
}
