/*
 * Pairs a list of KeyWordBean entries with a total page count. The list accessors are named
 * getWordBeanList and setWordBeanList but read and write the remWordBeanList field.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class RememberBookBeans {
	private List<KeyWordBean> remWordBeanList; 
	private int totalPageNum;

	/**
	 * The no-argument constructor leaves the list null and the page count zero.
	 */
	public RememberBookBeans() {}

	public RememberBookBeans(List<KeyWordBean> remWordBeanList, int totalPageNum) {
		super();
		this.remWordBeanList = remWordBeanList;
		this.totalPageNum = totalPageNum;
	}

	public List<KeyWordBean> getWordBeanList() {
		return remWordBeanList;
	}

	public void setWordBeanList(List<KeyWordBean> remWordBeanList) {
		this.remWordBeanList = remWordBeanList;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	
}
