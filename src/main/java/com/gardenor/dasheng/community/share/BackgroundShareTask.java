/*
 * Abstract BaseAsyncTask whose background work comes from the subclass's runInBackground, with the
 * task parameters passed on as Strings.
 */
package com.gardenor.dasheng.community.share;

import android.app.Activity;

import com.gardenor.dasheng.util.BaseAsyncTask;

public abstract class BackgroundShareTask extends BaseAsyncTask {

    public BackgroundShareTask(Activity activity,
            TaskCallback listener, int taskId,
            OnTaskEventListener eventListener) {
        super(activity, listener, taskId, eventListener);
    }

    /**
     * 耗时操作
     */
    protected Object runTask(String... params) {
        return runInBackground(params);
    }
    
    @Override
    protected Object doInBackground(Object[] params){
      // The cast succeeds only if the array handed to doInBackground really is a String[]. Any
      // other array type throws ClassCastException.
      return runTask((String[])params);
    }

    protected abstract Object runInBackground(String... params);
}
