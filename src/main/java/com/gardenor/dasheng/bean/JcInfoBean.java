/*
 * Holds jcID and jcName plus percent and promotion strings; only jcID and jcName have getters and
 * setters and appear in toString.
 */
package com.gardenor.dasheng.bean;

public class JcInfoBean {
	
	public String jcName;
	public String jcID;
	public String percent; // 过优，优秀，良好等级
	public String promotion; // 晋升状态 升/降/原

	public String getJcName() {
		return jcName;
	}

	public void setJcName(String jcName) {
		this.jcName = jcName;
	}

	public String getJcID() {
		return jcID;
	}

	public void setJcID(String jcID) {
		this.jcID = jcID;
	}

	@Override
	public String toString() {
		return "JcInfoBean [jcName=" + jcName + ", jcID=" + jcID + "]";
	}
	
}
