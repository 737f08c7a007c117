/*
 * Plain serializable holder for a unit's id, its content string and whether to show a new tag.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

public class UnitInfo implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public String id;
	public String content; //返回类型决定于请求参数中type的值。
	public boolean showNewTag;
}
