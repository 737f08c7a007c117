/*
 * Groups a teacher ID and pointType with a list of oppointTimeBean entries; the constructor sets
 * all three, and the setters can replace each one.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**  
 * 预约老师时，设置上课时间设置
 */
public class TeacherOppointTimeBean {
	private String teaID;
	private String pointType;
	/**
	 * Package-private, unlike the other two fields; the constructor stores the list reference
	 * exactly as given.
	 */
	List<oppointTimeBean> list;
	public List<oppointTimeBean> getList() {
		return list;
	}
	public void setList(List<oppointTimeBean> list) {
		this.list = list;
	}
	public String getTeaID() {
		return teaID;
	}
	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}
	public String getPointType() {
		return pointType;
	}
	public void setPointType(String pointType) {
		this.pointType = pointType;
	}
	public TeacherOppointTimeBean(List<oppointTimeBean> list, String teaID,
			String pointType) {
		super();
		this.list = list;
		this.teaID = teaID;
		this.pointType = pointType;
	}
	
}
