package com.gardenor.dasheng.bean;

/**
 * Plain holder for one filter condition; fields start null, 0 or false.
 */
public class SelectInfo {

    public String title; // 标题

    public int maxNum; // 最多选择个数

    public String selectType; // 筛选类型

    public String param; // 筛选传递的参数

    public boolean isRequired; // 这个筛选条件是否必选

    public String group;// 分组

    public int value; // 这个筛选条件的值
}
