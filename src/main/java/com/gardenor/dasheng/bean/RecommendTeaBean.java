package com.gardenor.dasheng.bean;

import java.io.Serializable;

/**
 * The boolean flags are false when the response lacks them or holds a non-boolean value.
 */
public class RecommendTeaBean implements Serializable {

	/**
	 *@Description: 评论个数
	 */
	public String markCount;
	/**
	 *@Description: 是否显示信息
	 */
	public boolean isShow;
	/**
	 *@Description: 老师姓名
	 */
	public String teaName;
	/**
	 *@Description: 上课人数
	 */
	public String studentCount;
	
	/**
	 *@Description: 是否收藏
	 */
	public boolean isCollect;
	
	/**
	 *@Description: 收藏的课程
	 */
	public String collectContent;
	/**
	 *@Description: 头像
	 */
	public String teaImg;
	
	/**
	 *@Description: 课程
	 */
	public String courseName;
}
