package com.gardenor.dasheng.bean;

/**
 * The user's usual lesson time: a date and a time.
 */
public class RecommendTimeBean {
    public String date;
    public String time;

    public RecommendTimeBean(String date, String time) {
        this.date = date;
        this.time = time;
    }
}
