package com.gardenor.dasheng.bean;

/**
 * The ids of a push that asks to grade a teacher, filled by name from the push's info.
 */
public class NotiTeaGradeInfo {
    private String appointID;
    private String teaID;
    private String courseID;

    public String getAppointID() {
        return appointID;
    }

    public void setAppointID(String appointID) {
        this.appointID = appointID;
    }

    public String getTeaID() {
        return teaID;
    }

    public void setTeaID(String teaID) {
        this.teaID = teaID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }
}
