package com.gardenor.dasheng.bean;

/**
 * 开课跟随通知，用接收开课跟随通知接口返回的数据
 */
public class OpenClassFollowMsgBean {

	/**
	 * 提醒文案
	 */
	public String remindMsg;
	
}
