package com.gardenor.kid.util;

import com.gardenor.dasheng.config.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps replies on disk, one file per key in the app's cache folder, so a screen can show the
 * last reply while offline.
 */
public class DiskCacheUtil {

    private static final String DIR_NAME = "disk_cache";

    /** The file name for a URL: the hex MD5 of the URL. */
    public static String getKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }

    /** Stores value under key; a null value deletes the entry. Returns whether it was written. */
    public static boolean save(String key, Serializable value) {
        File file = new File(getDir(), key);
        if (value == null) {
            return file.delete();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /** The value stored under key, or null when there is none or it can't be read. */
    public static Object get(String key) {
        File file = new File(getDir(), key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            close(in);
            close(fileIn);
        }
    }

    private static File getDir() {
        File dir = new File(AppState.application.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
