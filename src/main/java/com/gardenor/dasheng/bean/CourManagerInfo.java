/*
 * Wraps one list of CourManagerBean records together with a total page count, a leave flag string
 * and a boolean display flag, all supplied at construction and replaceable through setters. The
 * list is kept as the caller's own reference, so later changes to it by either side show through
 * here. remindMsg is an extra public field that starts empty rather than null.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class CourManagerInfo {
    private String isCourseDesc; // 是否请假 1：请假
    private int totalPageNum;
    /**
     * Stored as passed, not copied, and may be null if the caller passes null.
     */
    private List<CourManagerBean> courBeanList;
    private boolean isShowExper;

    /**
     * Initialised to an empty string so reading it before any assignment never yields null.
     */
    public String remindMsg = ""; // 获取vip选课信息时，返回的提醒信息

    public CourManagerInfo(String isCourseDesc, int totalPageNum, List<CourManagerBean> courBeanList, boolean isShowExper) {
        this.isCourseDesc = isCourseDesc;
        this.totalPageNum = totalPageNum;
        this.courBeanList = courBeanList;
        this.isShowExper = isShowExper;
    }

    public String getIsCourseDesc() {
        return isCourseDesc;
    }

    public void setIsCourseDesc(String isCourseDesc) {
        this.isCourseDesc = isCourseDesc;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public List<CourManagerBean> getCourBeanList() {
        return courBeanList;
    }

    public void setCourBeanList(List<CourManagerBean> courBeanList) {
        this.courBeanList = courBeanList;
    }

    public boolean isShowExper() {
        return isShowExper;
    }

    public void setShowExper(boolean isShowExper) {
        this.isShowExper = isShowExper;
    }

}
