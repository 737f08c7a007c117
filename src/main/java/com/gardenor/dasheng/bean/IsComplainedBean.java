/*
 * Holds a response's complant value and message, both as strings.
 */
package com.gardenor.dasheng.bean;

public class IsComplainedBean {
	
	public String complant;
	public String remindMsg;
	
}
