/*
 * Plain data holder for level choices: the level count, level ids, Chinese and English names in
 * matching order, colours and the current pick.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * 级别实体类
 */
public class LevelBean {

	public int toalLevel;
	
	public List<String> levelArr;
	
	/**
	 * 当前级别，从1开始
	 */
	public String currentLevel;
	public int currentItem;
	
	/**
	 * 汉语的级别名称，和levelArr里面的顺序一一对应
	 */
	public List<String> levelName;
	/**
	 * 英语的级别名称
	 */
	public List<String> levelNameE;
	
	public List<Integer> colors;
	
	/**
	 * 是否有评估过
	 */
	public String hasReport;

}
