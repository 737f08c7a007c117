/*
 * Holds the app settings that WelcomeDao reads from the welcome response. These cover the update
 * prompt (download address, version, forced-update value, update text, style and button labels),
 * one advertisement image with its link and size, and a per-teacher price count. Private fields go
 * through setters and the rest are public.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;

public class AppInfoBean {

    private String strUpDate;
    private String versionCode;
    private String isForcedUp;
    /** 升级提示框样式，"y" 为新样式 **/
    public String newStyle;
    /** 取消按钮文字 **/
    public String cancelText;
    /** 新版下载按钮文字 **/
    public String upgradeText;
    private String apkUrl;

    private String free_course;

    public String getStrUpDate() {
        return strUpDate;
    }

    public void setStrUpDate(String strUpDate) {
        this.strUpDate = strUpDate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getIsForcedUp() {
        return isForcedUp;
    }

    public void setIsForcedUp(String isForcedUp) {
        this.isForcedUp = isForcedUp;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getFree_course() {
        return free_course;
    }

    public void setFree_course(String free_course) {
        this.free_course = free_course;
    }

    /**
     * TextUtils.equals accepts null, so a missing style reads as the old style. Only the exact
     * lowercase "y" selects the new one.
     */
    public boolean isNewUpdateStyle() {
        return TextUtils.equals(newStyle, "y");
    }

    @Override
    public String toString() {
        // Prints only the four update fields; the ad, style, image and price fields are left out.
        return "AppInfoBean [strUpDate=" + strUpDate + ", versionCode=" + versionCode + ", isForcedUp=" + isForcedUp + ", apkUrl=" + apkUrl + "]";
    }

    /** 图片下载地址 **/
    public String imgUrl = "";
    /** 标题 **/
    public String title = "";
    /** 图片点击后跳入网页的地址 **/
    public String contentUrl = "";
    /** 图片的大小 **/
    public int imgWidth, imgHeight;

    public String updateImg;
    public String isUpAndr;

    /**
     * 欧美通老师的单独价格
     */
    public int europeCount = 4;

}
