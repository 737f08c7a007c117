/*
 * Checks user-entered strings against fixed formats and returns true only on a full match. The
 * phone and password checks return false for null or empty input, while the other checks need a
 * non-null string.
 */
package com.gardenor.dasheng.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

	/**
	 * 验证手机号码合法性
	 * 
	 * @param phone
	 */
	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Accepts 11 digits starting with 1, optionally after one leading 0: "13800138000" and
		// "013800138000" match, "23800138000" does not.
		Pattern p = Pattern.compile("0?(1)[0-9]{10}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 验证E-mail合法性
	 * 
	 * @param email
	 */
	public static boolean isValidEmail(String email) {
		String mPhoneStr = "[A-Z0-9a-z._%+\\-^%&',;=?$\\x22]+@[A-Za-z0-9.\\-^%&',;=?$\\x22]+\\.[A-Za-z]{2,4}";
		return email.matches(mPhoneStr);
	}

	/**
	 * 验证用户密码合法性 当前只限制密码长度小于6位 保证6位以上的密码合法
	 * 
	 * @param pwd
	 */
	public static boolean isValidPassword(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return false;
		}
		return pwd.length() >= 6;
	}

	/**
	 * 验证用户名合法性
	 * 
	 * @param userName
	 */
	public static boolean isValidUsername(String userName) {
		// A letter, then 3 to 31 letters, digits, underscores, dots or hyphens: 4 to 32 characters
		// in all.
		String mUniversalStr = "^[A-Za-z]{1}[A-Za-z0-9\\_\\.-]{3,31}$";
		return userName.matches(mUniversalStr);
	}

	/**
	 * 验证全数字合法性
	 * 
	 * @param digits
	 */
	public static boolean isValidDigits(String digits) {
		// 5 to 15 digits with no leading zero: "10000" matches, "01234" does not.
		String mDigitsStr = "[1-9]\\d{4,14}";
		return digits.matches(mDigitsStr);
	}

}
