/*
 * Holds the display values for one custom schedule row and contains no parsing logic.
 */
package com.gardenor.dasheng.bean;

/**
 * 自定课表的bean
 *
 */
public class CustomSchedulBean {
    public String date;// 时间
    public String time;
    public String lessonName1;
    public String lessonName2;
    public String teaPic;
    public String teaType;
    public String teaName;
    public String classMethod;
    public boolean isSuccess;

}
