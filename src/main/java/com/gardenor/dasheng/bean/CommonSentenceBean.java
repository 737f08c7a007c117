/*
 * Two sentences, each in Chinese and English, kept as one pair; the constructor sets the texts,
 * and position stays 0 until it is assigned.
 */
package com.gardenor.dasheng.bean;

public class CommonSentenceBean {
	/**
	 * 前面数据
	 */
	public String firstCN;

	public String firstEN;

	/**
	 * 后面数据
	 */
	public String secondCN;

	public String secondEN;

	/**
	 * 第一个数据的位置
	 */
	public int position;

	public CommonSentenceBean(String firstCN, String firstEN, String secondCN,
			String secondEN) {
		this.firstCN = firstCN;
		this.firstEN = firstEN;
		this.secondCN = secondCN;
		this.secondEN = secondEN;
	}

}
