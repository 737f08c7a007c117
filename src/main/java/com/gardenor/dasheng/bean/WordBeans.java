/*
 * Pairs a list of WordBean entries with a total page count, set through the constructor or the
 * setters.
 */
package com.gardenor.dasheng.bean;

import java.util.LinkedList;
import java.util.List;

public class WordBeans {
	private List<WordBean> wordBeanList; 
	private int totalPageNum;

	public List<WordBean> getWordBeanList() {
		return wordBeanList;
	}

	/**
	 * Accepts only a LinkedList, although the constructor and getter use any List.
	 */
	public void setWordBeanList(LinkedList<WordBean> wordBeanList) {
		this.wordBeanList = wordBeanList;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	/**
	 * The only constructor, so both values must be given when an instance is made.
	 */
	public WordBeans(List<WordBean> wordBeanList, int totalPageNum) {
		super();
		this.wordBeanList = wordBeanList;
		this.totalPageNum = totalPageNum;
	}

	@Override
	public String toString() {
		String result = null;
		for(int i=0; i<wordBeanList.size(); i++){
			result += wordBeanList.get(i).toString();
		}
		// The list part is formatted by the list's own toString, which for standard lists prints
		// each WordBean through WordBean.toString.
		return "WordBeans [wordBeanList=" + wordBeanList + ", totalPageNum="
				+ totalPageNum + "]";
	}
	
	

	
}
