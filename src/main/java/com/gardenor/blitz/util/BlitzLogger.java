package com.gardenor.blitz.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the media engine's Java layer: to logcat from the given level up, and also to a file
 * once enableLogWrite has named one; deInit closes the file.
 */
public class BlitzLogger {
    private static final String TAG = "ACME";
    private static int minLevel = Log.INFO;
    private static boolean enabled = false;
    private static Writer fileWriter;

    public static synchronized void init(int level, boolean enable) {
        minLevel = level;
        enabled = enable;
    }

    public static synchronized void deInit() {
        enabled = false;
        closeFile();
    }

    /**
     * Opens dir + fileName for appending (the directory is made if missing); a failure leaves
     * logging to logcat alone.
     */
    public static synchronized void enableLogWrite(String dir, String fileName) {
        closeFile();
        try {
            File folder = new File(dir);
            if (!dir.isEmpty() && !folder.exists()) {
                folder.mkdirs();
            }
            fileWriter = new FileWriter(new File(dir, fileName), true);
        } catch (IOException e) {
            Log.w(TAG, "log file " + dir + fileName + ": " + e.getMessage());
            fileWriter = null;
        }
    }

    public static void i(String msg) {
        write(Log.INFO, msg);
    }

    private static synchronized void write(int level, String msg) {
        if (!enabled || level < minLevel) {
            return;
        }
        Log.println(level, TAG, msg);
        if (fileWriter != null) {
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).format(new Date());
                fileWriter.write(time + " " + msg + "\n");
                fileWriter.flush();
            } catch (IOException e) {
                Log.w(TAG, "log file write: " + e.getMessage());
            }
        }
    }

    private static void closeFile() {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException ignored) {
            }
            fileWriter = null;
        }
    }
}
