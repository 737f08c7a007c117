/*
 * Serializable holder for a first-level category id and its list of item beans; the list starts
 * empty, not null.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComplainType1Bean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** 一级分类id */
	public String id;
	
	public List<ComplainTypeItemBean> items = new ArrayList<ComplainTypeItemBean>();

}
