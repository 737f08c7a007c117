package com.gardenor.ac;

import android.view.View;

/** The call screen's video button: hides or shows both pictures. */
class VideoButtonClickListener implements View.OnClickListener {

    private final CallScreenActivity mScreen;

    VideoButtonClickListener(CallScreenActivity screen) {
        mScreen = screen;
    }

    @Override
    public void onClick(View v) {
        mScreen.closeVideos();
    }
}
