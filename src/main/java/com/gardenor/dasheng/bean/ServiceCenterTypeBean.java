/*
 * One service-center category with its id, title and optional child categories of the same type.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceCenterTypeBean implements Serializable {

    public int id;
    public String title;
    public int childCount;
    public List<ServiceCenterTypeBean> childItems;
}
