/*
 * Wheel item model for the schedule pickers. The TYPE constants name the date, gender and
 * teacher-type kinds, and the class adds type, title and name to WheelItem.
 */
package com.gardenor.dasheng.bean.schedule;

import com.gardenor.dasheng.view.wheel.WheelItem;

/**
 * 课表界面时间选择，性别选择，特教选择model
 * 
 */
public class ScheduleDateBean extends WheelItem {
	public static final String TYPE_DATE = "date";
	public static final String TYPE_GENDER = "gender";
	public static final String TYPE_TEA = "teacherType";

	// 列表展示的数据
	public String type;

	// 标题
	public String title;

	// vs完成后，跳转；需要的参数名字
	public String name;

}
