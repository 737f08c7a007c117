/*
 * Holds one community list page: status, page count, latest post timestamp, posts and module
 * entries.
 */
package com.gardenor.dasheng.community.data;

import java.util.List;

/**
 * desc : 社区列表Bean
 */
public class CommunityInfoBean {
    public String code;

    public String remindMsg;

    public int totalPageNum;// 总页数

    public long lastTime;// 最近一次发帖的时间戳

    public List<CommunityBean> dataList;// 帖子列表

    public List<ModuleInfoBean> moduleInfoBean;
}
