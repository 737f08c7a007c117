/*
 * Serializable holder for one second-level category entry with an id, a name and a child string.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class ComplainTypeItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 二级分类id */
	public String id;
	public String name;
	public String child;

}
