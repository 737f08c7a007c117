/*
 * Turns a schedule response into a list of lesson items plus flags for the whole page, by two
 * routes. The static parse reads only page 1. It builds each item with ScheduleCourBean.parse and
 * then sets showCreateSchedulLayout and hasYiYue if any one item asks for them. parseRes fills an
 * existing instance instead: it reads items as RecommendCourse and appends them to whatever list
 * is already there. Items with lessonType 6 become OpenClassBean instances, which carry their own
 * fields.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCourListBean implements ParsableRes, Serializable {

    private static final long serialVersionUID = 747535371337548910L;

    public int code;

    /**
     * Set only by parseRes from "totalPage"; it stays 0 when the key is absent or the static parse
     * is used.
     */
    public int totalPageNum;// 总页数

    /**
     * Null when the response has no items; parseRes creates it on the first item and then appends
     * to it.
     */
    public List<ScheduleCourBean> mScheduleCourBeanList;

    public String remindMsg; // 提示信息

    public String evaluateCount;// 待评价概览

    /**
     * 1 when at least one item has showCreateSchedul 1, otherwise 0; the static parse sets it only
     * when "list" is non-empty.
     */
    public int showCreateSchedulLayout;// 允许展现“创建课程”浮层

    public boolean hasOpenCourse = false; // 是否展示“大班开放课程入口”

    /**
     * True when at least one item is tagged as booked; only the static parse sets it.
     */
    public boolean hasYiYue;

    public boolean isContinuousFree;// 是否连续享受免费

    public static ScheduleCourListBean parse(JSONObject jsonObject, int pageNum) throws JSONException {

        // Only the first page goes through this path; any other pageNum yields null, so callers
        // must check for null.
        if (pageNum != 1) {
            return null;
        }

        ScheduleCourListBean bean = new ScheduleCourListBean();
        bean.remindMsg = jsonObject.optString("remindMsg", "");

        // 课程列表
        JSONArray jsonArray = jsonObject.optJSONArray("list");

        // An absent or empty "list" returns a bean with only remindMsg set; the list stays null
        // and both flags keep their defaults.
        if (jsonArray == null || jsonArray.length() == 0) {
            bean.mScheduleCourBeanList = null;
            return bean;
        }

        boolean showLayout = false;
        boolean hasYiYue = false;
        int latelen = jsonArray.length();
        List<ScheduleCourListBean.ScheduleCourBean> scheduleCourBeanList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(
            latelen);

        ScheduleCourListBean.ScheduleCourBean scheduleCourBean;

        for (int j = 0; j < latelen; j++) {
            // Each element must be a JSON object, or the cast fails with ClassCastException.
            JSONObject dayinfo = (JSONObject)jsonArray.get(j);
            scheduleCourBean = ScheduleCourListBean.ScheduleCourBean.parse(dayinfo);

            // 如果有一个为1 都显示
            if (scheduleCourBean.showCreateSchedul == 1) {
                showLayout = true;
            }
            // 如果有一个是已预约 都显示
            if (scheduleCourBean.hasYY) {
                hasYiYue = true;
            }

            scheduleCourBeanList.add(scheduleCourBean);
        }

        // Example: items with showCreateSchedul 0, 1, 0 give showLayout true, stored as 1.
        bean.showCreateSchedulLayout = showLayout ? 1 : 0;
        // 已预约转化为boolean
        bean.hasYiYue = hasYiYue;
        bean.mScheduleCourBeanList = scheduleCourBeanList;

        return bean;
    }

    /**
     * Returns true in every case; no field affects it.
     */
    public boolean enableCountDown() {
        return true;
    }

    /**
     * remindMsg is read with getString, so a missing key throws JSONException, unlike the opt
     * reads elsewhere. Items are appended to any existing list, so two calls accumulate both
     * pages. This path does not touch showCreateSchedulLayout or hasYiYue.
     */
    @Override
    public void parseRes(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        remindMsg = json.getString("remindMsg");

        totalPageNum = json.optInt("totalPage");

        JSONArray jsonArray = json.optJSONArray("list");
        int latelen = (jsonArray == null) ? 0 : jsonArray.length();

        for (int j = 0; j < latelen; j++) {
            if (mScheduleCourBeanList == null) {
                mScheduleCourBeanList = new ArrayList<ScheduleCourBean>();
            }

            RecommendCourse course = new RecommendCourse();
            course.parseCourse(jsonArray.getJSONObject(j));
            course.isRecommend = 0;

            // Courses of type 0 are replaced by an OpenClassBean built from them; any other type
            // is added as the RecommendCourse itself.
            mScheduleCourBeanList.add(course.type == 0 ? OpenClassBean.copyFrom(course) : course);
        }
    }

    // 所有此类的item
    public static class ScheduleCourBean extends BaseCMInfo implements Serializable {

        private static final long serialVersionUID = 2273399959337018567L;

        public String isHaveReview; // 是否有复习

        public String isSale; // 是否不可取消

        public String isGrading; // 是否分级

        public String isNewGrading; // 新版阶梯

        public String absentText; // 星级和文案

        public String clickTip; // 点击提示

        public String costText; // “*点”+“新手点”，

        /**
         * 0 when tag is exactly "已约" (booked), 1 otherwise; hasYY is set in the same branch.
         */
        public int courState; // 课程状态（已约（0）|其他（1））

        public String costType; // “*点”或者“*码分”

        public String roomId; // 房间号

        public String courseCover; // 封面

        public int day;

        public int month;

        public String evaluateCount;// 待评价概览

        public String commentEntry;

        public String num;

        public String getSkill; // 外教技能

        public String teaScore;

        public String teachTypeText; // 教学方式文字

        public String tipText; // 即将过期tip 主标题

        public String tipTextDesc; // 即将过期tip 子标题

        public String tipType; // 提醒类型

        /**
         * Starts as the response's "tip_type" (0 if absent); it is 1002 for open classes, and 2
         * also turns on showCreateSchedul.
         */
        public int itemUIType;

        public int showCreateSchedul; // 是否展现“创建课程”浮层

        public boolean bbsIsVideo = false;

        // 外教课链接
        public String link;

        public boolean isContinuousFree; // 外教连续享受免费

        public boolean hasYY = false; // 是否已经预约过

        public String lessonId; // 课程小节ID

        /** Reads the fields that only a kind of lesson has (open classes); a plain lesson has none. */
        public void parseOtherInfo(JSONObject obj) {
        }

        /**
         * Takes the month from characters 5–6 and the day from characters 8–9, with 1 passed as
         * toInt's second argument. A string shorter than 10 characters makes substring throw
         * StringIndexOutOfBoundsException.
         */
        public void buildDaytime(String mdate) {
            month = DensityUtil.toInt(mdate.substring(5, 7), 1);
            day = DensityUtil.toInt(mdate.substring(8, 10), 1);
        }

        /**
         * Null input gives null. lessonType 6 takes a separate branch; every other value,
         * including the -1 used when the key is absent, fills the common fields below.
         */
        public static ScheduleCourBean parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            int lessonType = jsonObject.optInt("lessonType", -1);
            // 开放课程
            if (lessonType == 6) {

                // Open classes read their own fields through parseOtherInfo and then get fixed
                // values; none of the common fields below are read for them.
                OpenClassBean bean = new OpenClassBean();
                bean.parseOtherInfo(jsonObject);
                bean.lessonType = 6;
                bean.itemUIType = 1002;
                bean.isRecommend = 0;
                bean.appointFlag = 1;
                return bean;
            }

            ScheduleCourBean bean = new ScheduleCourBean();

            bean.appointId = jsonObject.optString("appointId", "");
            bean.roomId = jsonObject.optString("roomId", "");

            bean.courseID = jsonObject.optString("courseID", "");
            bean.teaID = jsonObject.optString("teaID", "");
            bean.teaName = jsonObject.optString("teaName", "");
            bean.teaPic = jsonObject.optString("teaPic", "");
            bean.courseUrl = jsonObject.optString("courseUrl", "");

            bean.exerciseUrl = jsonObject.optString("exerciseUrl", ""); // 练习册
            bean.lessonId = jsonObject.optString("lessonId", "");

            // The response keys "endTime" and "startTime" map to courseTimeEnd and
            // courseTimeStart.
            bean.courseTimeEnd = jsonObject.optString("endTime", "");
            bean.courseTimeStart = jsonObject.optString("startTime", "");
            bean.isHaveReview = jsonObject.optString("isHaveReview", "");
            bean.isEvaluate = jsonObject.optString("isEvaluate", "");
            bean.isGrading = jsonObject.optString("isGrading", "");
            bean.isNewGrading = jsonObject.optString("isNewGrading", "");
            bean.courseNameTop = jsonObject.optString("courseNameTop", "");
            bean.courseNameUnit = jsonObject.optString("courseNameUnit", "");
            bean.courseNameLesson = jsonObject.optString("courseNameLesson", "");
            bean.usePoint = jsonObject.optString("usePoint", "");
            bean.isSale = jsonObject.optString("isSale", "");
            bean.isPreview = jsonObject.optString("isPreview", ""); // 是否预习
            bean.tag = jsonObject.optString("tag", "");
            bean.teaScore = jsonObject.optString("teaScore", "");
            // The match is exact, so any other text, including an empty tag, counts as not booked.
            if ("已约".equals(bean.tag)) {
                bean.hasYY = true;
                bean.courState = 0;
            } else {
                bean.courState = 1;
            }
            // The key "canUseAppInClass" is stored in the field spelled canUserAppInClass.
            bean.canUserAppInClass = jsonObject.optString("canUseAppInClass", "");
            String isContinuousFree = jsonObject.optString("isContinuousFree", "");
            // Only the exact string "y" is true; "Y", "yes" or a missing key give false.
            bean.isContinuousFree = "y".equals(isContinuousFree);// 是否连续享受免费
            bean.pointType = jsonObject.optString("pointType", "");
            bean.absent = jsonObject.optString("absent", "");

            bean.lessonType = lessonType;
            bean.lessonTypeText = jsonObject.optString("lessonTypeText", "");

            // 外教专用
            bean.commentEntry = jsonObject.optString("commentEntry", ""); // 评价入口显示
            bean.getSkill = jsonObject.optString("getSkill", ""); // 外教技能

            bean.teachType = jsonObject.optString("teachType", ""); // 外教上课安排
            bean.teachValue = jsonObject.optString("teachValue", ""); // 外教上课文案

            bean.tipText = jsonObject.optString("tip_text", ""); // 主tip文字
            bean.tipTextDesc = jsonObject.optString("tip_text_desc", ""); // 子tip文字
            bean.link = jsonObject.optString("link", "");
            bean.itemUIType = jsonObject.optInt("tip_type", 0);

            if (bean.lessonType == 6) {
                bean.itemUIType = 1002;
            }
            // tip_type 为2时展现“创建课程”浮层
            if (bean.itemUIType == 2) {
                bean.showCreateSchedul = 1;
            }
            // Only 1 means true; a missing key reads as 0, which gives false.
            bean.bbsIsVideo = jsonObject.optInt("bbsIsVideo") == 1 ? true : false;

            // Called once every field above has been set.
            bean.makeClassTypeId();

            return bean;
        }

    }
}
