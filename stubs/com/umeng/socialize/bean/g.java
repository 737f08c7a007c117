/*
 * Stand-in for the share SDK's global settings under its short name "g" (the SDK is not served by
 * any registry): b() gives the one instance, b(String) keeps a setting that the SDK here never uses.
 */
package com.umeng.socialize.bean;

public class g {

    private static final g INSTANCE = new g();

    private String value;

    public static g b() {
        return INSTANCE;
    }

    public void b(String value) {
        this.value = value;
    }
}
