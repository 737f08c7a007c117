/*
 * Reacts to broadcasts carrying a "tag" extra. For "class" it logs the current time and the class
 * time parsed from the "skTime" extra, then shows a toast with that time; the "preview" branch
 * only logs and reads "preTime".
 */
package com.gardenor.dasheng.core.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = intent.getExtras().getString("tag");
        LevelLogger.info(TAG, "tag1...  " + tag);
        if ("preview".equals(tag)) {
            LevelLogger.info(TAG, "tag2...  " + tag);
            String prepareTime = intent.getExtras().getString("preTime", "");
        }
        if ("class".equals(tag)) {
            LevelLogger.info(TAG, "tag3...  " + tag);
            String classTime = intent.getExtras().getString("skTime", "");
            LevelLogger.info(TAG, "系统时间long值" + System.currentTimeMillis());
            // A time not in yyyy-MM-dd HH:mm:ss form is only logged; the toast below still shows
            // the raw string, which is empty if skTime is absent.
            try {
                LevelLogger.info(TAG, "上课时间long值" + DateUtil.stringToLong(classTime, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                LevelLogger.info(TAG, "stringToLong..." + e.toString());
                e.printStackTrace();
            }
            UiUtil.showToast2(context, "快上课了。。。。。" + classTime + "点的");
        }
    }

}
