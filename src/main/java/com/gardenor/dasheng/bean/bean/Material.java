/*
 * Plain serializable holder for a course's id and its two name fields.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

/**
 * 课程类型
 * 
 */
public class Material implements Serializable {

	public int courseId;

	public String courseNameEn;

	public String courseName;
	
}
