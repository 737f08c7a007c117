package com.gardenor.dasheng.util;

import android.content.Context;

import com.gardenor.dasheng.config.AppState;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small text files in the app's private folder: the push client id, the saved login, and cached
 * replies (recommended time, lesson way, default textbook, user sample).
 */
public class FileUtil {

    /** The saved user name and password hash of the last login. */
    private static final String LOGIN_FILE = "UserName.txt";
    /** Replies cached for the logged-in user. */
    private static final String[] USER_CACHE_FILES = {"userSimpleInfo.txt", "recomTime.txt", "lessionWay.txt",
            "defaultJc.txt"};

    /** The file's text (UTF-8); "" when it is missing or can't be read. */
    public static String read(Context context, String name) {
        if (context == null) {
            return "";
        }
        try (InputStream in = context.openFileInput(name)) {
            return readFileToStream(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readFile(Context context, String name) {
        return read(context, name);
    }

    public static String readTextFile(Context context, String name) {
        return read(context, name);
    }

    /** The stream's bytes as UTF-8 text. */
    public static String readFileToStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Replaces the file's text; false when it can't be written. */
    public static boolean write(Context context, String name, String text) {
        if (context == null || name == null) {
            return false;
        }
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean writeToFile(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean save(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean saveText(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean saveToFile(Context context, String name, String text) {
        return write(context, name, text);
    }

    /** Drops the saved login (after the password changed). */
    public static void clear() {
        if (AppState.application != null) {
            AppState.application.deleteFile(LOGIN_FILE);
        }
    }

    /** Drops the saved login and the user's cached replies. */
    public static void clearCache() {
        clear();
        if (AppState.application != null) {
            for (String name : USER_CACHE_FILES) {
                AppState.application.deleteFile(name);
            }
        }
    }

    /** Drops the saved login before the user logs in again. */
    public static void clearLoginCache(Context context) {
        if (context != null) {
            context.deleteFile(LOGIN_FILE);
        }
    }
}
