/*
 * Carries a teacher-and-course summary (name, image, grades, collect flag, student count, course
 * name) plus whether sharing is allowed. It is filled either by the ten-argument constructor or by
 * parseJson, which runs BaseBean's parsing first and then reads each key with an empty-string
 * default. It implements Serializable, so whole instances can go through Java serialization.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class EvaluateShareBean extends BaseBean implements Serializable{
	

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = 3389100907665589617L;
	
	public EvaluateShareBean(){
	}
	/**
	 * Leaves canShare false and isCommentGood null; only parseJson sets those two.
	 */
	public EvaluateShareBean(int code, String remindMsg, String markCount,
			String teaName, String teaImg, String teaStart, String teaGrade,
			String isCollect, String studentCount,String courseName) {
		super();
		this.code = code;
		this.remindMsg = remindMsg;
		this.markCount = markCount;
		this.teaName = teaName;
		this.teaImg = teaImg;
		this.teaStart = teaStart;
		this.teaGrade = teaGrade;
		this.isCollect = isCollect;
		this.studentCount = studentCount;
		this.courseName = courseName;
	}

	public int code;
	public String remindMsg;
	public String markCount;
	public String teaName;
	public String teaImg;
	public String teaStart;
	public String teaGrade;
	public String isCollect;
	public String studentCount;
    public boolean canShare = false;
	public String courseName;
    public String isCommentGood; // 是否评论置顶或者精华。是和否
	
	
	public String getRemindMsg() {
		return remindMsg;
	}
	public void setRemindMsg(String remindMsg) {
		this.remindMsg = remindMsg;
	}
	public String getcourseName() {
		return courseName;
	}
	public void setcourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getMarkCount() {
		return markCount;
	}
	public void setMarkCount(String markCount) {
		this.markCount = markCount;
	}
	public String getTeaName() {
		return teaName;
	}
	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}
	public String getTeaImg() {
		return teaImg;
	}
	public void setTeaImg(String teaImg) {
		this.teaImg = teaImg;
	}
	public String getTeaStart() {
		return teaStart;
	}
	public void setTeaStart(String teaStart) {
		this.teaStart = teaStart;
	}
	public String getTeaGrade() {
		return teaGrade;
	}
	public void setTeaGrade(String teaGrade) {
		this.teaGrade = teaGrade;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getStudentCount() {
		return studentCount;
	}
	public void setStudentCount(String studentCount) {
		this.studentCount = studentCount;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		// Runs before the reads below, so for any field both touch, the value read here wins.
		super.parseJson(json);
		this.remindMsg = json.optString("remindMsg", "");
		this.markCount = json.optString("markCount", "");
		this.teaName = json.optString("teaName", "");
		this.teaImg = json.optString("teaImg", "");
		this.teaStart = json.optString("teaStart", "");
		this.teaGrade = json.optString("teaGrade", "");
		this.isCollect = json.optString("isCollect", "");
		this.studentCount = json.optString("studentCount", "");
		// courseName comes from the "title" key, not from a "courseName" key.
		this.courseName = json.optString("title", "");
		// Only lowercase "y" allows sharing; a missing "isMark" falls back to "n", so canShare is
		// false.
		this.canShare = "y".equals(json.optString("isMark", "n"));
        // Kept as the raw string from "good_com"; empty when the key is missing.
        this.isCommentGood = json.optString("good_com", "");
	}
}
