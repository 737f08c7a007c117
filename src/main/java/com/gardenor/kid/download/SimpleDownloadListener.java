/*
 * Implements every TaskInfo.TaskListener callback as an empty method. Subclasses then override
 * only the events they need, from start and wait through progress, pause, error, finish and
 * removal.
 */
package com.gardenor.kid.download;

import com.gardenor.downloader.real.db.TaskInfo;

import java.io.File;

public class SimpleDownloadListener implements TaskInfo.TaskListener {
    @Override
    public void onStart(TaskInfo task) {

    }

    @Override
    public void onWait(TaskInfo task) {

    }

    @Override
    public void onDownloading(TaskInfo task) {

    }

    @Override
    public void onPause(TaskInfo task) {

    }

    @Override
    public void onError(TaskInfo task) {

    }

    @Override
    public void onFinish(TaskInfo task, File file) {

    }

    @Override
    public void onRemove(TaskInfo task) {

    }
}
