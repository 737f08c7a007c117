/*
 * Gives every DownloadListener callback an empty body, so a subclass overrides only the download
 * events it needs and inherits no-ops for the rest. Those include progress updates, start,
 * success, failure, the exist event and cancellation.
 */
package com.gardenor.dasheng.callback;

import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

/**
 * 下载监听的空实现
 */
public class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onDownloadUpdated(DownloadTask task, long size, long total, long addedCount) {

    }

    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {

    }

    @Override
    public void onDownloadFailed(DownloadTask task) {

    }

    @Override
    public void onDownloadExist(DownloadTask task) {

    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {

    }
}
