package com.gardenor.dasheng.bean;

/**
 * One point of a teacher's remark (grammar, word, pronunciation): its title, example and
 * explanation.
 */
public class RemarkInfoBean {
    public String title;
    public String content;
    public String desc;
}
