/*
 * Holds one teacher entry for booking: id, name, picture, level, the collect, recommend and isAc
 * values, points, mark text, date and time, all as strings. The only constructor takes all eleven
 * values, so no instance exists without them. Getters and setters change fields one at a time. The
 * fields are package-private, so code in the same package can also reach them directly. No
 * serialVersionUID is declared, so the serialization id is computed from the class shape and
 * changes when fields change.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class BookClasNeTeaInfo implements Serializable {
	String teaID;
	String teaName;
	String teacherPic;
	String startLevel;
	String isCollect;
	String isRecommen;
	String isAc;
	String teaPoint;
	String markInfo;
	String date;
	String time;

	public String getTeaID() {
		return teaID;
	}

	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}

	public String getTeaName() {
		return teaName;
	}

	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}

	public String getTeacherPic() {
		return teacherPic;
	}

	public void setTeacherPic(String teacherPic) {
		this.teacherPic = teacherPic;
	}

	public String getStartLevel() {
		return startLevel;
	}

	public void setStartLevel(String startLevel) {
		this.startLevel = startLevel;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsRecommen() {
		return isRecommen;
	}

	public void setIsRecommen(String isRecommen) {
		this.isRecommen = isRecommen;
	}

	public String getIsAc() {
		return isAc;
	}

	public void setIsAc(String isAc) {
		this.isAc = isAc;
	}

	public String getTeaPoint() {
		return teaPoint;
	}

	public void setTeaPoint(String teaPoint) {
		this.teaPoint = teaPoint;
	}

	public String getMarkInfo() {
		return markInfo;
	}

	public void setMarkInfo(String markInfo) {
		this.markInfo = markInfo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Arguments follow the field order. Every parameter is a String, so two swapped arguments
	 * still compile without warning.
	 */
	public BookClasNeTeaInfo(String teaID, String teaName, String teacherPic,
			String startLevel, String isCollect, String isRecommen,
			String isAc, String teaPoint, String markInfo, String date,
			String time) {
		super();
		this.teaID = teaID;
		this.teaName = teaName;
		this.teacherPic = teacherPic;
		this.startLevel = startLevel;
		this.isCollect = isCollect;
		this.isRecommen = isRecommen;
		this.isAc = isAc;
		this.teaPoint = teaPoint;
		this.markInfo = markInfo;
		this.date = date;
		this.time = time;
	}

}
