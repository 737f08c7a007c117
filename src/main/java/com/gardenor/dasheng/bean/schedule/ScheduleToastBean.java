/*
 * Holds a schedule top-up prompt's tip type, text and compel flag, plus code and remindMsg.
 * COMPEL_YES "1" and COMPEL_NO "0" name the compel values.
 */
package com.gardenor.dasheng.bean.schedule;

/**
 * 课表充值页面数据
 * 
 */
public class ScheduleToastBean {

	// 提醒消息类型
	public String tipType;

	// 提醒消息
	public String tipText;

	// 是否强制
	public String compel;

	public String remindMsg;

	public String code;

	public static final String COMPEL_YES = "1";
	public static final String COMPEL_NO = "0";

}
