/*
 * Background task that fetches a MessageBean through CommunityApi.fetchMessages using the
 * lastTime, refresh and pageSize fields. A JSONException is printed and yields a null result.
 */
package com.gardenor.dasheng.community.message;

import android.app.Activity;

import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.util.BaseAsyncTask;

import org.json.JSONException;

public class MessageBeanTask extends BaseAsyncTask {

    public MessageBeanTask(Activity activity,
            TaskCallback callback, int taskId) {
        super(activity, callback, taskId);
    }

    /**
     * Callers set these fields before execute, because the background step reads them.
     */
    public String lastTime;
    public int page, pageSize;
    public boolean refresh;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground();
    }

    protected MessageBean loadInBackground(Void... params) {
        MessageBean bean = null;
        try {
            bean = CommunityApi.fetchMessages(mAppContext, lastTime, refresh, pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
