/*
 * Layout status and a display message, both starting as empty strings rather than null.
 */
package com.gardenor.dasheng.bean;

public class CheckRelatiionInfoBean {
	/**
	 * 0：左排版,1：右排版
	 */
	public String status = "";
	/**
	 * 文案显示
	 */
	public String remindMsg = "";
}
