package com.gardenor.ac;

import android.widget.CompoundButton;

/** The call screen's mute box: checked, the other end is not heard. */
class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final CallScreenActivity mScreen;

    MuteCheckListener(CallScreenActivity screen) {
        mScreen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            mScreen.mCall.getAudioController().mutePlayer();
        } else {
            mScreen.mCall.getAudioController().unmutePlayer();
        }
    }
}
