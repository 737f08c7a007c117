/*
 * Holds a response code and a nested result that carries the reminder message.
 */
package com.gardenor.dasheng.bean;

public class ServiceCenterBack {

    public int code;
    public ServiceCenterBackRess res;

    public class ServiceCenterBackRess {
        public String remindMsg;
    }
}
