/*
 * Plain holder for a community post summary with its tags; YES and NO hold the int values 1 and 0.
 */
package com.gardenor.community.data;

import java.util.List;

public class CommunityBean {
	public String id;
	public String title;
	public String pic;
	public String pageViews;
	public String commentNum;
	public int isHot;
	public int isNew;
	public List<TagBean> tags;
	
	public static final int YES = 1;
	public static final int NO = 0;
}
