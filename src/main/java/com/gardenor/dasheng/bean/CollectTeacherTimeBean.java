/*
 * A pair of display strings for one time slot, both set by the constructor.
 */
package com.gardenor.dasheng.bean;

public class CollectTeacherTimeBean {
	/**
	 * 几点，如：21:00
	 */
	public String date;
	/**
	 * 数量日期,如:9月26日
	 */
	public String num;

	public CollectTeacherTimeBean(String date, String num) {
		super();
		this.date = date;
		this.num = num;
	}

}
