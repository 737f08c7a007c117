/*
 * Page of past-class records with total and remaining page counts, set through the constructor and
 * held in private fields.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class RemarkListInfoBean {
	
	/**
	 *@Description: 总页数
	 */
	private int totalPageNum;
	/**
	 *@Description: 剩余页数
	 */
	private int surplusPageNum;
	/**
	 *@Description: 数据列表
	 */
	private List<RemarkBean> RemarkBeanList;
	public int getTotalPageNum() {
		return totalPageNum;
	}
	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	/**
	 * surplusPageNum is stored independently of totalPageNum; no relation between the two is
	 * enforced.
	 */
	public int getSurplusPageNum() {
		return surplusPageNum;
	}
	public void setSurplusPageNum(int surplusPageNum) {
		this.surplusPageNum = surplusPageNum;
	}
	public List<RemarkBean> getRemarkBeanList() {
		return RemarkBeanList;
	}
	public void setRemarkBeanList(List<RemarkBean> remarkBeanList) {
		RemarkBeanList = remarkBeanList;
	}
	/**
	 * Stores the list reference as passed, so later changes to the caller's list show through
	 * getRemarkBeanList.
	 */
	public RemarkListInfoBean(int totalPageNum, int surplusPageNum,
			List<RemarkBean> remarkBeanList) {
		super();
		this.totalPageNum = totalPageNum;
		this.surplusPageNum = surplusPageNum;
		this.RemarkBeanList = remarkBeanList;
	}
	

	
}
