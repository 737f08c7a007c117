/*
 * Holds one page of replacement-teacher entries with the total page count, kept as a string, and
 * the reminder text.
 */
package com.gardenor.dasheng.bean.schedule;

import java.util.List;

/**
 * Describe: 更换老师信息
 */

public class ChangeTeaBean {

    public List<ScheduleListBean.TeaInfo> teaInfoList;

    public String totalPage;
    public String remindMsg;
}
