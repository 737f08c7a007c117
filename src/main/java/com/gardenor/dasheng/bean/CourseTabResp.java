/*
 * Maps the course-tab list reply: res holds a list of CourseTabItemBean, each with nested button
 * and class-video lists, and fields bind by name.
 */
package com.gardenor.dasheng.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.gardenor.dasheng.network.FastBaseResp;

import java.io.Serializable;
import java.util.List;

public class CourseTabResp extends FastBaseResp {
    public Resp res;

    public static class Resp extends FastBaseResp.BaseRes {
        public List<CourseTabItemBean> list;
    }

    public static class CourseTabItemBean implements Serializable {

        public int appointId; //appointId
        public String courseId; //courseId
        public String courseUrl; //课程课件地址
        public String levelText;
        public String courseName;
        public String teaName; //老师名称
        public int teaId; //老师id
        public String teaPic; //老师图片
        public String classStauts; //上课状态
        /**
         * The reply key is spelled "classStautsText", so the annotation binds it to the
         * differently spelled field, while classStauts matches its key directly.
         */
        @JSONField(name = "classStautsText")
        public String classStatusText; //上课状态文字
        public String startTime; //开始时间
        public String endTime; //结束时间
        public int lessonType; //课程类型
        public int canUseAppInClass; //是否允许上课中使用app
        public String classTool; //上课方式
        public int bbsIsVideo; //是否有点评视频
        public int tag; // bbs评语是否未读
        /**
         * Each ClassVideoBean carries its own type field, separate from the item's type.
         */
        public List<ClassVideoBean> classVideo; //上课集锦
        public List<ButtonBean> buttons; //课程进入按钮
        public int evaluateCount; //点评视频次数
        public int type;
        public String text;
        public String url;
        public String name;
        public String level;
        public String saleUrl;


        public static class ButtonBean implements Serializable {
            public String buttonName;
            public String buttonType;
            public String buttonUrl;
            public String playBackText;

        }

        public static class ClassVideoBean implements Serializable {
            public String videoUrl;
            public String videoName;
            public String videoHeadPic;
            public int type;
            public String imgUrl;
            public String ccId;

        }
    }
}
