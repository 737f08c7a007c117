/*
 * Holds the details of one lesson booking, for trial, audition or regular lessons, in a single
 * shared instance that any caller reaches through the static accessors. getInstance creates the
 * object on its first call and returns that same object afterwards, so values set in one place can
 * be read back in another. setmInfo replaces or clears the shared instance, and getmInfo reads it
 * without creating one. All fields are strings except totalPageNum, and no setter checks or
 * converts what it is given.
 */
package com.gardenor.dasheng.bean;

/**
 * 
 *	体验课/试听课 /常规课 保存预约信息
 */
public class TestReserveInfo {
	/**
	 * The shared instance; it stays null until getInstance or setmInfo assigns it.
	 */
	private static TestReserveInfo mInfo = null;

	private String appointId;// 约课ID
	private String courseID;// 课程ID
	
	public static TestReserveInfo getInstance() {
		if (mInfo == null) {
			mInfo = new TestReserveInfo();
		}
		return mInfo;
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

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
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

	/**
	 * totalPageNum is an int field with no initializer, so it reads 0 until it is set.
	 */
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

	/**
	 * Unlike getInstance, this returns the current instance as it is, which is null if nothing has
	 * created or set one yet.
	 */
	public static TestReserveInfo getmInfo() {
		return mInfo;
	}

	/**
	 * Passing null clears the shared booking, and the next getInstance call then builds a new
	 * empty instance. Passing an object makes it the one that every later getInstance call
	 * returns.
	 */
	public static void setmInfo(TestReserveInfo mInfo) {
		TestReserveInfo.mInfo = mInfo;
	}

	private String courseUrl;// 课程的课程包
	private String teaID;// 老师的ID
	private String teaPic;// 老师头像
	private String courseTopId;// 课程标题Id
	private String courseTimeEnd;// 课程结束时间
	private String courseTimeStart;// 课程开始时间
	private String isHaveReview;// 是否有课程回顾
	private String isEvaluate;// 课程是否被评论过
	private String courseName;// 课程努力值活动的课程名称
	private String courseNameExp;// 体验课名称
	private String tag;//标记
	private int totalPageNum;//用于布置作业时背单词,总页数的布局拼写！
	private String usePoint;//兑换班级需要的积分
	public String getTeaPic() {
		return teaPic;
	}

	public void setTeaPic(String teaPic) {
		this.teaPic = teaPic;
	}
	
	@Override
	public String toString() {
		// The string covers appointId through totalPageNum in field order; teaPic and usePoint do
		// not appear in it.
		return "TestReserveInfo [appointId=" + appointId + ", courseID="
				+ courseID + ", courseUrl=" + courseUrl + ", teaID=" + teaID
				+ ", courseTopId=" + courseTopId + ", courseTimeEnd="
				+ courseTimeEnd + ", courseTimeStart=" + courseTimeStart
				+ ", isHaveReview=" + isHaveReview + ", isEvaluate="
				+ isEvaluate + ", courseName=" + courseName + ", courseNameExp="
				+ courseNameExp + ", tag=" + tag + ", totalPageNum="
				+ totalPageNum + "]";
	}

}
