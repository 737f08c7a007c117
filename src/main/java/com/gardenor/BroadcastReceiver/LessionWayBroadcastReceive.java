/*
 * Fetches the lesson way in the background each time a broadcast arrives. onReceive hands off to
 * fetchLessonWay, which checks connectivity with NetUtil.checkNet and, only if that passes, runs
 * ClassSettingApi.getLessonWay for AppConfig.userId on an AsyncTask. No result comes back here: an
 * IOException is printed and logged, and the task ends.
 */
package com.gardenor.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.api.ClassSettingApi;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.LogUtil2;

import java.io.IOException;

/***************************************************************************************************
 * @des    通过广播在后台获取上课方式的类
 **************************************************************************************************/
public class LessionWayBroadcastReceive extends BroadcastReceiver {

    protected static final String TAG = LessionWayBroadcastReceive.class.getName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // The call goes to an AsyncTask, so onReceive returns without waiting for it.
        fetchLessonWay(context);
    }

    public void fetchLessonWay(final Context context) {
        // When the check fails, nothing is fetched and no retry is set up here.
        if (NetUtil.checkNet(context)) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // AppConfig.userId is read when the background work runs, not when the
                        // broadcast arrives.
                        ClassSettingApi.getLessonWay(AppConfig.userId,context);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil2.e(TAG, "在广播中获取上课方式出错的原因"+e.toString());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }

    }


}
