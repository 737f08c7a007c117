package com.gardenor.dasheng.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * The base of the app's background tasks: doInBackground runs off the main thread, and its
 * result goes to the callback together with the task id that the caller chose, unless the
 * activity that started the task has finished meanwhile.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Gets the result of a task; taskId tells apart the tasks of one caller. */
    public interface TaskCallback {
        void onPostExecute(Object result, int taskId);
    }

    /** The same callback under the name that older screens use. */
    public interface AsyncTaskCallback extends TaskCallback {
    }

    /** Told when a task starts and when its result has been handed on. */
    public interface OnTaskEventListener {
        void onTaskStart(int taskId);

        void onTaskEnd(int taskId);
    }

    /** The application context, safe to keep while the task runs. */
    protected Context mAppContext;
    private final WeakReference<Context> mContextRef;
    private final TaskCallback mCallback;
    protected int taskId;
    private final OnTaskEventListener mEventListener;

    public BaseAsyncTask(Context context) {
        this(context, null, 0, null);
    }

    public BaseAsyncTask(Context context, TaskCallback callback, int taskId) {
        this(context, callback, taskId, null);
    }

    public BaseAsyncTask(Context context, TaskCallback callback, int taskId, OnTaskEventListener eventListener) {
        mContextRef = new WeakReference<Context>(context);
        if (context != null) {
            mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        mCallback = callback;
        this.taskId = taskId;
        mEventListener = eventListener;
    }

    /** The application context, for work in the background. */
    protected Context getContext() {
        return mAppContext;
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mEventListener != null) {
            mEventListener.onTaskStart(taskId);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        Context context = mContextRef.get();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        boolean isActive = activity == null ? context != null : !activity.isFinishing();
        onPostExecute(result, activity, isActive);
        if (mEventListener != null) {
            mEventListener.onTaskEnd(taskId);
        }
    }

    /**
     * Hands the result to the callback while the starting screen is active (a task started from
     * a plain context counts as active). Subclasses that must apply the result in any case
     * override this.
     */
    protected void onPostExecute(Result result, Activity activity, boolean isActive) {
        if (mCallback != null && isActive) {
            mCallback.onPostExecute(result, taskId);
        }
    }
}
