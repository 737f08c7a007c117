/*
 * Callbacks for showing a tip dialog for a URL, and delete or mobile dialogs for a task.
 */
package com.gardenor.kid.download;

import com.gardenor.downloader.real.db.TaskInfo;

public interface DownLoadUIListener {
    void showTipDialog(String excuteUrl);

    //删除对话框
    void showDeleteDialog(TaskInfo taskInfo);

    void showMobileDialog(TaskInfo taskInfo);
}
