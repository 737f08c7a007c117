/*
 * Holds the result of a successful lesson reservation: the teacher, a three-level subject name,
 * the student's QQ and Skype handles, the lesson date and time, the teaching method and
 * continuation details. Every field is public and also has a getter and setter, so field access
 * and accessor calls read and write the same state. The class is Serializable but declares no
 * serialVersionUID, so Java derives one from the class structure, and adding or removing a field
 * changes it.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

/**
 * All fields start as null, or 0 for code, until they are assigned directly or through a setter.
 */
public class SuccessReserveBean implements Serializable{
	// 老师ID
	public String teaID;
	//预约成功
	public int code;
	// 预约ID
	public String appointID;
	//老师名字
	public String teaName;
	// 老师头像
	public String teaPic;
	// 一级学科名称
	public String oneJcName;
	// 二级学科名称
	public String secJcName;
	// 三级学科名称
	public String thirJcName;
	// 学生QQ
	public String strQQ;
	// 学生Skype名称
	public String strSkype;
	// 上课日期
	public String lessonDate;
	// 上课时间点
	public String lessonTime;
	// 上课方式
	public String teachType;
	// 是否续课
	public String isContinue;
	// 预约次数
	public String continueTimes;

	/**
	 * Has no getter or setter and is left out of toString, so it is reached only through the
	 * field.
	 */
	public String remindMsg;
	
	public String getTeaID() {
		return teaID;
	}
	
	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}
	
	public String getAppointID() {
		return appointID;
	}

	public void setAppointID(String appointID) {
		this.appointID = appointID;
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

	public String getOneJcName() {
		return oneJcName;
	}

	public void setOneJcName(String oneJcName) {
		this.oneJcName = oneJcName;
	}

	public String getSecJcName() {
		return secJcName;
	}

	public void setSecJcName(String secJcName) {
		this.secJcName = secJcName;
	}

	public String getThirJcName() {
		return thirJcName;
	}

	public void setThirJcName(String thirJcName) {
		this.thirJcName = thirJcName;
	}

	public String getTeachType() {
		return teachType;
	}

	public void setTeachType(String teachType) {
		this.teachType = teachType;
	}

	public String getStrQQ() {
		return strQQ;
	}

	public void setStrQQ(String strQQ) {
		this.strQQ = strQQ;
	}

	public String getStrSkype() {
		return strSkype;
	}

	public void setStrSkype(String strSkype) {
		this.strSkype = strSkype;
	}

	public String getLessonDate() {
		return lessonDate;
	}

	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}

	public String getLessonTime() {
		return lessonTime;
	}

	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}

	public String getIsContinue() {
		return isContinue;
	}

	public void setIsContinue(String isContinue) {
		this.isContinue = isContinue;
	}

	public String getContinueTimes() {
		return continueTimes;
	}

	public void setContinueTimes(String continueTimes) {
		this.continueTimes = continueTimes;
	}

	/**
	 * Prints every String field except remindMsg, and leaves out the int code; teaID comes last
	 * even though it is declared first.
	 */
	@Override
	public String toString() {
		return "SuccessReserveBean [appointID=" + appointID + ", teaName="
				+ teaName + ", teaPic=" + teaPic + ", teachType=" + teachType
				+ ", oneJcName=" + oneJcName + ", secJcName=" + secJcName
				+ ", thirJcName=" + thirJcName + ", strQQ=" + strQQ
				+ ", strSkype=" + strSkype + ", lessonDate=" + lessonDate
				+ ", lessonTime=" + lessonTime + ", isContinue=" + isContinue
				+ ", continueTimes=" + continueTimes + ", teaID=" + teaID + "]";
	}

}
