/*
 * Lets an AsyncTask subclass still run when its executor rejects the task.
 */
package com.gardenor.ac.classroom.launch;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

/**
 * support rejection
 */
public abstract class RetryableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public void executeSafely(Params... params) {
        try {
            execute(params);
        } catch (RejectedExecutionException e) {
            // On rejection, the lifecycle runs by hand on the calling thread, so doInBackground
            // blocks the caller. A cancelled task skips the background work and gets onCancelled
            // instead.
            onPreExecute();
            if (isCancelled()) {
                onCancelled();
            } else {
                onPostExecute(doInBackground(params));
            }
        }
    }

}
