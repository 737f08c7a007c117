/*
 * Plain data for one collected teacher, with its free time slots and bottom-right labels; it
 * reuses BookTeaBean's label type and group constant.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class CollectTeacherBean {
	/**
	 * 老师头像
	 */
	public String teaPic;
	/**
	 * 老师ID
	 */
	public String teaID;
	/**
	 * 老师姓名
	 */
	public String teaName;
	/**
	 * 老师教龄(约课平台不使用)
	 */
	public String teaAge;
	/**
	 * 适合程度：聊天/教学/会话/演讲/其他
	 */
	public String teaFit;
	/**
	 * 老师评分
	 */
	public String score;
	/**
	 * 音频地址(约课预约平台不使用)
	 */
	public String audio;
	/**
	 * 标签
	 */
	public String tags;

	public String star; //三星老师还是黄金老师

	/**
	 * 时间节点对象集合
	 */
	public List<CollectTeacherTimeBean> TimeInfoList;
	/**
	 * Starts in group A, the same default as BookTeaBean.
	 */
	public String abTest = BookTeaBean.A;
	public boolean isEa = false;
	public String isAc; //是否百分之百匹配

	public List<BookTeaBean.TeacherLabel> labels = null; //老师右下角标签
}
