package com.gardenor.dasheng.share;

import android.content.Context;

import com.gardenor.dasheng.dao.UserDao;

/**
 * Tells the server that the user shared (/Credit/addShare), which earns credits. Run it on a
 * worker thread after a share succeeded.
 */
public class ShareTask implements Runnable {

    private final String userId;
    private final Context context;

    public ShareTask(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void run() {
        if (context != null) {
            UserDao.addShare(userId, context);
        }
    }
}
