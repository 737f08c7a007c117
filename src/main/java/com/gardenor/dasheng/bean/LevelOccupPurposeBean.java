/*
 * Groups the level-to-purpose lists under one occupation id, forming the top of an occupation,
 * level, purpose hierarchy; the constructor stores both arguments as given.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * 不同的职业对应不同的级别,每个级别的学习目的不同,用3级关系表示
 */
public class LevelOccupPurposeBean {

	/**
	 * occupId和levelId一一对应,其中levelId共有四个值,1对应初级,2对应中级
	 * 3对应为中高级,4对应为高级
	 */
	
	
	public String occupId;
	
	public List<LevelPurposeBean> levelPurposeList = null;
	
	public LevelOccupPurposeBean(String occupId,List<LevelPurposeBean> levelPurposeList){
		this.occupId = occupId;
		this.levelPurposeList = levelPurposeList;
		
	}

	@Override
	public String toString() {
		return "LevelOccupPurposeBean [occupId=" + occupId
				+ ", levelPurposeList=" + levelPurposeList + "]";
	}
	
	
	
}
