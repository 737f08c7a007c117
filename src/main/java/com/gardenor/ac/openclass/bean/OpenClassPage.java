/*
 * Parses a teacher's class-list page into teacher fields, a total page count and a list of
 * CourseItem. Each classList element goes through CourseItem.fromJson, which handles two
 * lessonType values with different key sets and returns null for any other. Non-object elements
 * and null items are skipped. Timestamps arrive in seconds and are scaled to milliseconds before
 * formatting.
 */
package com.gardenor.ac.openclass.bean;

import com.gardenor.common.utils.DateUtils;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassPage implements ParsableRes {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    public String remindMsg;
    public int totalPage;
    public String teaId;
    public String teaName;
    public String teaPic;
    public String desc;
    public List<CourseItem> courses;

    @Override
    public void parseRes(JSONObject result) throws JSONException {
        // remindMsg is required; a missing key throws JSONException before anything else is set.
        this.remindMsg = result.getString("remindMsg");
        this.totalPage = result.optInt("totalPage");
        JSONObject teaInfo = result.optJSONObject("teaInfo");
        // A missing teaInfo becomes an empty object, so the teacher fields are read from nothing
        // instead of throwing.
        if (teaInfo == null) teaInfo = new JSONObject();
        teaId = teaInfo.optString("teaId");
        teaName = teaInfo.optString("teaName");
        teaPic = teaInfo.optString("teaPic");
        desc = teaInfo.optString("desc");

        final String KEY_CLASS_LIST = "classList";
        final JSONArray dataArr = result.optJSONArray(KEY_CLASS_LIST);
        final int size = dataArr == null ? 0 : dataArr.length();
        for (int i = 0; i < size; i++) {
            // The list is created at the first element even if every element is later skipped. An
            // empty classList therefore leaves courses null, while a classList of only skipped
            // entries leaves an empty list. Lists from earlier parses are appended to.
            if (this.courses == null) {
                this.courses = new ArrayList<>();
            }
            final JSONObject obj = dataArr.optJSONObject(i);
            if (obj == null) continue;
            final CourseItem item = CourseItem.fromJson(obj);
            if (item == null) continue;
            this.courses.add(item);
        }
    }

    public static class CourseItem {
        public String courseId;         // 课程id
        public String title;            // 课程标题
        public String pic;              // 课程图片
        public String startText;        // 课程开始时间
        public String endText;          // 课程结束时间
        public long startTimestamp;
        public int appointFlag;         // 课程之间约束标签
        public int lessonType;          // 课程类型
        public int classType;           // 课程类别
        public long classTypeId;        // 区分推荐课程和公开课的标识
        public String originPrice;      // 课程原价
        public String nowPriceNum;      // 现价
        public String nowPriceUnit;     // 现价单位
        public String nowPrice;         // 现价
        public int isCharge;            // 是否收费（1:免费  2:降价  3:收费）
        public String tag;              // 标签(公开课)
        public boolean isAppointed;     // 该课程是否被预约("1": 是)
        public String appointNum;       // 预约人数
        public String partakeNum;       // 已有多少人参与
        public String teaId;
        public String teaPic;
        public String teaName;
        public String teaDesc;
        public String shareUrl;
        public int hongbao;
        public String pdfUrl;

        /**
         * A missing lessonType counts as 0. Any value other than 0 or 1 returns null.
         */
        public static CourseItem fromJson(JSONObject json) {
            CourseItem item = null;
            final int lessonType = json.optInt("lessonType", 0);
            if (lessonType == 0) {
                item = new CourseItem();
                item.courseId = json.optString("id");
                item.title = json.optString("title");
                item.pic = json.optString("pic");
                // lessonType is read again here with default 6. A present 0 stays 0, but an absent
                // key, which still took this branch, is stored as 6.
                item.lessonType = json.optInt("lessonType", 6);
                item.classType = json.optInt("classType");
                item.teaId = json.optString("teaId");
                item.pdfUrl = json.optString("pdf");
                item.tag = json.optString("tag");

                // time is in seconds: 90 becomes 90000 ms for the formatters, and startTimestamp
                // stores 90 again.
                final long startTimestamp = json.optLong("time") * 1000L;
                item.startTimestamp = startTimestamp / 1000L;
                item.startText = formatStart(startTimestamp);
                item.endText = formatRange(startTimestamp, json.optLong("end_time") * 1000L);

                item.appointFlag = json.optInt("appointFlag", 0);
                item.originPrice = json.optString("origin_price");
                item.nowPrice = json.optString("now_price");

                // 公开课的金额，拆分如下
                item.nowPriceNum = json.optString("nowPriceNum");
                item.nowPriceUnit = json.optString("nowPriceUnit");

                item.isCharge = json.optInt("is_charge", 1);
                // appointFlag is read twice, as an int flag and as a string, and only "1" marks
                // the class as appointed. org.json turns a numeric 1 into "1" here.
                item.isAppointed = json.optString("appointFlag", "").equals("1");
                // classTypeId defaults to 1 and is widened to long.
                item.classTypeId = json.optInt("classTypeId", 1);
                item.appointNum = json.optString("appointNum");
                item.partakeNum = json.optString("partakeNum", "0");

                item.shareUrl = json.optString("shareUrl");
                item.hongbao= json.optInt("hongbao", 0);

                item.teaPic = json.optString("teaPic");
                item.teaName = json.optString("teaName");
                item.teaDesc = json.optString("teaDesc");
            } else if (lessonType == 1) {
                // lessonType 1 items get a fixed lessonType of 5 and classTypeId of 13. They read
                // their times from startTime and endTime instead of time and end_time. Price,
                // share and appointment fields keep their defaults.
                item = new CourseItem();
                item.lessonType = 5;
                item.classTypeId = 13L;
                item.courseId = json.optString("id");
                item.title = json.optString("title");
                item.pic = json.optString("pic");
                item.teaId = json.optString("teaId");
                item.teaPic = json.optString("teaPic");
                item.teaDesc = json.optString("teaDesc");

                final long startTimestamp = json.optLong("startTime") * 1000L;
                item.startText = formatStart(startTimestamp);
                item.endText = formatRange(startTimestamp, json.optLong("endTime") * 1000L);
            }
            return item;
        }

        /**
         * If the relative-day formatting throws, the exception is dropped and relativeDay stays
         * empty for the final String.format.
         */
        private static String formatStart(long timestamp) {
            String relativeDay = "";
            try {
                relativeDay = DateUtils.format(timestamp, "");
            } catch (Exception ignored) {}
            return String.format(Locale.getDefault(), "", relativeDay, DateUtils.format(timestamp));
        }

        /**
         * Appends the start, a dash and the end in order. If a format call throws, whatever has
         * been appended so far is returned, so a failing end still leaves the start and the dash.
         */
        private static String formatRange(long startTimestamp, long endTimestamp) {
            String range = "";
            try {
                range = range + DateUtils.format(startTimestamp, "");
                range = range + "-";
                range = range + DateUtils.format(endTimestamp, "");
            } catch (Exception ignored) {}
            return range;
        }
    }
}
