/*
 * Plain holder for a teacher id, a reason text and a selection flag.
 */
package com.gardenor.dasheng.bean;

public class TousuTeacherBean {
	
	public String id;   //老师id
	public String reason;  //投诉原因
	public boolean isChecked;

}
