/*
 * Turns the JSON reply of a booking request for one or more courses into a CourseStateBean that
 * carries booking-wide fields and one CourseState per entry of the reply's "list" array.
 * CourseStateBean.parse first copies teacher, type and hint fields, then splits "continueInfo"
 * into two paired lists. It then hands each list entry to CourseState.parse and copies the shared
 * teacher fields and fallback material type onto it. While doing so it joins appointIds into
 * mSbSucessAppointIds and clears allFailed if any entry has state 1. Missing required keys make
 * either parse throw, and that aborts the whole reply.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseStateBean implements Serializable {
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESS = 1;
    private static final long serialVersionUID = 6831972273381151308L;
    private static final String TAG = CourseStateBean.class.getSimpleName();
    public String isCanModfiyClassType;
    public String isPhoneSupport;
    /**
     * True only when "teachTypeSupport" is exactly the string "1"; any other value or a missing
     * key gives false.
     */
    public boolean teachTypeSupport;
    public String teachTypeValue;
    public String materialType;
    public String matchLayerText;
    public String matchTextbookSwitch;
    public String remindMsg;// 提示
    public String noMobileSupportHint;
    public String teacherName; // 老师姓名
    public String teacherId; // 老师ID
    public String teacherImg; // 老师头像
    public String teachType; // 老师上课方式
    public int code;
    public String appointPriceEa; // ea 的价格
    /**
     * Null when the reply has no "list" array; otherwise it holds every entry CourseState.parse
     * returned, in reply order.
     */
    public List<CourseState> courseList;
    /**
     * Stays null unless continueInfo holds a non-empty entry; index i here pairs with index i of
     * continueCourseList because both adds happen only after the split succeeds.
     */
    public List<String> continueTimeList; // 连续预约中的时间
    public List<String> continueCourseList; // 连续预约中的课程

    /**
     * Entries are joined in list order, for example appointIds "11" and "12" give "11,12"; an
     * entry parsed without details has appointId "", which leaves an empty slot such as "11,,13".
     */
    public StringBuilder mSbSucessAppointIds = new StringBuilder();// 返回的所有预约id,逗号分隔
    public String levelUpTitle = "级别测试提醒";
    public String levelUpHintMsgPreview = "";
    public String levelUpHintMsgSuccess = "";
    /**
     * Set to true by parse before the list is read, so it also stays true when "list" is missing
     * or empty.
     */
    public boolean allFailed = false;

    /**
     * isReportDefault is passed to every CourseState.parse call, and code is stored unchanged;
     * JSONException from a malformed list entry propagates to the caller.
     */
    public static CourseStateBean parse(JSONObject obj, boolean isReportDefault, int code) throws JSONException {
        CourseStateBean bean = new CourseStateBean();
        String key = "remindMsg";
        bean.remindMsg = obj.optString(key, "课程已被其他学员预约，请选择其他课程");
        bean.noMobileSupportHint = obj.optString("noSupportMobileTeachTips", "");
        bean.teacherName = obj.optString("teaName");
        bean.teacherId = obj.optString("teaID");
        bean.teacherImg = obj.optString("teaPic");
        bean.teachType = obj.optString("teachType");
        bean.teachTypeValue = obj.optString("teachTypeDesc");
        bean.appointPriceEa = obj.optString("appoint_price_ea");
        bean.code = code;
        bean.matchLayerText = obj.optString("match_layer_text", "");
        // Kept as the raw string, "0" when the key is absent.
        bean.matchTextbookSwitch=obj.optString("match_textbook_switch","0");
        bean.isPhoneSupport=(obj.optString("isPhoneSupport"));
        bean.teachTypeSupport=obj.optString("teachTypeSupport").equals("1");
        // Defaults to "zx"; this value later fills each course whose own material type came back
        // empty.
        bean.materialType=obj.optString("courseTopType","zx");

        key = "tips";
        JSONObject tipsObj = obj.optJSONObject(key);
        // A "tips" object wins over the top-level "levelMsg"; without it the title falls back to
        // the fixed default and the preview text comes from "levelMsg".
        if (tipsObj != null) {
            bean.levelUpTitle = tipsObj.optString("title", "级别测试提醒");
            bean.levelUpHintMsgPreview = tipsObj.optString("desc", "");
        } else {
            bean.levelUpTitle = "级别测试提醒";
            bean.levelUpHintMsgPreview = obj.optString("levelMsg", "");
        }
        bean.levelUpHintMsgSuccess = obj.optString("notice", "");
        bean.isCanModfiyClassType = obj.optString("isEditTeachType","");
        key = "continueInfo";
        String continueInfo = obj.optString(key, "");
        // Expects entries like "t1|c1,t2|c2"; a missing or empty continueInfo splits to a single
        // "" entry, which the isEmpty check skips, so both lists stay null.
        String[] continueTimeCourseRaw = continueInfo.split(",");
        for (int i = 0; i < continueTimeCourseRaw.length; i++) {
            if (!StringUtil.isEmpty(continueTimeCourseRaw[i])) {
                if (bean.continueTimeList == null)
                    bean.continueTimeList = new LinkedList<String>();
                if (bean.continueCourseList == null)
                    bean.continueCourseList = new ArrayList<String>(continueTimeCourseRaw.length);
                try {
                    // For an entry without "|", tempArr[1] throws before anything is added; the
                    // exception is only logged.
                    String[] tempArr = continueTimeCourseRaw[i].split("\\|");
                    String course = tempArr[1];
                    bean.continueTimeList.add(tempArr[0]);
                    bean.continueCourseList.add(course);
                } catch (Exception e) {
                    LevelLogger.info(TAG, "获取继续预约时间列表时出错的原因为>>>>  " + e.toString());
                }
            }
        }

        bean.allFailed = true;
        key = "list";
        JSONArray listObj = obj.optJSONArray(key);
        if (listObj == null) {
            return bean;
        } else {
            int len = listObj.length();
            bean.courseList = new ArrayList<CourseState>();
            for (int i = 0; i < len; i++) {
                // getJSONObject throws JSONException when an element is not an object, ending the
                // whole parse rather than skipping the entry.
                JSONObject coObj = listObj.getJSONObject(i);
                if (coObj != null) {
                    LevelLogger.info(TAG, "预约多节课的json>>>>  " + coObj);
                    CourseState co = CourseState.parse(coObj, isReportDefault);
                    if (co != null) {
                        // 格式化当前记录的所有预约ID
                        if (i == len - 1) {
                            bean.mSbSucessAppointIds.append(co.appointId);
                        } else {
                            bean.mSbSucessAppointIds.append(co.appointId).append(",");
                        }
                        // 如果当前返回学习资料类型为空的情况下，以整体返回的资料类型为准
                        if (StringUtil.isEmpty(co.materialType)) {
                            co.materialType = bean.materialType;
                        }
                        // 状态判断
                        if (co.state == 1) {
                            bean.allFailed = false;
                        }
                        // CourseState.parse never sets these, so the reply-level teacher fields
                        // are the only source for every entry.
                        co.teaName = bean.teacherName;
                        co.teaPic = bean.teacherImg;
                        co.teaType = bean.teachType;
                        co.teaTypeValue=bean.teachTypeValue;
                        bean.courseList.add(co);
                    }
                }
            }
        }
        return bean;
    }

    /**
     * One booked or failed course slot; parse always reads status, date and timeId, and reads the
     * course details only for successful entries or when isReportDefault is set.
     */
    public static class CourseState implements Serializable {
        private static final long serialVersionUID = -4594438533186793744L;
        public String lesson; // 课程的序号:第几节
        public String levelUnit; // 级别/单元
        public String date; // 预约的日期(格式化后)
        public String originDate;//原始日期
        public String time; // 预约的时间
        public String timeId; // 时间的ID
        public String courseSubId; // 课程的ID
        public String courseId; // 课程ID
        public String courseTopId; // 课程topId

        /**
         * Overwritten by parse from "message", for any status, with a fixed default text when
         * absent.
         */
        public String failMsg = ""; // 失败的提示

        public String teaName; // 老师名称
        public String teaPic; // 老师头像
        public String teaType; // 老师上课类型
        public String teaTypeValue; // 老师上课类型文案提示

        public ArrayList<String> audioUrl; // 课前预习的音频文件地址
        public String courseUrl; // 课前预习的文件地址
        public String appointId = "";
        /**
         * Always overwritten by parse from the required "status" key; 1 is the value the outer
         * parse treats as success.
         */
        public int state = 1;
        public int learnt = 0; // 是否已学习
        public String materialType = "zx";//学习资料类型

		public int coursewareSelectedSuccessful = 1;//课程内容是否指定成功
		public int itemType = 1;

        public static CourseState parse(JSONObject obj, boolean isReportDefault) throws JSONException {
            CourseState bean = new CourseState();
            String key = "status";
            // getInt throws when "status" is missing or not numeric, and that propagates out of
            // the outer parse too.
            bean.state = obj.getInt(key);
            if (bean.state == 1 || isReportDefault) {
                bean.appointId = obj.optString("appointId", "");
                key = "courseLesson";
                // courseLesson, courseLevel, courseUnit, courseSubId, courseTopId and courseId are
                // all required here; a missing one throws JSONException.
                bean.lesson = obj.getString(key);
                String level = obj.getString("courseLevel");
                String unit = obj.getString("courseUnit");
                // Level "L1" with unit "U2" gives "L1-U2"; only one present gives that value
                // alone; neither leaves levelUnit null.
                if (!StringUtil.isEmpty(level)) {
                    bean.levelUnit = level;
                    if (!StringUtil.isEmpty(unit)) {
                        bean.levelUnit += "-" + unit;
                    }
                } else if (!StringUtil.isEmpty(unit)) {
                    bean.levelUnit = unit;
                }

                key = "courseSubId";
                bean.courseSubId = obj.getString(key);
                bean.learnt = obj.optInt("isLearned", 0);
                key = "courseTopId";
                bean.courseTopId = obj.getString(key);
                bean.courseId = obj.getString("courseId");
                bean.materialType = obj.optString("courseTopType", "");
                key = "courseUrl";
                bean.courseUrl = obj.optString(key, "");
                key = "mp3s";
                JSONArray arrs = obj.optJSONArray(key);
                // Without an "mp3s" array the loop does not run and audioUrl stays null rather
                // than empty.
                int len = arrs == null ? 0 : arrs.length();
                for (int i = 0; i < len; i++) {
                    if (bean.audioUrl == null) {
                        bean.audioUrl = new ArrayList<String>(len);
                    }
                    bean.audioUrl.add(arrs.optString(i));
                }
            }

            bean.failMsg = obj.optString("message", "已被其他学员预约");
            key = "date";
            bean.date = obj.getString(key);
            // 格式化日期
            bean.originDate=bean.date;
            // Expects three dash-separated parts; "YYYY-03-10" gives month "3" and day "10" with
            // the month and day suffixes, and only one leading zero is removed. Fewer parts or an
            // empty part throws a runtime exception, not JSONException.
            String[] ymd = bean.date.split("-");
            String m = ymd[1];
            bean.date = m.charAt(0) == '0' ? m.substring(1) : m;
            bean.date += "月";
            String d = ymd[2];
            d = d.charAt(0) == '0' ? d.substring(1) : d;
            bean.date += d + "日";

            key = "timeId";
            bean.timeId = obj.getString(key);
            // timeId keeps the raw value; time holds the display form produced by
            // DensityUtil.formatTimeId.
            bean.time = DensityUtil.formatTimeId(bean.timeId);
            return bean;
        }
    }
}
