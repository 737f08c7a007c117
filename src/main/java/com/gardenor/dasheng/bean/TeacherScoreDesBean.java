/*
 * Holds a score point with a status, contrast and tag text; the three constants give the status
 * strings "high", "low" and "flat".
 */
package com.gardenor.dasheng.bean;

/**
 * 老师评分描述
 */
public class TeacherScoreDesBean {
	public static final String STATUS_HIGH = "high";
	public static final String STATUS_LOW = "low";
	public static final String STATUS_FLAT = "flat";

	public String point;
	public String status;
	public String contrast;
	public String tag;
}
