package com.gardenor.dasheng.config;

import android.os.Environment;

import java.io.File;

/**
 * Fixed paths of the app's files on external storage. Each directory path ends with a separator.
 */
public class ApiConstants {

    /** The app's own folder on external storage (log files of the media engines lie here too). */
    public static final String EXTERNAL_APP_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "com.gardenor.dasheng" + File.separator;

    /** Cached images, each named by the md5 of its url. */
    public static final String IMAGE_CACHE_DIR_PATH = EXTERNAL_APP_DIR_PATH + "image" + File.separator;

    /** The user's cropped avatar before upload. */
    public static final String USER_IMAGE_FILE_PATH = IMAGE_CACHE_DIR_PATH + "user_avatar.jpg";
}
