/*
 * Public-field data holder for a teacher's schedule with no behaviour; list carries each schedule
 * entry as a string array.
 */
package com.gardenor.dasheng.bean.teacher;

import java.util.List;

/**
 * 教师排课信息
 * 
 * @className:TeacherScheduleInfoBean
 * @description:
 */
public class TeacherScheduleInfoBean {
	public int showLineSlot;
	public int isShowLine;
	public String showLineText;
	public int layerSwitch;
	public String layerText;
	/** 老师常规时间段排课 */
	public List<String> regularSlots;
	/** 提示语 */
	public String tip;
	public List<String[]> list;// 排课信息
}
