/*
 * One page of collected teachers, with the page count, message and return code; the constructor
 * stores the given list itself, not a copy.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class CollectTeacherResmsgBean {
	/**
	 * 分页数
	 */
	public String totalPage;
	/**
	 * 老师对象的集合
	 */
	public List<CollectTeacherBean> TeaList;
	/**
	 * 提示信息
	 */
	public String remindMsg;
	/**
	 * 返回码
	 */
	public int code;

	public CollectTeacherResmsgBean(int code, List<CollectTeacherBean> teaList,
			String totalPage, String remindMsg) {
		super();
		this.code = code;
		TeaList = teaList;
		this.totalPage = totalPage;
		this.remindMsg = remindMsg;
	}

}
