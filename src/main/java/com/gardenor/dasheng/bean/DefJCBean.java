package com.gardenor.dasheng.bean;

import org.json.JSONObject;

public class DefJCBean {
    public String code;
    public String courseTopId;
    public String courseLevel;
    public String courseSubId;
    public String courseUnit;
    public String courseId;
    public String courseLesson;
    public String remindMsg;


    /**
     * Course fields come from obj, but remindMsg comes from listJo, so both must be non-null.
     * Missing keys become "".
     */
    public static DefJCBean parse(JSONObject obj, JSONObject listJo,
                                  String code) {
        DefJCBean bean = new DefJCBean();
        String key = "courseTopId";
        bean.courseTopId = obj.optString(key, "");
        key = "courseLevel";
        bean.courseLevel = obj.optString(key, "");
        key = "courseSubId";
        bean.courseSubId = obj.optString(key, "");
        key = "courseUnit";
        bean.courseUnit = obj.optString(key, "");
        key = "courseId";
        bean.courseId = obj.optString(key, "");
        key = "courseLesson";
        bean.courseLesson = obj.optString(key, "");
        key = "remindMsg";
        bean.remindMsg = listJo.optString(key, "");
        bean.code = code;

        return bean;
    }

    @Override
    public String toString() {
        return "DefJCBean [code=" + code + ", courseTopId=" + courseTopId
                + ", courseLevel=" + courseLevel + ", courseSubId="
                + courseSubId + ", courseUnit=" + courseUnit + ", courseId="
                + courseId + ", courseLesson=" + courseLesson + ", remindMsg="
                + remindMsg + "]";
    }

}
