/*
 * Holds one course appointment as mostly string fields, filled either through the 26-argument
 * constructor or field by field through public fields and setters. Instances are Serializable, but
 * countdownTimer is transient and not set by either constructor, so it exists only after
 * buildCountdownTimer has run on this instance. buildCountdownTimer parses courseTimeEnd with the
 * caller's date format, adds five minutes, and turns the time left from now into a TickCountdown.
 * toString prints every field except classTypeId and countdownTimer.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.util.TickCountdown;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CourManagerBean implements Serializable {
	/**
	 * Fixed so that Java serialization accepts stored or transferred instances as long as this
	 * value stays unchanged; changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 2125926332343946864L;
	/**
	 * 课程ID
	 */
	public String appointId;
	public String courseID;
	public String courseUrl;
	/**
	 * 老师ID
	 */
	public String teaID;
	public String courseTopId;
	/**
	 * 上课结束时间
	 */
	public String courseTimeEnd;
	/**
	 * 上课开始时间
	 */
	public String courseTimeStart;
	/**
	 * 是否有点评 0无点评 1有点评 3预习点评
	 */
	public String isHaveReview;
	/**
	 * 是否可以评分0无评分 1可以
	 */
	public String isEvaluate;
	/**
	 * 是否是新课程	1新 0不是新课程
	 */
	public String isNewGrading;
	/**
	 * 课程是否可以更改操作	0 不更改 1更改
	 */
	public String isGrading;
	/**
	 * 是不是预习课程	1是 0否
	 */
	public String isPreview;
	public String courseName;
	/**
	 * 课程名称#课程英文名#课程单位
	 */
	public String courseNameUnit;
	/**
	 * 课程英文名称:美音 英音
	 */
	public String courseNameExp;
	/**
	 * 该课程的标签是什么 如：Movie Family视频课程 今天再学一个
	 */
	public String tag;
	/**
	 * 课程的页数
	 */
	public int totalPageNum;
	/**
	 * 课程积分，-1,0,1,2
	 */
	public String usePoint;
	public String teaPic;
	public String pointType;
	public String teaType;
	public String teaName;
	public String teaTypeValue;
	/**
	 * 老师是否请假
	 */
	public String absent;
	/**
	 * 课程名称#课程英文名#课程单元名称
	 */
	public String courseNameUnitNew;
	/**
	 * 是否促销
	 */
	public String isSale;
	/**
	 * Not set by the constructor and has no getter or setter here, so it stays 0 unless callers
	 * assign the public field directly.
	 */
	public int classTypeId = 0;
	/**
	 * 课程对应的类型：直接点评，需要倒计时，显示积分等级等； 预习课1，等上课2，点评3
	 */
	public int IteamTag = 2;

	/**
	 * Transient, so Java serialization skips it and a deserialized copy holds null here until
	 * buildCountdownTimer is called on that copy; neither constructor creates it.
	 */
	public transient TickCountdown countdownTimer;

	public String getCourseNameUnitNew() {
		return courseNameUnitNew;
	}

	public void setCourseNameUnitNew(String courseNameUnitNew) {
		this.courseNameUnitNew = courseNameUnitNew;
	}

	/**
	 * Leaves every string null, totalPageNum and classTypeId 0 and IteamTag 2; callers fill the
	 * record afterwards through setters or the public fields.
	 */
	public CourManagerBean() {

	}

	/**
	 * Copies all 26 arguments one to one into the fields of the same name; classTypeId, IteamTag
	 * and countdownTimer keep their defaults.
	 */
	public CourManagerBean(String appointId, String courseID, String courseUrl,
						   String teaID, String courseTopId, String courseTimeEnd,
						   String courseTimeStart, String isHaveReview, String isEvaluate,
						   String isNewGrading, String isGrading, String isPreview,
						   String courseName, String courseNameUnit, String courseNameExp,
						   String tag, int totalPageNum, String usePoint, String teaPic,
						   String pointType, String teaType, String teaName,
						   String teaTypeValue, String absent, String courseNameUnitNew,
						   String isSale) {
		super();
		this.appointId = appointId;
		this.courseID = courseID;
		this.courseUrl = courseUrl;
		this.teaID = teaID;
		this.courseTopId = courseTopId;
		this.courseTimeEnd = courseTimeEnd;
		this.courseTimeStart = courseTimeStart;
		this.isHaveReview = isHaveReview;
		this.isEvaluate = isEvaluate;
		this.isNewGrading = isNewGrading;
		this.isGrading = isGrading;
		this.isPreview = isPreview;
		this.courseName = courseName;
		this.courseNameUnit = courseNameUnit;
		this.courseNameExp = courseNameExp;
		this.tag = tag;
		this.totalPageNum = totalPageNum;
		this.usePoint = usePoint;
		this.teaPic = teaPic;
		this.pointType = pointType;
		this.teaType = teaType;
		this.teaName = teaName;
		this.teaTypeValue = teaTypeValue;
		this.absent = absent;
		this.courseNameUnitNew = courseNameUnitNew;
		this.isSale = isSale;
	}

	/**
	 * 转换为倒计时使用的数据
	 * @param dateFormat
	 */
	public void buildCountdownTimer(SimpleDateFormat dateFormat) {
		// Starts at 0 so a ParseException, which is swallowed below, leaves it at 0 and the
		// countdown is then built from 0 minus the current time, a large negative duration.
		long millisInFuture = 0;
		try {
			// Adds 300,000 ms, five minutes, to the parsed end time. Example: end parses to T and
			// now is T minus 10 minutes, so the remaining time is 10 + 5 = 15 minutes, 900,000 ms.
			// The result depends entirely on the pattern of the passed format matching
			// courseTimeEnd.
			millisInFuture = dateFormat.parse(courseTimeEnd).getTime() + 5 * 60 * 1000;
		} catch (ParseException e) {
		}
		// Remaining time is measured from the moment of this call, so a timer built once and shown
		// later starts from a stale value; a course ended more than five minutes ago also gives a
		// negative duration. The second argument is 60,000 ms, one minute.
		countdownTimer = new TickCountdown(millisInFuture - System.currentTimeMillis(), 1000 * 60);
	}

	public String getAppointId() {
		return appointId;
	}

	public void setAppointId(String appointId) {
		this.appointId = appointId;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCourseUrl() {
		return courseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		this.courseUrl = courseUrl;
	}

	public String getTeaID() {
		return teaID;
	}

	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}

	public String getCourseTopId() {
		return courseTopId;
	}

	public void setCourseTopId(String courseTopId) {
		this.courseTopId = courseTopId;
	}

	public String getCourseTimeEnd() {
		return courseTimeEnd;
	}

	public void setCourseTimeEnd(String courseTimeEnd) {
		this.courseTimeEnd = courseTimeEnd;
	}

	public String getCourseTimeStart() {
		return courseTimeStart;
	}

	public void setCourseTimeStart(String courseTimeStart) {
		this.courseTimeStart = courseTimeStart;
	}

	public String getIsHaveReview() {
		return isHaveReview;
	}

	public void setIsHaveReview(String isHaveReview) {
		this.isHaveReview = isHaveReview;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(String isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public String getIsNewGrading() {
		return isNewGrading;
	}

	public void setIsNewGrading(String isNewGrading) {
		this.isNewGrading = isNewGrading;
	}

	public String getIsGrading() {
		return isGrading;
	}

	public void setIsGrading(String isGrading) {
		this.isGrading = isGrading;
	}

	public String getIsPreview() {
		return isPreview;
	}

	public void setIsPreview(String isPreview) {
		this.isPreview = isPreview;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseNameUnit() {
		return courseNameUnit;
	}

	public void setCourseNameUnit(String courseNameUnit) {
		this.courseNameUnit = courseNameUnit;
	}

	public String getCourseNameExp() {
		return courseNameExp;
	}

	public void setCourseNameExp(String courseNameExp) {
		this.courseNameExp = courseNameExp;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public String getUsePoint() {
		return usePoint;
	}

	public void setUsePoint(String usePoint) {
		this.usePoint = usePoint;
	}

	public String getTeaPic() {
		return teaPic;
	}

	public void setTeaPic(String teaPic) {
		this.teaPic = teaPic;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getTeaType() {
		return teaType;
	}

	public void setTeaType(String teaType) {
		this.teaType = teaType;
	}

	public String getTeaName() {
		return teaName;
	}

	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}

	public String getTeaTypeValue() {
		return teaTypeValue;
	}

	public void setTeaTypeValue(String teaTypeValue) {
		this.teaTypeValue = teaTypeValue;
	}

	public String getAbsent() {
		return absent;
	}

	public void setAbsent(String absent) {
		this.absent = absent;
	}

	public String getIsSale() {
		return isSale;
	}

	public void setIsSale(String isSale) {
		this.isSale = isSale;
	}

	public int getIteamTag() {
		return IteamTag;
	}

	/**
	 * The field name starts with a capital I, so it differs from the parameter and needs no this
	 * qualifier.
	 */
	public void setIteamTag(int iteamTag) {
		IteamTag = iteamTag;
	}

	@Override
	public String toString() {
		// IteamTag is printed, but classTypeId and countdownTimer are not, so two beans that
		// differ only in those fields print identically.
		return "CourManagerBean [appointId=" + appointId + ", courseID="
				+ courseID + ", courseUrl=" + courseUrl + ", teaID=" + teaID
				+ ", courseTopId=" + courseTopId + ", courseTimeEnd="
				+ courseTimeEnd + ", courseTimeStart=" + courseTimeStart
				+ ", isHaveReview=" + isHaveReview + ", isEvaluate="
				+ isEvaluate + ", isNewGrading=" + isNewGrading
				+ ", isGrading=" + isGrading + ", isPreview=" + isPreview
				+ ", courseName=" + courseName + ", courseNameUnit="
				+ courseNameUnit + ", courseNameExp=" + courseNameExp
				+ ", tag=" + tag + ", totalPageNum=" + totalPageNum
				+ ", usePoint=" + usePoint + ", teaPic=" + teaPic
				+ ", pointType=" + pointType + ", teaType=" + teaType
				+ ", teaName=" + teaName + ", teaTypeValue=" + teaTypeValue
				+ ", absent=" + absent + ", courseNameUnitNew="
				+ courseNameUnitNew + ", isSale=" + isSale + ", IteamTag="
				+ IteamTag + "]";
	}
}
