/*
 * Holds one forum list entry with its tags; isNew and isHot take the YES or NO values, 1 or 0.
 */
package com.gardenor.dasheng.community.data;

import java.util.List;

/**
 * desc : 论坛列表bean
 */
public class CommunityBean {
    public static final int YES = 1;//是
    public static final int NO = 0;//否

    public String id;

    public String pic;

    public String title;

    public String commentNum;

    public String pageViews;// 阅读量

    public int isNew;//是否最新, 0/1

    public int isHot;//是否最热, 0/1

    public List<TagBean> tags;
}
