/*
 * Background task that loads the app info bean through WelcomeDao with the application context
 * held by the base task. Any exception is logged and yields a null result. A static helper builds
 * the notification builder used for non-ongoing notifications with the app icon.
 */
package com.gardenor.dasheng.task;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.AppInfoBean;
import com.gardenor.dasheng.dao.WelcomeDao;
import com.gardenor.dasheng.util.BaseAsyncTask;

/**
 * 
 * 获取应用信息
 * 
 */
public class AppInfoTask extends BaseAsyncTask {

    public AppInfoTask(Activity context, TaskCallback callback, String tag, int id) {
        super(context, callback, id);
    }

    @Override
    protected Object doInBackground(Object... paramVarArgs) {
        // The varargs array is cast to Void[] before it is passed on.
        return loadAppInfo((Void[]) paramVarArgs);
    }

    protected AppInfoBean loadAppInfo(Void... paramVarArgs) {
        AppInfoBean appInfo = null;
        try {
            // Any exception, including runtime ones, is caught, so callers get null rather than a
            // failed task.
            appInfo = WelcomeDao.fetchAppInfo(this.mAppContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * 创建一个Notification
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Not ongoing, so the user can swipe the notification away. The timestamp is taken when
        // the builder is made.
        builder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(R.drawable.icon);
        return builder;
    }

}
