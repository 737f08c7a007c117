/*
 * Serializable result part of that response: reminder message, level, the two routing flags
 * described below and the ext object.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class UserInfoSampleBeanRes implements Serializable{

	private static final long serialVersionUID = 1236232510145579882L;
	/**
	 * remindMsg 提示信息
	 *  isEmploy 1用户需要跳转到试听课
	 *  isJunior 1用户被分配至初级老师，不能更改选择任何老师，2表示按原规则可以刷新重新排序老师列表
	 * */
	public String remindMsg;
	public String level;
	public String isEmploy;
	public String isJunior;
	public UserInfoSampleBeanExt ext;
}
