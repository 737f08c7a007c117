/*
 * Holds the message-center list response and static helpers that keep message-center state in
 * shared preferences through SharedPreferenceUtil. Every key is built as AppConfig.keyPrefix plus
 * a fixed suffix, so values saved under different prefixes stay separate. The unread-changed flag
 * is stored as a string, expected to be UNREAD_TRUE or UNREAD_FALSE, rather than as a boolean.
 */
package com.gardenor.community.data;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppConfig;

import java.util.List;

public class MessageBean {

	public String code;
	public String remindMsg;
	public String lastTime;
	public List<MessageInfo> msgInfos;
	
	public static final String MSG_TOATL_UNREAD = "msg_total_unead";
	public static final String MSG_UNREAD = "msg_unead";
	private static final String MESSAGE_CENTER = "message_center";
	public static final String UNREAD_TRUE = "true";
	public static final String UNREAD_FALSE = "false";
	public static final String MESSAGE = "msg";
	
	public static final String MESSAGE_READ = "1";
	public static final String MESSAGE_UNREAD = "0";
	
	/**
	 * Written to the "user_visit_time" group; getLastTime returns an empty string until this has
	 * been called.
	 */
	public static void saveLastTime(String lastTime) {
		SharedPreferenceUtil.setStringDataIntoSP(
				"user_visit_time", AppConfig.keyPrefix + MESSAGE_CENTER, lastTime);
	}
	
	public static String getLastTime() {
		return SharedPreferenceUtil.getStringValueFromSP(
				"user_visit_time", AppConfig.keyPrefix + MESSAGE_CENTER, "");
	}
	
	public static void saveIfUneadChanged(String changed) {
		SharedPreferenceUtil.setStringDataIntoSP(MESSAGE, AppConfig.keyPrefix + MSG_UNREAD, changed);
	}
	
	/**
	 * Returns UNREAD_FALSE when nothing has been saved yet.
	 */
	public static String getUneadChanged() {
		return SharedPreferenceUtil.getStringValueFromSP(MESSAGE, AppConfig.keyPrefix + MSG_UNREAD, UNREAD_FALSE);
	}
	
	public static void saveUneadNum(int num) {
		SharedPreferenceUtil.setIntDataIntoSP(MESSAGE, AppConfig.keyPrefix + MSG_TOATL_UNREAD, num);
	}
	
	/**
	 * Returns 0 until saveUneadNum has stored a count.
	 */
	public static int queryUneadNum() {
		return SharedPreferenceUtil.getIntValueFromSP(MESSAGE, AppConfig.keyPrefix + MSG_TOATL_UNREAD, 0);
	}
}
