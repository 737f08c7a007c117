/*
 * Describes one block of a post's content parsed from JSON, plus runtime state for downloading and
 * playing audio that parse does not fill.
 */
package com.gardenor.dasheng.community.data;

import com.rtmap.dbutil.db.annotation.Transient;

import org.json.JSONObject;

/**
 * 帖子内容bean
 */
public class ContentBean {

    public String type;
    public String content;
    public int timeLen;//音频时长
    public int weight;//宽
    public int height;//高

    @Transient
    public boolean isAudioDownloading;
    @Transient
    public String localPath;// 文件路径

    @Transient
    public int currentProgress;// 下载进度

    /**
     * Starts true, so a freshly built block is in the paused state.
     */
    @Transient
    public boolean pause = true;


    /**
     * Missing keys give "" for the strings and 0 for the numbers.
     */
    public static ContentBean parse(JSONObject jsonObject) {
        ContentBean contentBean = new ContentBean();
        contentBean.type = jsonObject.optString("type");
        contentBean.content = jsonObject.optString("content");
        contentBean.timeLen = jsonObject.optInt("timeLen");
        contentBean.weight = jsonObject.optInt("weight");
        contentBean.height = jsonObject.optInt("height");
        return contentBean;
    }


}
