package com.gardenor.dasheng.bean;

/**
 * A plain reply: its code ("1" on success) and the server's reminder text.
 */
public class PublicBeanRep {
    public String code;
    public String remindMsg;
}
