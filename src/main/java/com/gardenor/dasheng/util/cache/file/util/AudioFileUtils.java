package com.gardenor.dasheng.util.cache.file.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on downloaded audio files.
 */
public class AudioFileUtils {

    /** A file lies at path, and it is not empty. */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }
}
