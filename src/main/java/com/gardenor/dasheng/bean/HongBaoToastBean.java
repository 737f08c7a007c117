package com.gardenor.dasheng.bean;

/**
 * Both ints default to 0, which is neither 200 nor a listed type.
 */
public class HongBaoToastBean {

    public int code; // code 200返回结果有效
    public String toastContent; // 提示消息
    public String url; // 点击后跳转到的url
    public int type; // 提示类型 1-代金券， 2-钱，同时只有一个，防止干扰
}
