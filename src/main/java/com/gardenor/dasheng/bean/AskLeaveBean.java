package com.gardenor.dasheng.bean;

/**
 * The leave rules: the reply's code, the note (lines joined by commas) and the number of leave days.
 */
public class AskLeaveBean {
    private int code;
    private String note;
    private int holidayNum;

    public AskLeaveBean(int code, String note, int holidayNum) {
        this.code = code;
        this.note = note;
        this.holidayNum = holidayNum;
    }

    public int getCode() {
        return code;
    }

    public String getNote() {
        return note;
    }

    public int getHolidayNum() {
        return holidayNum;
    }
}
