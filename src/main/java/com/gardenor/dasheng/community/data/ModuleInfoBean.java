/*
 * Parses one module entry from JSON; absent strings become "", linkUrl is explicitly "" by
 * default, and type defaults to TYPE_BBS.
 */
package com.gardenor.dasheng.community.data;

import org.json.JSONObject;

public class ModuleInfoBean {
    public static final String TYPE_BBS = "bbs";
    public static final String TYPE_HB = "hb";

    public String id;// 类型ID
    public String title;// 标题
    public String pic;// 图片URL
    /**
     * number stays text exactly as sent.
     */
    public String number;// 看过数量
    public String linkUrl;// 跳转地址
    public String type; //类型，默认为bbs

    public static ModuleInfoBean parse(JSONObject jsonObject) {

        ModuleInfoBean moduleInfoBean = new ModuleInfoBean();

        moduleInfoBean.id = jsonObject.optString("id");
        moduleInfoBean.title = jsonObject.optString("title");
        moduleInfoBean.pic = jsonObject.optString("pic");
        moduleInfoBean.number = jsonObject.optString("number");
        moduleInfoBean.linkUrl = jsonObject.optString("linkUrl", "");
        // Only a missing type falls back to TYPE_BBS; any string that is present, including "" or
        // "hb", is kept.
        moduleInfoBean.type = jsonObject.optString("type", TYPE_BBS);

        return moduleInfoBean;
    }
}
