package com.gardenor.dasheng.social.Data;

/**
 * Class settings shown on the class management page: avatar holds the no-disturb flag, endTime
 * the user's rank, createTime and description the latest notice, name the user and startTime the
 * class id.
 */
public class GroupSummary {
    public String avatar;
    public String name;
    public String description;
    public long createTime;
    public long startTime;
    public long endTime;
}
