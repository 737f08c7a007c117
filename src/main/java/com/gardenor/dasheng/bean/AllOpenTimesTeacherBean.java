/*
 * Turns a paged server response that lists teachers and their open times into a serializable
 * result. The page counters and status code on that result come from the caller. The outer parse
 * walks the "remindMsg" array and passes each element to the nested bean's parse, which copies the
 * teacher fields as raw strings.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOpenTimesTeacherBean implements Serializable {
    private static final long serialVersionUID = -4434782607106108621L;
    public String totalPage; // 总页数
    public String surplusPageNum; // 剩余页数大于0则继续加载，等于0则加载完成
    public int code;//状态码
    public List<OpenTimeTeacherBean> allTeaList;

    public AllOpenTimesTeacherBean() {
    }

    /**
     * totalPage, surplusPageNum and code are taken from the arguments, not from json. When
     * "remindMsg" is missing or is not an array, allTeaList stays null rather than empty, so
     * readers must null-check it.
     */
    public static AllOpenTimesTeacherBean parse(JSONObject json, String totalPage, String surplusPageNum, int statusCode) throws JSONException {
        AllOpenTimesTeacherBean openTimesTeacherBean = new AllOpenTimesTeacherBean();
        openTimesTeacherBean.code = statusCode;
        openTimesTeacherBean.totalPage = totalPage;
        openTimesTeacherBean.surplusPageNum = surplusPageNum;
        JSONArray array = json.optJSONArray("remindMsg");
        if (array != null) {
            int lenth = array.length();
            // Sized to the array length, so adding every element needs no regrowth.
            openTimesTeacherBean.allTeaList = new ArrayList<OpenTimeTeacherBean>(lenth);
            JSONObject obj;
            for (int i = 0; i < lenth; i++) {
                // Elements are cast directly, so the array must hold only JSON objects.
                obj = (JSONObject) array.get(i);
                OpenTimeTeacherBean openTimeTeacherBean = OpenTimeTeacherBean.parse(obj);
                openTimesTeacherBean.allTeaList.add(openTimeTeacherBean);
            }
        }
        return openTimesTeacherBean;
    }

    public static class OpenTimeTeacherBean implements Serializable {

        private static final long serialVersionUID = -6776057783598545739L;
        public String teaID;
        public String teaName;
        public String teaPic;
        public String mp3Url;
        public String score;
        public String opentime;
        public String isCollected;
        public String isRecomm;
        public String isEa;
        public String isAc;
        public String classNum;

        /**
         * Every key falls back to an empty string, so no field is null after parsing, and flag
         * fields such as isCollected keep the server's raw text. Mind the key mapping: teaID comes
         * from "teaId", teaName from "realName", mp3Url from "teaDescMp3" and classNum from
         * "remainClass".
         */
        public static OpenTimeTeacherBean parse(JSONObject jsonObject) throws JSONException {
            OpenTimeTeacherBean orderTimeInfo = new OpenTimeTeacherBean();
            orderTimeInfo.teaID = jsonObject.optString("teaId", "");
            orderTimeInfo.teaName = jsonObject.optString("realName", "");
            orderTimeInfo.teaPic = jsonObject.optString("teaPic", "");
            orderTimeInfo.mp3Url = jsonObject.optString("teaDescMp3", "");
            orderTimeInfo.score = jsonObject.optString("teaScore", "");
            orderTimeInfo.opentime = jsonObject.optString("time", "");
            orderTimeInfo.isCollected = jsonObject.optString("isCollected", "");
            orderTimeInfo.isRecomm = jsonObject.optString("isRecommend", "");
            orderTimeInfo.isEa = jsonObject.optString("isEa", "");
            orderTimeInfo.isAc = jsonObject.optString("isAc", "");
            orderTimeInfo.classNum = jsonObject.optString("remainClass", "");
            return orderTimeInfo;
        }
    }
}
