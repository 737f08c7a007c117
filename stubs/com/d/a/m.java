package com.d.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the logging library's file format (com.d.a, not served under these names): appends
 * each message as "time,priority,tag,message" lines to fileName in logPath.
 */
public class m implements FormatStrategy {
    private final String tag;
    private final File file;

    private m(Builder b) {
        tag = b.tag;
        file = new File(b.logPath, b.fileName);
    }

    public static Builder a() {
        return new Builder();
    }

    @Override
    public synchronized void log(int priority, String onceTag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).format(new Date());
        String useTag = onceTag != null ? onceTag : tag;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer out = new FileWriter(file, true)) {
            for (String line : message.split("\n")) {
                out.write(time + "," + priority + "," + useTag + "," + line + "\n");
            }
        } catch (IOException e) {
            android.util.Log.w(useTag, "log file " + file + ": " + e.getMessage());
        }
    }

    public static class Builder {
        private String tag = "LOGGER";
        private String logPath = ".";
        private String fileName = "log.csv";

        public Builder a(String t) {
            tag = t;
            return this;
        }

        public Builder b(String path) {
            logPath = path;
            return this;
        }

        public Builder c(String name) {
            fileName = name;
            return this;
        }

        public m a() {
            return new m(this);
        }
    }
}
