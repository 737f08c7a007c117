/*
 * Serializable holder for one unit item. Every string except id starts empty and both int fields
 * start at 0, so before assignment only id can be null.
 */
package com.gardenor.dasheng.bean.bean;

import java.io.Serializable;

public class UnitItem implements Serializable {

	private static final long serialVersionUID = 4117251956057845067L;

	public int type = 0;

	public String id;
	public String name = "";
	public String value = "";
	public int videoType = 0;//是否是cc视频 0为fms，1为cc视频
	public String ccVideoId = "";
	public String ccUserId = ""; 

}
