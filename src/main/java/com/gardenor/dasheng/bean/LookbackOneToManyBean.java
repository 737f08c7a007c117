package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * A finished one-to-many lesson as the lesson review shows it.
 */
public class LookbackOneToManyBean {
    private String absent;
    private String appointId;
    private String startTime;
    private String endTime;
    private String courseLevel;
    private String lessonName;
    private String courseID;
    private String courseCover;
    private String teacherID;
    private String teacherName;
    private String teacherPic;
    private String absentText;
    private String showTip;
    private List<LookLessonInfoBean.RecordItem> menus;
    public LookLessonInfoBean.VideoShare videoShare;

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(String courseLevel) {
        this.courseLevel = courseLevel;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getAbsentText() {
        return absentText;
    }

    public void setAbsentText(String absentText) {
        this.absentText = absentText;
    }

    public String getShowTip() {
        return showTip;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public List<LookLessonInfoBean.RecordItem> getMenus() {
        return menus;
    }

    public void setMenus(List<LookLessonInfoBean.RecordItem> menus) {
        this.menus = menus;
    }
}
