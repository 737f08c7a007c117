/*
 * Uploads zipped log files from the app's files directory, building each remote key from the user
 * id and date held in the file name. uploadClassLogs reads the acmelog_zip folder that
 * LogSessionWriter fills and sends only files over 1024 bytes, while uploadAsrLogs reads
 * asrlog_zip and sends every entry that exists. Both use one shared callback that deletes a local
 * file once its upload reports success, so files whose upload fails stay on disk for the next
 * call.
 */
package com.gardenor.log;

import com.gardenor.common.utils.DateUtils;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.upload.UploadTask;

import java.io.File;

public class LogUploader {

    private static final String TAG = "logupload";

    /**
     * Shared by every task; the debug message is logged only when the upload succeeded and the
     * local delete also worked.
     */
    private static final UploadTask.UploadCallback UPLOAD_CALLBACK = new UploadTask.UploadCallback() {
        @Override
        public void onResult(UploadTask uploadTask, boolean success, String msg) {
            if (success && new File(uploadTask.localPath).delete()) {
                LevelLogger.debug(TAG, msg + " upload log ok , delete it ~~");
            }
        }
    };

    /**
     * 上传所有大于1k的课中日志到aliyun，成功后删除
     */
    public static void uploadClassLogs() {
        File root = AppState.application.getFilesDir();
        File logZipDir = new File(root, "acmelog_zip");
        if (!logZipDir.exists()) {
            return;
        }
        File[] files = logZipDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Starts as the current user and is replaced by the first part of any file name that
        // splits into three or more parts.
        String userId = AppState.userId;
        for (File file : files) {
            // 目录或文件小于1k不上传
            if (!file.isDirectory() && file.exists() && file.length() > 1024) {
                String dateString = "";
                try {
                    long now = System.currentTimeMillis();
                    // A name like userId--yyyyMMddHHmmss--bytes.zip supplies the user id and the
                    // date. With fewer parts, the date falls back to today's.
                    String[] names = file.getName().replace(".zip", "").split("--");
                    if (names.length > 2) {
                        userId = names[0];
                        now = DateUtils.parseDate(names[1], "yyyyMMddHHmmss");
                    }
                    // If parsing throws, the catch leaves dateString empty, so the key gets an
                    // empty date segment.
                    dateString = DateUtils.formatDate(now, "yyyy-MM-dd");
                } catch (Exception ignore) {
                }
                UploadTask task = new UploadTask();
                task.setListener(UPLOAD_CALLBACK);
                task.localPath = file.getAbsolutePath();
                // The key is the fixed prefix, then class_log, the user id, the yyyy-MM-dd date
                // and the zip's own name, joined by slashes.
                task.targetKey = "51talkAndroid/class_log/" + userId
                        + "/" + dateString
                        + "/" + file.getName();
                LevelLogger.debug(TAG, "send aliyun : " + file.getAbsolutePath());
                // The outcome goes to UPLOAD_CALLBACK, which removes the local zip only on
                // success.
                task.upload();
            }
        }
    }

    /**
     * 上传ASR日志
     */
    public static void uploadAsrLogs() {
        File asrLogFile = new File(AppState.application.getFilesDir().getAbsolutePath() + "/" + "asrlog_zip");
        if (!asrLogFile.exists()) {
            return;
        }
        File[] files = asrLogFile.listFiles();
        if (files == null) {
            return;
        }
        String userId = AppState.userId;
        for (File file : files) {
            // No size check here, unlike class logs, so files of any length are sent.
            if (file.exists()) {
                String dateString = "";
                try {
                    long now = System.currentTimeMillis();
                    String name = file.getName();
                    // Strips the last extension; a name without a dot makes substring throw, which
                    // the catch turns into an empty date.
                    name = name.substring(0, name.lastIndexOf("."));
                    String[] names = name.split("--");
                    if (names.length > 2) {
                        userId = names[0];
                        now = DateUtils.parseDate(names[1], "yyyyMMddHHmmss");
                    }
                    dateString = DateUtils.formatDate(now, "yyyy-MM-dd");
                } catch (Exception ignore) {
                }

                UploadTask task = new UploadTask();
                task.setListener(UPLOAD_CALLBACK);
                task.localPath = file.getAbsolutePath();
                // Same key layout as class logs, under asr_log instead.
                task.targetKey = "51talkAndroid/asr_log/" + userId
                        + "/" + dateString
                        + "/" + file.getName();
                LevelLogger.debug(TAG, "send aliyun : " + file.getAbsolutePath());
                task.upload();
            }
        }
    }
}
