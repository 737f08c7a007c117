/*
 * One page of open classes: the OpenClassBean list plus the totalPage count.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * <p>
 * 公开课课程列表
 * 
 */
public class OpenClassListItemBean {
	public List<OpenClassBean> list;

	public int totalPage;
}
