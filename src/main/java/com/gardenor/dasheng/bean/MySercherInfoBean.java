/*
 * Wraps one page of teacher search results: a result code, the teacher list, a reminder message
 * and the total page count.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class MySercherInfoBean {

	
	//返回code
	private int code;
	//老师信息列表
	
	private List<SearchTeaBean> serTeaBeanList;
	
	//返回信息
	private String  remindMsg;
	
	//老师总页数
	private int totalPage;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<SearchTeaBean> getSerTeaBeanList() {
		return serTeaBeanList;
	}

	public void setSerTeaBeanList(List<SearchTeaBean> serTeaBeanList) {
		this.serTeaBeanList = serTeaBeanList;
	}

	public String getRemindMsg() {
		return remindMsg;
	}

	public void setRemindMsg(String remindMsg) {
		this.remindMsg = remindMsg;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * The only constructor takes all four values, so every instance starts fully set; the list
	 * reference is stored as passed, not copied.
	 */
	public MySercherInfoBean(int code, List<SearchTeaBean> serTeaBeanList,
			String remindMsg, int totalPage) {
		super();
		this.code = code;
		this.serTeaBeanList = serTeaBeanList;
		this.remindMsg = remindMsg;
		this.totalPage = totalPage;
	}

	/**
	 * Prints every field, including the list through its own toString.
	 */
	@Override
	public String toString() {
		return "MySercherInfoBean [code=" + code + ", serTeaBeanList="
				+ serTeaBeanList + ", remindMsg=" + remindMsg + ", totalPage="
				+ totalPage + "]";
	}
	
}
