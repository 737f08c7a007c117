/*
 * Holds the schedule filter choices: slot, date and course fields, the gender and teacher-type
 * selections, a list of weeks and reminder text. dateId starts at 0.
 */
package com.gardenor.dasheng.bean.schedule;

import java.util.List;

/**
 * 课表筛选数据解析
 * 
 */
public class ScheduleOptionBean {

	public String timeId;

	public String date, dateShow, time, courseId, courseNameLesson, courseNameTop, courseNameUnit,
			teachType;

	public int dateId = 0;

	public String genderType, genderTitle;

	public String teacherType, teacherTitle;

	// 开启中，活动有效时间
	public List<String> weeks;

	public String remindMsg;
}
