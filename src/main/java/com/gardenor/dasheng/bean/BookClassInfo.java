package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * 预约信息，包括有多少课程，秘点等信息
 * 
 */
public class BookClassInfo {

    /** 返回错误信息 */
    public String remindMsg;
    /** 返回错误码 */
    public String code;
    /** 返回总页码数 */
    public int totalPageNum;
    /** 返回课程分类 */
    public String type;
    /** 返回课程数量 */
    public String count;
    /** 返回学生秘点数 */
    public String stuPoint;
    /**
     * Both lists start null and nothing in this class fills them. Code and count are Strings,
     * while totalPageNum is an int.
     */
    public List<BookTeaBean> TeacherList;
    public List<SmallClassBean> smallClassList;
    public String defaultTime; // 默认预约时间

    // 课程提示数据
    public boolean isCourseZero; // 是否是0元课
    public boolean isCourseTooLittle; // 是否是低价课
    public String courseZeroTips; // 0元课的提示
    public String courseZeroJoinTips; // 当0元课无老师预约时，弹框文本
    public String courseTooLittleTips; // 低价课的提示
    public String layerText; // 免费课分时重叠提示文案
    public String layerSwitch; // 免费课分时重叠开关

}
