/*
 * Declares the class-booking options response for fastjson binding. res holds an options object
 * with a list of parameter groups, each with a title, a param key and selectable items made of a
 * show name and a value. It also holds a list of dates, each with its week.
 */
package com.gardenor.dasheng.community.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.gardenor.dasheng.network.FastBaseResp;

import java.util.List;

/**
 * desc : 约课Bean
 */
public class OpenClassOptions extends FastBaseResp {

    /**
     * JSONField names fix the exact JSON keys, so renaming a Java field does not change the
     * mapping.
     */
    @JSONField(name = "res")
    public OptionsRes res;

    public static class OptionsRes extends BaseRes {
        @JSONField(name = "options")
        public OptionsModel options;

    }

    public static class OptionsModel {

        @JSONField(name = "params")
        public List<ParamsModel> params;

        @JSONField(name = "dates")
        public List<DateModel> dates;
    }

    public static class DateModel{

        @JSONField(name = "date_time")
        public String date_time;

        @JSONField(name = "week")
        public String week;
    }


    public static class ParamsModel {

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "param")
        public String param;

        @JSONField(name = "list")
        public List<ParamItemModel> list;
    }

    public static class ParamItemModel {

        @JSONField(name = "show_name")
        public String show_name;

        @JSONField(name = "value")
        public String value;


    }


}
