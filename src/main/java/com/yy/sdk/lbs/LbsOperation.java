/*
 * Base for requests run over the LBS link: run hands off to doExecute, a subclass reports its
 * outcome through notifyResult, and startTimeoutCheck arms a one-shot timer that calls onTimeout
 * unless stopTimeoutCheck cancels it first.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.service.IResultListener;

public abstract class LbsOperation implements Runnable {
    protected Context mContext;
    protected LbsManager mLbsManager;
    private Handler mHandler;
    private Runnable mTimeoutTask = new Runnable() {
        public void run() {
            LbsOperation.this.onTimeout();
        }
    };

    public LbsOperation(Context context, LbsManager lbsManager) {
        this.mContext = context;
        this.mLbsManager = lbsManager;
    }

    protected void notifyResult(IResultListener listener, int resCode) {
        // The manager's gate is cleared before the listener runs, so a listener that starts
        // another request is not refused as still in progress.
        this.mLbsManager.setisLogin(false);

        try {
            // Code 200 counts as success; any other code is passed on unchanged to onOpFailed.
            if(resCode == 200) {
                listener.onOpSuccess();
            } else {
                listener.onOpFailed(resCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public abstract void onTimeout();

    protected abstract int doExecute();

    public void run() {
        this.doExecute();
    }

    protected void startTimeoutCheck(long timeoutInMillis) {
        if(this.mHandler == null) {
            // A Handler built with no arguments binds to the calling thread's Looper, so the first
            // startTimeoutCheck must run on a thread that has one.
            this.mHandler = new Handler();
        }

        this.mHandler.postDelayed(this.mTimeoutTask, timeoutInMillis);
    }

    protected void stopTimeoutCheck() {
        if(this.mHandler != null) {
            // If the timer was never armed there is no handler and nothing to cancel.
            this.mHandler.removeCallbacks(this.mTimeoutTask);
        }

    }
}
