/*
 * Holds one past-class record: the teacher's id, name and picture, the course id and description
 * fields, and the appointment id, date, start, end and lesson, all kept in private fields behind
 * getters and setters. There is no constructor, so every field stays null or 0 until its setter
 * runs.
 */
package com.gardenor.dasheng.bean;

/**
 *@Description: 历史课程列表实体类
 */
public class RemarkBean{
    /**
     * teaId and courseId are ints while appointId is a String, so callers must convert these ids
     * in different ways.
     */
    private int teaId;
    private String teaName;
    private String teaPic;
	/**
	 * courseDescState is stored as a raw string next to courseDesc; nothing here interprets it.
	 */
	private String courseDescState;
	private String courseDesc;
	private int    courseId;
	private String appointId;
	private String appointDate;
	/**
	 * appointStart and appointEnd are kept apart from appointDate, and nothing here parses them or
	 * checks their format or order.
	 */
	private String appointStart;
	private String appointEnd;
	private String appointLesson;
	/**
	 * isSal is kept as a string and is never converted to a boolean.
	 */
	private String isSal;

	public int getTeaId() {
		return teaId;
	}

	public void setTeaId(int teaId) {
		this.teaId = teaId;
	}

	public String getTeaName() {
		return teaName;
	}

	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}

	public String getTeaPic() {
		return teaPic;
	}

	public void setTeaPic(String teaPic) {
		this.teaPic = teaPic;
	}


	public String getCourseDescState() {
		return courseDescState;
	}
	public void setCourseDescState(String courseDescState) {
		this.courseDescState = courseDescState;
	}
	public String getCourseDesc() {
		return courseDesc;
	}
	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getAppointId() {
		return appointId;
	}
	public void setAppointId(String appointId) {
		this.appointId = appointId;
	}
	public String getAppointDate() {
		return appointDate;
	}
	public void setAppointDate(String appointDate) {
		this.appointDate = appointDate;
	}
	public String getAppointStart() {
		return appointStart;
	}
	public void setAppointStart(String appointStart) {
		this.appointStart = appointStart;
	}
	public String getAppointEnd() {
		return appointEnd;
	}
	public void setAppointEnd(String appointEnd) {
		this.appointEnd = appointEnd;
	}
	public String getAppointLesson() {
		return appointLesson;
	}
	public void setAppointLesson(String appointLesson) {
		this.appointLesson = appointLesson;
	}


	public String getIsSal() {
		return isSal;
	}

	public void setIsSal(String isSal) {
		this.isSal = isSal;
	}
}
