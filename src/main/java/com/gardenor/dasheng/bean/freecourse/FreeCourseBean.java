/*
 * Holds one free-course group: its type id and name, the ExtInfoBean items to display, and the
 * response code and reminder text.
 */
package com.gardenor.dasheng.bean.freecourse;

import com.gardenor.dasheng.bean.ExtInfoBean;

import java.util.List;

public class FreeCourseBean {
    /**
     * id
     */
    public String typeId;
    /**
     * 活动信息
     */
    public String typeName;
    /**
     * 列表数据（拿来展示的）
     */
    public List<ExtInfoBean> list;

    public String code;

    public String remindMsg;

}
