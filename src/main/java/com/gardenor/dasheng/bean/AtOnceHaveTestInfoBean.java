/*
 * Parses a free-trial response into one result holding the status message, paging and trial
 * fields. It also holds an optional booked-class block, an optional course-description block and
 * an optional list of waiting teachers. The top-level parse hands "appointInfo", "courseDescInfo"
 * and each "list" element to the nested beans' parse methods, each of which returns null for a
 * null object. The status code comes from the caller rather than from the JSON.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtOnceHaveTestInfoBean {
    public int code; // 状态码
    public String remindMsg; // 返回状态信息
    public int totalPage; // 总页数
    public String freeTrailTimes; // 返回结果
    public String freeTrailText; // 返回预定老师的提示信息
    public int freeTrailReport; // 返回跳转报告页面ID
    /**
     * Stays null when the response has no "list" array. Null therefore means the array is absent,
     * while an empty list means the array was empty.
     */
    public List<FreeTrailTeaBean> freeTrailTeaBeanList = null;
    /**
     * Null when "appointInfo" is missing or is not an object; courDesInfoBean behaves the same for
     * "courseDescInfo".
     */
    public FreeClassInfoBean freeClassInfo = null;
    public CourDesInfoBean courDesInfoBean = null;

    /**
     * Numeric fields fall back to 0 when missing or not numeric, and string fields fall back to an
     * empty string. optJSONObject gives null for an absent key, and the nested parse methods turn
     * that into a null bean instead of throwing.
     */
    public static AtOnceHaveTestInfoBean parse(JSONObject jsonObject, int code) throws JSONException {
        AtOnceHaveTestInfoBean atOnceTestInfoBean = new AtOnceHaveTestInfoBean();
        atOnceTestInfoBean.code = code;
        atOnceTestInfoBean.remindMsg = jsonObject.optString("remindMsg", "");
        atOnceTestInfoBean.totalPage = jsonObject.optInt("totalPage", 0);
        atOnceTestInfoBean.freeTrailTimes = jsonObject.optString("freeTrailTimes", "");
        atOnceTestInfoBean.freeTrailText = jsonObject.optString("freeTrailText", "");
        atOnceTestInfoBean.freeTrailReport = jsonObject.optInt("freeTrailReport", 0);
        atOnceTestInfoBean.freeClassInfo = FreeClassInfoBean.parse(jsonObject.optJSONObject("appointInfo"));
        atOnceTestInfoBean.courDesInfoBean = CourDesInfoBean.parse(jsonObject.optJSONObject("courseDescInfo"));
        //List
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null) {
            int lenth = array.length();
            List<FreeTrailTeaBean> freeTrailTeaList = new ArrayList<FreeTrailTeaBean>(lenth);
            JSONObject obj;
            for (int i = 0; i < lenth; i++) {
                // Elements are cast straight to JSONObject, so the array must hold only objects.
                obj = (JSONObject) array.get(i);
                FreeTrailTeaBean freeTrailTeaBean = FreeTrailTeaBean.parse(obj);
                freeTrailTeaList.add(freeTrailTeaBean);
            }
            atOnceTestInfoBean.freeTrailTeaBeanList = freeTrailTeaList;
        }
        return atOnceTestInfoBean;

    }

    /**
     * 预约等待老师bean
     */
    public static class FreeTrailTeaBean implements Serializable {
        private static final long serialVersionUID = -8439936799864873625L;
        public String freeTrailTeaName;
        public String freeTrailteaId;
        public String freeTrailTeaPic;
        public String freeTrailTeachTime;
        public int freeTrailTeaStatus;

        /**
         * teaStatus defaults to -1 rather than 0, so a missing status can be told apart from a
         * real 0.
         */
        public static FreeTrailTeaBean parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            FreeTrailTeaBean orderTimeInfo = new FreeTrailTeaBean();
            orderTimeInfo.freeTrailteaId = jsonObject.optString("teaId", "");
            orderTimeInfo.freeTrailTeaName = jsonObject.optString("teaName", "");
            orderTimeInfo.freeTrailTeaPic = jsonObject.optString("teaPic", "");
            orderTimeInfo.freeTrailTeachTime = jsonObject.optString("teachTime", "");
            orderTimeInfo.freeTrailTeaStatus = jsonObject.optInt("teaStatus", -1);
            return orderTimeInfo;
        }
    }

    /**
     * 已完成等待老师bean
     */
    public static class CourDesInfoBean implements Serializable {
        private static final long serialVersionUID = -8439936799864873625L;
        public String courInfoTeaId;
        public String courInfoAppointId;
        public String courInfoCourseId;
        public String courInfoIsEvaluate;

        /**
         * Copies four identifiers as strings, each empty when missing; the "teaId" key fills
         * courInfoTeaId.
         */
        public static CourDesInfoBean parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CourDesInfoBean courDesInfoBean = new CourDesInfoBean();
            courDesInfoBean.courInfoAppointId = jsonObject.optString("appointId", "");
            courDesInfoBean.courInfoCourseId = jsonObject.optString("courseId", "");
            courDesInfoBean.courInfoIsEvaluate = jsonObject.optString("isEvaluate", "");
            courDesInfoBean.courInfoTeaId = jsonObject.optString("teaId", "");
            return courDesInfoBean;

        }

    }

    /**
     * 已预约老师bean
     */
    public static class FreeClassInfoBean implements Serializable {
        private static final long serialVersionUID = -8439936799864873625L;
        public String classAppointId;
        public String classTeaId;
        public String classTeaName;
        public String classTeaPic;
        public String classCourseUrl;
        public String classCourseName;
        public String classCourseNameUs;
        public String classCourseNameCn;
        public String classStartTime;
        public String classEndTime;
        public String classCourseId;
        public String classAcJson;
        public int classTeaReply;

        /**
         * Copies the class, teacher, course-name and time fields as strings with empty defaults.
         * teaReply defaults to 0.
         */
        public static FreeClassInfoBean parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            FreeClassInfoBean freeClassInfoBean = new FreeClassInfoBean();
            freeClassInfoBean.classAppointId = jsonObject.optString("appointId", "");
            freeClassInfoBean.classTeaId = jsonObject.optString("teaId", "");
            freeClassInfoBean.classTeaName = jsonObject.optString("teaName", "");
            freeClassInfoBean.classTeaPic = jsonObject.optString("teaPic", "");
            freeClassInfoBean.classCourseUrl = jsonObject.optString("courseUrl", "");
            freeClassInfoBean.classCourseName = jsonObject.optString("courseName", "");
            freeClassInfoBean.classCourseNameCn = jsonObject.optString("courseNameCn", "");
            freeClassInfoBean.classCourseNameUs = jsonObject.optString("courseNameUs", "");
            freeClassInfoBean.classStartTime = jsonObject.optString("startTime", "");
            freeClassInfoBean.classEndTime = jsonObject.optString("endTime", "");
            freeClassInfoBean.classCourseId = jsonObject.optString("courseId", "");
            freeClassInfoBean.classAcJson = jsonObject.optString("acJson", "");
            // acJson 为对象时保存其 JSON 文本
            JSONObject ac = jsonObject.optJSONObject("acJson");
            // When "acJson" is a plain string, optJSONObject returns null and the string read
            // above is kept.
            if (ac != null) {
                freeClassInfoBean.classAcJson = ac.toString();
            }
            freeClassInfoBean.classTeaReply = jsonObject.optInt("teaReply", 0);
            return freeClassInfoBean;
        }
    }

}
