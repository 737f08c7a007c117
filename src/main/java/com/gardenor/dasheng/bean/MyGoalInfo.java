/*
 * Getter and setter bean for a user's goal summary: a reminder message, the goal text, the course
 * count and the total course minutes, all kept as strings with no checks or conversion.
 */
package com.gardenor.dasheng.bean;

public class MyGoalInfo {

	/** 提示信息 **/
	private String remindMsg;

	/** 定制目标 **/
	private String goal;

	/** 课程***节 **/
	private String totalCourse;

	/** 总共上了***分钟 **/
	private String totalCourseTime;

	public String getRemindMsg() {
		return remindMsg;
	}

	public void setRemindMsg(String remindMsg) {
		this.remindMsg = remindMsg;
	}


	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getTotalCourse() {
		return totalCourse;
	}

	public void setTotalCourse(String totalCourse) {
		this.totalCourse = totalCourse;
	}

	public String getTotalCourseTime() {
		return totalCourseTime;
	}

	public void setTotalCourseTime(String totalCourseTime) {
		this.totalCourseTime = totalCourseTime;
	}
	
	
}
