/*
 * Provides static helpers that build the app's download directory path and extract a file name, an
 * encoded form or an extension from a URL string.
 */
package com.gardenor.downloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URLEncoder;

public class DownloadUtils {

    public static String getDownloadDir(Context context, String dir) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(dir)) {
            dir = "51talk";
        }
        // For example, dir "video" becomes "video_download", and an empty dir becomes
        // "51talk_download" under the app's files directory.
        dir += "_download";

        File file = context.getFilesDir();
        if (file == null) {
            return null;
        }

        String baseFile = file.getAbsolutePath() + File.separator + dir;
        file = new File(baseFile);
        if (!file.exists()) {
            // mkdir creates only the last path level, and the path is returned whether or not it
            // succeeds.
            file.mkdir();
        }
        return baseFile;
    }

    /**
     * get encoded url
     */
    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return URLEncoder.encode(url);
    }

    /**
     * 从url中获取文件名称
     */
    public static String getFileName(String url) {
        String name = "";
        if (TextUtils.isEmpty(url)) {
            return name;
        }
        // With no slash, lastIndexOf returns -1 and start becomes 0, so the whole url is the name.
        // A trailing slash makes start equal end and yields "".
        int start = url.lastIndexOf("/") + 1;
        int end = url.length();
        if (start < end && start >= 0) {
            name = url.substring(start, end);
        }
        return name;
    }

    public static String getFileExtension(String url) {
        String ext = null;
        if (TextUtils.isEmpty(url)) {
            return ext;
        }

        int index = url.lastIndexOf(".");
        int lastIndex = url.length();
        if (index < lastIndex && index >= 0) {
            ext = url.substring(index, lastIndex);
        }
        return ext;
    }
}
