/*
 * Shows a disconnect dialog whose retry button counts down from three seconds and retries
 * automatically when the count runs out. showDisconnectDialog posts the first tick. Each tick in
 * handleMsg takes one second off, relabels the button and posts the next tick, until less than one
 * second remains. Manual taps and the automatic expiry share retryClickListener, which cancels
 * pending ticks, dismisses the dialog and calls onRetry.
 */
package com.gardenor.ac.classroom.helper;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.kid.dialog.TalkJuniorDialog;

/**
 * 音视频断开后的重启倒计时弹窗
 */

public class CountdownHandler implements WeakHandler.MessageListener {

    private static final int TIMEOUT_WHAT = 10000;
    private static final int STEP_MS = 1000;
    private Activity activity;
    private final WeakHandler handler = new WeakHandler(this);

    private TalkJuniorDialog disconnectDialog;
    public CountdownListener listener;

    public CountdownHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMsg(Message msg) {
        // Trace: arg1 3000 gives left 2000 and label "2s重启", then 1000 and "1s重启", then 0, which
        // is below STEP_MS, so the retry fires about three seconds after the dialog appears.
        handler.removeMessages(TIMEOUT_WHAT);
        int left = msg.arg1 - STEP_MS;
        if (left < STEP_MS) {
            retryClickListener.onClick(null);
        } else {
            disconnectDialog.setPositiveButton((left / STEP_MS) + "s重启", retryClickListener);
            scheduleCountdown(left);
        }
    }

    public interface CountdownListener {
        void onRetry();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void showDisconnectDialog() {
        // The dialog is created once and reused on later disconnects.
        if (disconnectDialog == null) {
            disconnectDialog = new TalkJuniorDialog(activity);
            disconnectDialog.withMessage("检测到您与对方已断开音视频连接。");
        }
        disconnectDialog.setPositiveButton("3s重启", retryClickListener);
        // If the dialog is already showing, only the label is reset and no new tick is posted, so
        // the countdown already running continues.
        if (!disconnectDialog.isShowing()) {
            disconnectDialog.show();
            scheduleCountdown(3000);
        }
    }

    private void scheduleCountdown(int time) {
        Message msg = Message.obtain();
        msg.what = TIMEOUT_WHAT;
        msg.arg1 = time;
        handler.sendMessageDelayed(msg, STEP_MS);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Once the activity is null or finishing, it does nothing at all, including dismissing
            // the dialog and calling onRetry.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            handler.removeMessages(TIMEOUT_WHAT);
            if (disconnectDialog != null){
                disconnectDialog.dismiss();
            }
            if (listener != null) {
                listener.onRetry();
            }
        }
    };
}
