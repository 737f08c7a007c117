package com.gardenor.dasheng.bean;

public class SmallClassReserveBean {
	public static final String RESERVE_SUCCESS = "1";// 预约成功
	public static final String RESERVE_FAIL = "2";// 预约失败（密码不对）
	public static final String RESERVE_FULL = "3";// 满员
	public static final String RESERVE_PAY = "4";// 付费提醒
	public static final String RESERVE_NO_GRADING = "5";// 未分级
	public static final String RESERVE_NO_COUNT= "101"; //无约课机会

	public String remindMsg; // 错误提示语
	/**
	 * 预约学点课程返回的状态码
	 * 1：预约成功     2：预约失败（密码不对）     3：满员
	 * 4：付费提醒     5：未分级                  101：无约课机会
	 * */
    public String code;  		
}
