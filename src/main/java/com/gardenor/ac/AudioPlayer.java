package com.gardenor.ac;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/** The ring of the call screens: the phone's ringtone, from start until stop. */
class AudioPlayer {

    private final Ringtone mRingtone;

    AudioPlayer(Context context) {
        mRingtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    void start() {
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }
}
