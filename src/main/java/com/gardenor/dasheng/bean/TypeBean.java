/*
 * Holds one node of a category or course list, with child and checked flags defaulting to false.
 */
package com.gardenor.dasheng.bean;

public class TypeBean {

	public int itemId;// 对应的(分类的/课程分类的/课程的)ID
	public String itemTitle;// 对应的（分类名称/课程分类名称/＋课程名称）
	public boolean hasChildren = false;// 是否还有子节点，默认为没有
	public boolean isChecked = false; // 是否被选中

}
