/*
 * Holds one page of gift-bag list results: paging counters plus the cover, title, id and status of
 * each bag.
 */
package com.gardenor.kid.bean;

import java.util.List;

public class GiftBagResp {
    public int total;
    public int last_page_no;
    public int page_no;
    public List<GiftBagBean> list;

    public static class GiftBagBean {
        public String cover_img; //学习礼包封面图
        public String title; //标题
        public int id;
        public int status; //显示状态
    }
}
