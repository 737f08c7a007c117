/*
 * Collects the SharedPreferences file name and the string keys stored under it. These keys are
 * whether to show the navigation page and the saved experience-class MAC, coordinates, time and
 * info.
 */
package com.gardenor.afast.common;

/**
 * description：SharedPreferences的key类 <br>
 */
public class SPKeys {
    /**
     * Preferences file name; the keys below belong to this file.
     */
    public static final String SP_NAME = "spInfo";
    /**
     * 是否显示导航页
     */
    public static final String SHOW_NAVIGATION = "showNavigation";

    /**
     * 体验课的MAC地址
     */
    public static final String EXPE_MAC = "mac";
    /**
     * 体验课上课经度
     */
    public static final String EXPE_LON = "longitude";
    /**
     * 体验课上课纬度
     */
    public static final String EXPE_LAT = "latitude";
    /**
     * 体验课时间
     */
    public static final String EXPE_TIME = "expeTime";
    /**
     * 体验课信息
     */
    public static final String EXPERIENCE_INFO = "experienceInfo";
}
