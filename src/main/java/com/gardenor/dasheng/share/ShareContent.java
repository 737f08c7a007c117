/*
 * Serializable bundle of share text, link and image references passed between share screens;
 * getShortDescription trims the description for display.
 */
package com.gardenor.dasheng.share;

import java.io.Serializable;

public class ShareContent implements Serializable {
    private static final long serialVersionUID = 6734906386113457204L;
    /**
     * Not set by the constructor, so it stays 0 unless assigned directly.
     */
    public int type;
    public String title;
    public String description;
    /** 分享出去的URL. */
    public String targetUrl;
    /** 分享内容的缩略图. */
    public int imgThumbnail;
    public int imgRes;
    /** 分享时使用的图片URL */
    public String remoteImgUrl;

    /**
     * @param remoteImgUrl
     *            远程图片URL
     */
    public ShareContent(String title, String description, int imgRes, String targetUrl,
            String remoteImgUrl, int imgThumbnail) {
        this.title = title;
        this.remoteImgUrl = remoteImgUrl;
        this.description = description;
        this.imgRes = imgRes;
        this.targetUrl = targetUrl;
        this.imgThumbnail = imgThumbnail;
    }

    /**
     * Requires a non-null description. When it is longer than len, it keeps the first len
     * characters plus "...", so "abcdef" with len 3 gives "abc..."; otherwise the text is returned
     * whole.
     */
    public String getShortDescription(int len) {
        return ((description.length() > len) ? (description.substring(0, len) + "...")
                : description);
    }
}
