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

    /**
     * Reads a whole reply of the default-textbook request, fresh or cached. The code is kept as a
     * string, "" when absent. A reply without res, such as an error reply, still passes its code
     * on. courseRecommen may be null; it is passed on to parse as it is.
     */
    public static DefJCBean parseReply(JSONObject reply) {
        String code = reply.optString("code", "");
        JSONObject res = reply.optJSONObject("res");
        if (res == null) {
            return parse(new JSONObject(), new JSONObject(), code);
        }
        return parse(res.optJSONObject("courseRecommen"), res, code);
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
