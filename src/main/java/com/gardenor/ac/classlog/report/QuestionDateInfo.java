/*
 * Holds the call-back schedule sent by the server: a reminder message and a list of days, each
 * with its own time slots. parseRes fills it from the JSON response. The feedback dialog hands it
 * to the call-back form and hides the call-back option when it has no days.
 */
package com.gardenor.ac.classlog.report;

import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回可选上报时间
 */

public class QuestionDateInfo implements ParsableRes {


    public String remindMsg;        //问题反馈提醒信息
    public List<DayInfo> dates;     //可选时间集合
    public static class DayInfo {
        public String dayName;      //天数 今天、明天
        public int dateTime;
        public List<TimeSlot> hours;    //时间段
    }

    public static class TimeSlot {
        public String type;         //appointment=预约时间
        public String value;       //时间段
        public int enable;          //状态
        public String text;
    }

    @Override
    public void parseRes(JSONObject obj) throws JSONException {
        // A null object leaves all fields unchanged.
        if(obj == null) {
            return;
        }
        remindMsg = obj.optString("remindMsg");
        JSONArray dayArray = obj.optJSONArray("date");
        // dates is always replaced, so a missing date array gives an empty list rather than
        // keeping old days.
        dates = new ArrayList<>();
        int size = dayArray == null ? 0 : dayArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject dayJson = dayArray.optJSONObject(i);
            DayInfo di = new DayInfo();
            di.dayName = dayJson.optString("dayName");
            di.dateTime = dayJson.optInt("dateTime");
            JSONArray hourArray = dayJson.optJSONArray("hours");
            int hourCount = hourArray == null ? 0 : hourArray.length();
            List<TimeSlot> hours = new ArrayList<>();
            for (int j = 0; j < hourCount; j++) {
                JSONObject hourJson = hourArray.optJSONObject(j);
                // Null hour entries are skipped rather than added as empty slots.
                if(hourJson == null) {
                    continue;
                }
                TimeSlot ts = new TimeSlot();
                ts.enable = hourJson.optInt("enable");
                ts.type = hourJson.optString("type");
                ts.value = hourJson.optString("value");
                ts.text = hourJson.optString("text");
                hours.add(ts);
            }
            di.hours = hours;
            dates.add(di);
        }
    }
}
