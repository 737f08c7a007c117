/*
 * Writes timestamped log lines into a per-session folder under the app's files directory, then
 * zips finished session folders for upload. setMaxBytes must run first to create the session
 * folder and its log file, and write appends to that file only while it is set. flush zips every
 * folder under the log directory, the current one included, into the zip directory and clears the
 * session. close hands those zips to LogUploader.uploadClassLogs.
 */
package com.gardenor.log;

import com.gardenor.common.utils.DateUtils;
import com.gardenor.common.utils.IoUtil;
import com.gardenor.common.utils.FileUtils;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LogSaveUtil;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;

public class LogSessionWriter implements LogSaveUtil.LogSink {

    /**
     * Holds one zip per archived session, named after its folder; LogUploader reads this same
     * acmelog_zip folder.
     */
    private File zipDir;
    private File logDir;

    /**
     * Both stay null until setMaxBytes and go back to null in flush; write checks the file for
     * null to skip logging outside a session.
     */
    private File sessionDir;
    private File currentLogFile;

    public LogSessionWriter() {
        initDirs();
    }

    private void initDirs() {
        File root = AppState.application.getFilesDir();

        zipDir = new File(root, "acmelog_zip");
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }

        logDir = new File(root, "acme_log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    /**
     * 将以前保留的log文件夹压缩
     */
    private void archiveSessionLogs() {
        if (logDir == null) {
            return;
        }
        // listFiles returns null when logDir is not a readable directory, so there is nothing to
        // archive.
        File[] sessions = logDir.listFiles();
        if (sessions == null) {
            return;
        }
        for (File session : sessions) {
            // A plain file in logDir also gives null here, so it takes the delete branch as well.
            File[] logFiles = session.listFiles();
            // 无日志文件的文件夹直接删除
            if (logFiles == null || logFiles.length == 0) {
                FileUtils.deleteDir(session);
            } else {
                String zipName = session.getName();
                // The zip keeps the folder's userId--date--bytes name, so the uploader can split
                // it again after dropping ".zip".
                File zipFile = new File(zipDir, zipName + ".zip");
                FileUtils.zipFiles(zipFile, logFiles);
                // 压缩完成后删除日志文件目录
                FileUtils.deleteDir(session);
            }
        }
    }

    /**
     * Starts a new session. The folder is named userId--yyyyMMddHHmmss--bytes, which are the three
     * "--" parts LogUploader splits to recover the user id and date. If formatting fails, the date part
     * is empty.
     */
    @Override
    public void setMaxBytes(long bytes) {
        long now = System.currentTimeMillis();
        String dateStr;
        try {
            dateStr = DateUtils.formatDate(now, "yyyyMMddHHmmss");
        } catch (Exception e) {
            dateStr = "";
            e.printStackTrace();
        }
        String name = AppState.userId + "--" + dateStr + "--" + bytes;
        sessionDir = new File(logDir, name);
        sessionDir.mkdirs();
        String fileName = "LogSaveUtil--" + dateStr + ".log";
        currentLogFile = new File(sessionDir, fileName);
        // A session with the same user, second and byte count reuses the folder, and deleting the
        // file keeps the new session from appending to the old log.
        if (currentLogFile.exists()) {
            currentLogFile.delete();
        }
    }

    @Override
    public void flush() {
        archiveSessionLogs();
        // Clearing both after archiving makes write a no-op until setMaxBytes starts a new
        // session.
        sessionDir = null;
        currentLogFile = null;
    }

    @Override
    public void close() {
        LogUploader.uploadClassLogs();
    }

    @Override
    public File getDir() {
        return sessionDir;
    }

    @Override
    public void write(String level, String content) {
        if (currentLogFile == null) {
            return;
        }
        BufferedSink sink = null;
        try {
            String now = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            // A new appending sink is opened and closed on every call, so each entry reaches the
            // file at once; each entry starts with a newline, then the time as yyyy-MM-dd
            // HH:mm:ss, the level in brackets and the text.
            sink = Okio.buffer(Okio.appendingSink(currentLogFile))
                    .writeUtf8("\n")
                    .writeUtf8(now)
                    .writeUtf8("[")
                    .writeUtf8(level)
                    .writeUtf8("]")
                    .writeUtf8(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(sink);
        }
    }
}
