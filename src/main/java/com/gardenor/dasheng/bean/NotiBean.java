/*
 * Carries one notification: a type string and whichever payload suits it. The payload can be
 * grading or course parameters, an ad, an announcement, a NotificationInfo, or loose class and
 * post fields. The constructor sets only type and the two info objects. Everything else starts
 * null, 0 or false and is assigned directly or by setter.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.NotifyInfoItem;
import com.gardenor.dasheng.bean.schedule.teacher.NotificationInfo;
import com.gardenor.dasheng.social.Data.AnnounceBean;

public class NotiBean {
	private String type;// 类型

	private NotiTeaGradeInfo notiTeaGradeInfo;// 进入老师评价页面所需参数
	private NotiCourseInfo notiCourseInfo;// 进入课程页面所需参数
	public AdExtendBean noticeAdBean;// 广告类型
	public NotifyInfoItem notifyInfoItem;
	/**
	 * This is a fixed type value, and nothing in this class compares against it, so callers must
	 * match it against type themselves.
	 */
	public static final String BBS_POSTS = "bbsPosts";
	public String title;
	public String isSale;
	public String isPreview;
	public String classId;
	public String appointId;
	public String endTime;
	public String usePoint;
	/**
	 * This is an int, unlike the String ID fields, so it defaults to 0 rather than null.
	 */
	public int lessonType;
	public String roomId;

	/** 大课堂@消息的ID */
	public String postId;
	public String arg1;
	/** 这些@消息的类型 */
	public static final String AT_EVENT_PUSH = "classAtMsg";
	/** 大课堂@消息的ID */
	public long atEventClassId = 0;

	public AnnounceBean announceBean;// 公告推送

	public NotiBean(String type, NotiTeaGradeInfo notiTeaGradeInfo, NotiCourseInfo notiCourseInfo) {

		this.type = type;
		this.notiTeaGradeInfo = notiTeaGradeInfo;
		this.notiCourseInfo = notiCourseInfo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public NotiTeaGradeInfo getNotiTeaGradeInfo() {
		return notiTeaGradeInfo;
	}

	public void setNotiTeaGradeInfo(NotiTeaGradeInfo notiTeaGradeInfo) {
		this.notiTeaGradeInfo = notiTeaGradeInfo;
	}

	public NotiCourseInfo getNotiCourseInfo() {
		return notiCourseInfo;
	}

	public void setNotiCourseInfo(NotiCourseInfo notiCourseInfo) {
		this.notiCourseInfo = notiCourseInfo;
	}

	/**
	 * This field is declared after the constructor but is still an ordinary instance field. The
	 * constructor does not set it, so it stays null until setInfo is called.
	 */
	private NotificationInfo info;

	public NotificationInfo getInfo() {
		return info;
	}

	public void setInfo(NotificationInfo info) {
		this.info = info;
	}
}
