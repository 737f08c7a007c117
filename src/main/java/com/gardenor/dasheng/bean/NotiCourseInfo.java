/*
 * Holds the course ID, teacher ID, appointment ID and preview flag as strings, carried in
 * NotiBean.notiCourseInfo. The class has no constructor, so every value starts null until its
 * setter runs.
 */
package com.gardenor.dasheng.bean;

public class NotiCourseInfo {
	private String courseID;// 课程id
	private String teaID;// 老师id

	private   String   appointId;
	private   String   isPreview;
	
	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getTeaID() {
		return teaID;
	}

	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}

	public String getAppointId() {
		return appointId;
	}

	public void setAppointId(String appointId) {
		this.appointId = appointId;
	}

	public String getIsPreview() {
		return isPreview;
	}

	public void setIsPreview(String isPreview) {
		this.isPreview = isPreview;
	}
	
}
