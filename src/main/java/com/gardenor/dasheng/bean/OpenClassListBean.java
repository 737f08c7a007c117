/*
 * Top-level list response: a code string and a res holding one course page.
 */
package com.gardenor.dasheng.bean;

/**
 * <p>
 * 公开课课程列表结果
 * 
 */
public class OpenClassListBean {
	public String code;
	public OpenClassListItemBean res;
}
