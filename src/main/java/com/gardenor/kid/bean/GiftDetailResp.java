/*
 * Holds one page of gift-detail results parsed from JSON. Each item adds download bookkeeping
 * fields (state, index) to the server fields and can make a JSON round trip on its own.
 */
package com.gardenor.kid.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class GiftDetailResp {
    public int total;
    public int last_page_no;
    public int page_no;
    public List<GiftDetailBean> list;

    public static class GiftDetailBean {
        public String title; //课程名称
        public String id;
        public String category_id; //年级分类
        public String cover_img; //封面图url
        public List<String> tag; //分类标签
        public ContentBean content; //课程内容
        public String type; //资源类型
        public String is_downloadable; //是否可下载
        public String size; //文件大小
        public String is_online_play;

        /**
         * Starts at STATE_DEFAULT and holds one of the STATE_* ints declared on the outer class.
         * These are plain ints, not an enum, so any int value is accepted.
         */
        public int state = STATE_DEFAULT;
        public int index = 0;

        public boolean downloadFromMessage;

        /**
         * Parses one item with the JSON library. Fields absent from the text keep their initial
         * values, so state stays STATE_DEFAULT and index stays 0 unless the text carries them.
         */
        public static GiftDetailBean fromJson(String data) {
            GiftDetailBean bean = JSON.parseObject(data, GiftDetailBean.class);
            return bean;
        }

        /**
         * Serializes every public field, including the local state, index and downloadFromMessage,
         * so passing the result to fromJson restores them as well.
         */
        public String toJson() {
            return JSON.toJSONString(this);
        }

        public static class ContentBean {
            public String video_url;
            public String video_vid;
            public List<String> audio_urls;
            public List<String> img_url;
            public List<String> pdf_urls;
        }
    }

    public static final String TYPE_VIDEO = "video";
    public static final int STATE_DEFAULT = 0; // 默认状态
    public static final int STATE_DONE = 1; // 已经下载完
    public static final int STATE_WAITING = 2; // 等待中
    public static final int STATE_DOWNLOADING = 3; // 下载中
    public static final int STATE_STOPPED = 4; // stopped by an error, or left unfinished by an earlier run
    public static final int STATE_PAUSED = 5; // paused by the user
    public static final int STATE_REMOVED = 6;
}
