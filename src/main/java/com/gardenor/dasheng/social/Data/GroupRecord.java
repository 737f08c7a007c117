package com.gardenor.dasheng.social.Data;

/**
 * One row of the class rank: id user, title name, content avatar, time rank, extra role,
 * startTime last week's rank, endTime lesson count.
 */
public class GroupRecord {
    public long id;
    public String title;
    public String content;
    public long time;
    public String extra;
    public long startTime;
    public long endTime;
}
