/*
 * Holds the action strings for internal broadcasts about user info, recommended class time,
 * account info and class mode; senders and receivers must use identical values.
 */
package com.gardenor.dasheng.core.receiver;

/**
 * FileName: BroadcastActionName.java
 * 
 * @Description: 存放Action名称的常量接口
 */

public interface BroadcastActionName {
	public final static String myUserInfoSampleBroadcastName = "com.gardenor.broadcast.UserInfoSampleChange";//我的个人信息变化
	public final static String myRecTimeBroadcastName = "com.gardenor.broadcast.MyRecTimeChange";//我的推荐上课时间
	public final static String myAccountBroadcastName = "com.gardenor.broadcast.accountInfoChange";//账户信息变化
	public final static String LessionWayBroadcasName = "com.gardenor.broadcast.MyLessionWayUpDate";//上课方式
	
}
