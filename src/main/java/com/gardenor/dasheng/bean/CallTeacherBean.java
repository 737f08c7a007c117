/*
 * Plain holder for a call request: student, course and teacher IDs, names and extra data.
 */
package com.gardenor.dasheng.bean;

public class CallTeacherBean {
    public long stuId;
    public long cID;
    public long teaID;
    public String courseName;
    public String stuName;
    public int reserved;
    public String other;
}
