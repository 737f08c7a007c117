/*
 * Routes call audio when a wired headset is plugged in or pulled out. If MainApplication has a
 * current call, unplugging switches that call's audio to the speaker and plugging in turns the
 * speaker off. With no call, it only records the plug state in the shared
 * AppConfig.isHeadsetPlugged flag, and during a call that flag is left unchanged.
 */
package com.gardenor.dasheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;

public class HeadsetReceiver extends BroadcastReceiver {

    private static final String TAG = HeadsetReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
            if (intent.hasExtra("state")) {
                // The state extra is 0 for unplugged and 1 for plugged. Any other value falls
                // through both branches and changes nothing.
                int headset_state = intent.getIntExtra("state", 0);
                if (headset_state == 0) {
                    Logger.d(TAG, "拔出耳机...");
                    if (MainApplication.inst().mCurrentCall != null) {
                        // 拔出耳机时，马上切到扬声器
                        MainApplication.inst().mCurrentCall.getAudioController()
                                .enableAudioSpeaker();
                    } else {
                        AppConfig.isHeadsetPlugged = false;
                    }
                } else if (headset_state == 1) {
                    Logger.d(TAG, "耳机插入...");
                    if (MainApplication.inst().mCurrentCall != null) {
                        // 插入耳机时，马上切换到耳机
                        MainApplication.inst().mCurrentCall.getAudioController()
                                .disableAudioSpeaker();
                    } else {
                        AppConfig.isHeadsetPlugged = true;
                    }
                }
            }
        }
    }
}
