/*
 * Serializable holder for one study method; isRecommend treats only the value 1 as recommended.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

public class CourseMethod implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String tool;
	public String toolName;
	public String toolDesc;
	public String toolContent;
	public int recommend; // 是否为推荐学习方法

	/**
	 * 是否推荐
	 * 
	 * @return
	 */
	public boolean isRecommend() {
		// Any other value, including the default 0, counts as not recommended.
		if (recommend == 1) {
			return true;
		}
		return false;
	}
}
