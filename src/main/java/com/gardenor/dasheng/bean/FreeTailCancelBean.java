/*
 * Holds a cancel response's code and message, both kept as strings.
 */
package com.gardenor.dasheng.bean;

public class FreeTailCancelBean {
	
	public String code;
	public String remindMsg;
	
}
