/*
 * Plain holder for a community page: modules, posts, page count and lastTime.
 */
package com.gardenor.community.data;

import java.util.List;

public class CommunityInfoBean {
	public String code;
	public String remindMsg;
	public List<ModuleInfoBean> moduleInfoBean;
	public List<CommunityBean> dataList;
	public int totalPageNum;
	public long lastTime;
}
