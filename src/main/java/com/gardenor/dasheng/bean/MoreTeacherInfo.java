package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * A page of teachers and the number of pages; remindMsg carries the server's text on failure.
 */
public class MoreTeacherInfo {
    public List<ColTeacherInfo> teachers;
    public int totalPage;
    public String remindMsg;

    public MoreTeacherInfo(List<ColTeacherInfo> teachers, int totalPage) {
        this.teachers = teachers;
        this.totalPage = totalPage;
    }
}
