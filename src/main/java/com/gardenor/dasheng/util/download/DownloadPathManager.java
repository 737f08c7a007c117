package com.gardenor.dasheng.util.download;

import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

/**
 * The course PDF that a screen downloads: its address, the file name made from it (the name under
 * which the download cache keeps it, so the PDF viewer finds the file) and the download folder.
 */
public class DownloadPathManager {

    private static final DownloadPathManager INSTANCE = new DownloadPathManager();

    private String url;
    private String fileName;

    public static DownloadPathManager getInstance() {
        return INSTANCE;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Names the file after the address set last. */
    public void prepare() {
        fileName = DownloadTask.hashUrl(url);
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadDir() {
        return DownloadTask.DOWNLOAD_DIR;
    }

    /** A task that downloads the address into file. */
    public DownloadTask createTask(File file) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.setFile(file);
        return task;
    }
}
