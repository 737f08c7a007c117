/*
 * Group-call version of MediaSdkManager: the constructor passes its arguments to the parent and
 * calls setGroup(true). Two thread-safe flags, hasConfigParam and canNotifyPeerNotAlive, start
 * false and can be read and set from any thread. unprepareMSSDK resets both.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;
import android.os.Handler;

import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.MediaSdkManager.OnMediaSDKStatusListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class extends MediaSdkManager class and is set up for group calls
 */
public class GroupMediaSdkManager extends MediaSdkManager {
    private AtomicBoolean mHasConfigParam = new AtomicBoolean(false);

    private AtomicBoolean mCanNotifyPeerNotAlive = new AtomicBoolean(false);

    public GroupMediaSdkManager(Context context, Handler handler, MediaSdkManager.OnMediaSDKStatusListener onmediasdkstatuslistener) {
        super(context, handler, onmediasdkstatuslistener);
        setGroup(true);
    }

    public boolean hasConfigParam() {
        return mHasConfigParam.get();
    }

    public void setHasConfigParam() {
        mHasConfigParam.set(true);
    }

    public boolean canNotifyPeerNotAlive() {
        return mCanNotifyPeerNotAlive.get();
    }

    public void setCanNotifyPeerNotAlive(boolean flag) {
        mCanNotifyPeerNotAlive.set(flag);
    }

    @Override
    public void unprepareMSSDK() {
        super.unprepareMSSDK();
        // The flags are cleared after the parent teardown so the next prepare cycle starts with
        // both false; setHasConfigParam can only set true, so this is the only place that clears
        // it.
        mHasConfigParam.set(false);
        mCanNotifyPeerNotAlive.set(false);
    }
}
