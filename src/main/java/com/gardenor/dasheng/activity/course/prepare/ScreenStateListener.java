/*
 * Turns the system screen-on, screen-off and user-present broadcasts into calls on a single
 * ScreenStateCallback through a private receiver. setCallback must come first. It stores the
 * callback, registers the receiver on the given context, and at once reports the current screen
 * state from PowerManager, so the caller does not wait for the next broadcast. unregister detaches
 * the receiver when the owner is done.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * @Description: 监听屏幕锁屏，开屏，解锁的监听器
 */

public class ScreenStateListener {
    private Context context;

    private ScreenReceiver receiver;

    private ScreenStateCallback callback;

    public interface ScreenStateCallback {
        public void onUserPresent();

        public void onScreenOn();

        public void onScreenOff();

    }

    public ScreenStateListener(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    /**
     * 设置回调，注册屏幕监听并分发当前屏幕状态
     */
    public void setCallback(ScreenStateCallback callback) {
        // The callback is stored before register so that a broadcast arriving immediately finds
        // it, since onReceive calls it without a null check.
        this.callback = callback;
        register();
        dispatchScreenState();
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏
                callback.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                callback.onScreenOff();

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                callback.onUserPresent();
                // 解屏就是用户解锁了或者直接开手机
            }
        }

    }

    /**
     * 屏幕状态分发:不应该只接收广播，当前的用户原始可能已经使屏幕点亮，那么等接到广播的时候就晚了。
     */
    private void dispatchScreenState() {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Only onScreenOn or onScreenOff is sent from here; onUserPresent comes only from the
        // broadcast.
        if (manager.isScreenOn()) {
            if (callback != null) {
                callback.onScreenOn();
            }
        } else {
            if (callback != null) {
                callback.onScreenOff();
            }
        }
    }

    /**
     * 停止屏幕监听
     */
    public void unregister() {
        // Must follow setCallback, the only path that registers the receiver; the check guards
        // only against null fields.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 启动屏幕监听
     */
    private void register() {
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, as
        // this one is.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }
}
