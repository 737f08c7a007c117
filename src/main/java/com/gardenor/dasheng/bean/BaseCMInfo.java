/*
 * Course record that fills course, teacher, time and cancel fields from a JSON object. It also
 * derives a class type id from the numeric lesson type. parseBaseCmInfo sets lessonType and then
 * maps it, and makeClassTypeId() lets code that sets lessonType by hand recompute the id.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 课程基类
 */
public class BaseCMInfo implements Serializable {

    public String error;
    public String courseNameTop; // 课程目录
    public String courseNameUnit; // 课程单元
    public String courseNameLesson; // 课程课次
    public String pic; // 图片
    public String courseUrl; // 课程地址
    public String tag;// 课程标签
    public String lessonTypeText; // 课程性质
    public String consumeText; // 耗费点数
    public int lessonType; // 课程性质ID
    public String teaID; // 老师ID
    public String teaName; // 老师名字
    public String teaPic; // 老师图片
    public String teacherType;// 老师类型

    public String courseTimeStart; // 开始时间
    public String courseTimeEnd; // 结束时间
    public int classTypeId; // 课程类型

    public String courseName; // 课程名称
    public String exerciseUrl; // 练习地址
    public String isPreview; // 是否可预习
    public String canUserAppInClass; // 是否可以使用应用上课
    public String courseID; // 课程ID
    public String appointId; // 预约ID
    public String roomId; // 房间
    public boolean canCancel; // 课程是否可取消
    public String cancelMsg; // 课程是否可取消提示
    public String absentText; // 缺席工具未使用完的提示
    public String absent; // 缺席工具未使用完的ID
    public String usePoint; // 使用了多工具
    public String isEvaluate; // 是否评价
    public String teachType; // 课程类型
    public String teachValue; // 课程值
    public String pointType;
    
    public boolean bbsIsVideo = false;

    /**
     * Call this after changing lessonType, since classTypeId is not updated on its own.
     */
    public void makeClassTypeId() {
        classTypeId = makeClassTypeId(lessonType);
    }

    /**
     * A null object leaves every field untouched. Mind the key mapping: "title" fills
     * courseNameTop, "getSkill" fills courseNameUnit, "description" fills courseNameLesson and
     * "pdfUrl" fills courseUrl.
     */
    public void parseBaseCmInfo(JSONObject json) {
        if (json == null)
            return;
        courseID = json.optString("courseId", "");
        appointId = json.optString("appointId", "");
        roomId = json.optString("roomId", "");
        courseNameTop = json.optString("title", "");
        courseNameUnit = json.optString("getSkill", "");
        courseNameLesson = json.optString("description", "");
        pic = json.optString("coursePic", "");// 课程图片
        courseUrl = json.optString("pdfUrl", "");
        teaID = json.optString("teacherId", "");
        teaPic = json.optString("teacherPic", ""); // 老师图片
        teaName = json.optString("teacherName", "");

        teacherType = json.optString("teacherType", "");
        // Defaults to "0" rather than an empty string when the key is missing.
        canUserAppInClass = json.optString("canUserAppInClass", "0");
        courseTimeStart = json.optString("startTime", "");
        courseTimeEnd = json.optString("endTime", "");

        cancelMsg = json.optString("cancelMsg", "");
        tag = json.optString("tag", "");
        // A missing "isCancel" counts as cancellable; any value other than 1 makes canCancel
        // false.
        canCancel = (json.optInt("isCancel", 1) == 1);

        // A missing lessonType becomes 1, which maps to class type 0 below. A missing "bbsIsVideo"
        // also counts as 1, which sets true over the field's false initializer.
        lessonType = json.optInt("lessonType", 1);
        consumeText = json.optString("costText", "");
        bbsIsVideo = json.optInt("bbsIsVideo", 1) == 1;
        classTypeId = makeClassTypeId(lessonType);
    }


    /**
     * Maps lesson types to class type ids: 1 and 3 give 0, 6 gives 1, 2 gives 4, 4 gives 10, 5 and
     * 8 give 13, and 7 gives 14. Any other value, such as 0 or 9, leaves the initial -1. Example:
     * lessonType 8 returns 13.
     */
    public static int makeClassTypeId(int lessonType) {
        int id = -1;
        switch (lessonType) {
            case 1:
            case 3:
                id = 0;
                break;
            case 6:
                id = 1;
                break;
            case 2:
                id = 4;
                break;
            case 4:
                id = 10;
                break;
            case 5:
            case 8:
                id = 13;
                break;
            case 7:
                id = 14;
                break;
        }
        return id;
    }

}
