/*
 * Serializable second-level service category with a numeric id and a display title.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class ServiceCenterTypeItemBean implements Serializable {

	/** 二级分类 */
	public int id;
	public String title;

}
