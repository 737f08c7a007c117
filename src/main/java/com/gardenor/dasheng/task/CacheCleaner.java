/*
 * Runnable that removes the app's external storage folder, clears the event list data and reports
 * the result to a Handler. Code 1002 means storage is not mounted and 1001 means cleaning is done.
 */
package com.gardenor.dasheng.task;

import android.os.Environment;
import android.os.Handler;

import com.gardenor.dasheng.bean.EventListBean;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.util.DensityUtil;

import java.io.File;

public class CacheCleaner implements Runnable {

    private Handler handler;

    public CacheCleaner(Handler h) {
        handler = h;
    }

    @Override
    public void run() {
        // 1002: 存储不可用，1001: 清理完成
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            handler.sendEmptyMessage(1002);
        } else {
            File dir = new File(ApiConstants.EXTERNAL_APP_DIR_PATH);
            if (!dir.exists()) {
                // A folder that is already missing still reports 1001, so the caller treats it as
                // cleaned.
                handler.sendEmptyMessage(1001);
            } else {
                // The event list is cleared only after the folder is deleted, and only in this
                // branch.
                DensityUtil.deleteDir(dir);
                // 清空事件列表数据
                EventListBean.clear();
                handler.sendEmptyMessage(1001);
            }
        }
    }

}
