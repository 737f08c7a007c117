/*
 * Plain holder for one booked class: teacher, start and end, links, names in several forms and an
 * int reply flag, with code and message kept as strings.
 */
package com.gardenor.dasheng.bean;

public class FreeTailCallBean {
	public String code;
	public String acJson;
	public String teaName;
	public String teaId;
	public String startTime;
	public String endTime;
	public String teaPic;
	public String appointId;
	public String courseUrl;
	public String courseName;
	public String courseNameCn;
	public String courseNameUs;
	public int teaReply;
	public String remindMsg;
}
