/*
 * Pairs a level id with its list of purpose entries; the constructor stores both as given, and
 * toString labels the object OccupPurposeBean.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class LevelPurposeBean {
	
	
	public String levelId;
	
	public List<ExtInfoBean> purposeList;

	public LevelPurposeBean(String levelId,List<ExtInfoBean> purposeList){
		this.levelId = levelId;
		this.purposeList = purposeList;
	}
	

	@Override
	public String toString() {
		return "OccupPurposeBean [levelId=" + levelId + ", purposeList="
				+ purposeList + "]";
	}



	
	
	
}
