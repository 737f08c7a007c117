/*
 * Serializable teacher summary for recommendation lists, with every attribute held as a string and
 * exposed through plain getters and setters. RecommendTeacherBean.parse fills most fields through
 * these setters, but it never sets pointType.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

/**
 *@Description: 外教
 */
public class RecomTeaBean implements Serializable{

	/**
	 * Filled from the JSON key "teaID".
	 */
	public String teaId;//老师id
	public String teaName;// 老师名字
	public String teaPoint;// 教师评分
	public String startLevel;//教师预约所需经验
	/**
	 * isCollect, isRecommen and isAC hold the server's raw strings rather than booleans, so they
	 * must be compared as text; the parser defaults them to "".
	 */
	public String isCollect;//是否收藏
	public String isRecommen;//是否推荐
	/**
	 * Filled from the JSON key "teacherPic", not "teaImg".
	 */
	public String teaImg;//教师头像
	/**
	 * Filled from the JSON key "isAc".
	 */
	public String isAC;//是否为AC老师
	public String markInfo;//教师标识，非AC老师
	public String pointType;// redExp:上黄课， blueExp：表示可以上蓝课
	
	public String getTeaId() {
		return teaId;
	}
	public void setTeaId(String teaId) {
		this.teaId = teaId;
	}
	public String getTeaName() {
		return teaName;
	}
	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}
	public String getIsAC() {
		return isAC;
	}
	public void setIsAC(String isAC) {
		this.isAC = isAC;
	}
	public String getTeaPoint() {
		return teaPoint;
	}
	public void setTeaPoint(String teaPoint) {
		this.teaPoint = teaPoint;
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
	public String getTeaImg() {
		return teaImg;
	}
	public void setTeaImg(String teaImg) {
		this.teaImg = teaImg;
	}
	public String getMarkInfo() {
		return markInfo;
	}
	public void setMarkInfo(String markInfo) {
		this.markInfo = markInfo;
	}
	public String getPointType() {
		return pointType;
	}
	public void setPointType(String pointType) {
		this.pointType = pointType;
	}
	
	@Override
	public String toString() {
		// pointType is left out of this text.
		return "RecomTeaBean [teaId=" + teaId + ", teaName=" + teaName
				+ ", teaPoint=" + teaPoint + ", startLevel=" + startLevel
				+ ", isCollect=" + isCollect + ", isRecommen=" + isRecommen
				+ ", teaImg=" + teaImg + ", isAC=" + isAC + ", markInfo="
				+ markInfo + "]";
	}
	
}
