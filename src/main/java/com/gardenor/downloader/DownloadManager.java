/*
 * Declares the download operations the app uses: configuration, adding, pausing, starting and
 * removing tasks by URL, listener registration, task listing and extension lookup.
 */
package com.gardenor.downloader;

import com.gardenor.downloader.real.db.TaskInfo;

import java.util.List;

public interface DownloadManager {

    void setConfig(DownloadOptions config);

    void addTask(String url, String tag, String key1, String key2);

    TaskInfo getTask(String url);

    void pauseAll();

    void pauseTask(String url);

    void removeTask(String url);

    void clearUnfinished();

    void startAll();

    void addListener(TaskInfo.TaskListener listener);

    void removeListener(TaskInfo.TaskListener listener);

    List<TaskInfo> getTaskList();

    String getFileExtension(String url);
}
