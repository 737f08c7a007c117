/*
 * Holds one list entry: ids and names as strings, a displayName that starts null, and three
 * booleans for the appoint, finish and pinned states. jcID, jcName, jcNameCn, isNext and
 * courseNameEn have getters and setters, and toString covers the first four.
 */
package com.gardenor.dasheng.bean;

/**
 * @ClassName: JiaocaiBean
 * @Description: 层级、阶段教材封装
 */
public class JiaocaiBean {

    public String jcID; //  教材ID
    public String jcName; // 教材名称
    public String jcNameCn; //  教材中文名称
    /**
     * Compared as text; no conversion to boolean happens in this class.
     */
    public String isNext; // 是否进入下一个，yes,no
    public String courseNameEn; // 上节课教材英文名称
    /**
     * Starts null and has no accessor; nothing in this class fills it.
     */
    public String displayName = null; // 显示专用字段
    public boolean appoint; // 是否显示约课
    public boolean finish;
    public boolean topNew;// 是否置顶

    public String getJcID() {
        return jcID;
    }

    public void setJcID(String jcID) {
        this.jcID = jcID;
    }

    public String getJcName() {
        return jcName;
    }

    public String getJcNameCn() {
        return jcNameCn;
    }

    public void setJcNameCn(String jcNameCn) {
        this.jcNameCn = jcNameCn;
    }

    public void setJcName(String jcName) {
        this.jcName = jcName;
    }

    public String getIsNext() {
        return isNext;
    }

    public void setIsNext(String isNext) {
        this.isNext = isNext;
    }

    public String getCourseNameEn() {
        return courseNameEn;
    }

    public void setCourseNameEn(String courseNameEn) {
        this.courseNameEn = courseNameEn;
    }

    @Override
    public String toString() {
        return "JiaocaiBean [jcID=" + jcID + ", jcName=" + jcName + ", jcNameCn=" + jcNameCn + ", isNext=" + isNext
                + "]";
    }

}
