/*
 * Holds the fields of a gift download notification as fastjson maps them from JSON, and
 * substitutes fixed default text when a text field is null or empty, so callers never receive an
 * empty title or package title.
 */
package com.gardenor.dasheng.bean.schedule.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @className:GiftMsgAutoDownloadInfo
 * @description:下载通知中涉及到的相关信息
 */
public class GiftMsgAutoDownloadInfo extends NotificationInfo{
    /**
     * The JSONField names map the snake_case JSON keys onto these camelCase fields; title and
     * message keep their own names.
     */
    @JSONField(name = "gift_package_title")
    private String giftPackageTitle;
    private String title;
    private String message;
    @JSONField(name = "gift_id")
    private int giftId;
    @JSONField(name = "resource_id")
    private int resourceId;

    /**
     * Setting an empty string here changes nothing visible, since getGiftPackageTitle treats empty
     * like null and returns its default.
     */
    public GiftMsgAutoDownloadInfo() {
        giftPackageTitle = "";
    }

    public String getGiftPackageTitle() {
        return TextUtils.isEmpty(giftPackageTitle) ? "绘本" : giftPackageTitle;
    }

    public void setGiftPackageTitle(String giftPackageTitle) {
        this.giftPackageTitle = giftPackageTitle;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "温馨提示" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
